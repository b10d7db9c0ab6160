/*
 * Listens on a port without blocking and, for each accepted connection, builds a packet handler
 * and a matching decoder, picking the authenticated pair when the configuration turns
 * authentication on. The constructor binds the socket and queues its registration for accepts on
 * the selector thread, and handleSelection later runs on that same thread.
 */
package br.ufsc.das.usage;

import br.ufsc.das.usage.nio.PacketChannel;
import br.ufsc.das.usage.nio.ProtocolDecoder;
import br.ufsc.das.usage.nio.ProtocolDecoderAuth;
import br.ufsc.das.usage.nio.SelectorThread;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.EventListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class ServerChannel implements SelectorThread.Handler {

	private ServerSocketChannel ssc;
	private EventListener listener;
	private SelectorThread st;
	private ClientChannel clientSide;
	private Configuration conf;

	public ServerChannel(int port, EventListener l, SelectorThread st, ClientChannel c, Configuration conf) throws IOException {
		this.listener = l;
		this.st = st;
		this.clientSide = c;
		this.conf = conf;
		ssc = ServerSocketChannel.open();
		ssc.bind(new InetSocketAddress(port));
		ssc.configureBlocking(false);
		st.registerChannelLater(ssc, SelectionKey.OP_ACCEPT, this);
		System.out.println("Listening on port: " + port);
	}

	// Cada conexao aceita tem o seu SendReceivePacket, ouvinte do seu PacketChannel
	public void handleSelection(SelectionKey key) throws IOException {
		// A non-blocking accept returns null when no connection is actually pending, and that
		// selection is then ignored.
		SocketChannel sc = ssc.accept();
		if (sc == null) {
			return;
		}
		SendReceivePacket sr;
		ProtocolDecoder decoder;
		if (conf.useAuthentication()) {
			sr = new SendReceiveAuthPacket(null, listener, clientSide, conf);
			decoder = new ProtocolDecoderAuth();
		} else {
			sr = new SendReceivePacket(null, listener, clientSide, conf);
			decoder = new ProtocolDecoder();
		}
		// The handler is built with a null channel and gets it here, because the PacketChannel
		// constructor needs the handler first; resumeReading then starts the first read on the
		// selector thread.
		sr.channel = new PacketChannel(sc, st, decoder, sr);
		sr.channel.resumeReading();
	}

	public void handleError(Exception ex) {
		ex.printStackTrace();
	}

}
