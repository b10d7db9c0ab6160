package br.ufsc.das.usage.nio;

import br.ufsc.das.usage.SendReceivePacket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class PacketChannel implements SelectorThread.Handler {

	private SocketChannel sc;
	private SelectorThread st;
	private ProtocolDecoder decoder;
	private SendReceivePacket listener;
	private ByteBuffer inBuffer = ByteBuffer.allocate(64 * 1024);
	// resto do pacote que a thread do seletor ainda escreve
	private ByteBuffer outPacket;

	public PacketChannel(SocketChannel sc, SelectorThread st, ProtocolDecoder d, SendReceivePacket l) throws IOException {
		this.sc = sc;
		this.st = st;
		this.decoder = d;
		this.listener = l;
		sc.configureBlocking(false);
		st.registerChannelLater(sc, 0, this);
	}

	public SocketChannel getSocketChannel() {
		return sc;
	}

	// Depois de cada pacote entregue a leitura fica parada ate que o ouvinte chame este metodo
	public void resumeReading() {
		st.invokeLater(new Runnable() {
			public void run() {
				try {
					deliverOrRead();
				} catch (Exception e) {
					handleError(e);
				}
			}
		});
	}

	// Escreve na thread de quem chama o quanto o socket aceitar; o resto, na thread do seletor
	public void sendPacket(final ByteBuffer packet) {
		try {
			sc.write(packet);
		} catch (IOException e) {
			handleError(e);
			return;
		}
		if (!packet.hasRemaining()) {
			listener.packetSent(this, packet);
			return;
		}
		st.invokeLater(new Runnable() {
			public void run() {
				outPacket = packet;
				st.setInterest(sc, SelectionKey.OP_WRITE, true);
			}
		});
	}

	public void close() {
		try {
			sc.close();
		} catch (IOException ignore) {
		}
	}

	public void handleSelection(SelectionKey key) throws IOException {
		if (key.isWritable()) {
			sc.write(outPacket);
			if (!outPacket.hasRemaining()) {
				st.setInterest(sc, SelectionKey.OP_WRITE, false);
				ByteBuffer sent = outPacket;
				outPacket = null;
				listener.packetSent(this, sent);
			}
		}
		if (key.isValid() && key.isReadable()) {
			if (sc.read(inBuffer) < 0) {
				close();
				listener.socketDisconnected(this);
				return;
			}
			deliverOrRead();
		}
	}

	// Entrega o proximo pacote inteiro ja lido, com a leitura parada, ou volta a ler
	private void deliverOrRead() throws IOException {
		inBuffer.flip();
		ReceivedPacket packet = decoder.decode(inBuffer);
		inBuffer.compact();
		st.setInterest(sc, SelectionKey.OP_READ, packet == null);
		if (packet != null) {
			listener.packetArrived(this, packet);
		}
	}

	public void handleError(Exception ex) {
		close();
		listener.socketException(this, ex);
	}

}
