/*
 * Opens a TCP connection without blocking and reports the outcome to a SendReceivePacket. connect
 * queues the connect call on the selector thread. If that call does not finish at once, the
 * channel is registered for OP_CONNECT and handleSelection completes it with finishConnect.
 */
package br.ufsc.das.usage.nio;

import br.ufsc.das.usage.SendReceivePacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Conexao nao bloqueante; termina em connectionEstablished ou connectionFailed do ouvinte, na
 * thread do seletor.
 */
public class Connector implements SelectorThread.Handler {

	private SelectorThread st;
	private InetSocketAddress address;
	private SendReceivePacket listener;
	private SocketChannel sc;

	public Connector(SelectorThread st, InetSocketAddress address, SendReceivePacket l) {
		this.st = st;
		this.address = address;
		this.listener = l;
	}

	public void connect() throws IOException {
		sc = SocketChannel.open();
		sc.configureBlocking(false);
		// registrado so depois de iniciada a conexao, para que OP_CONNECT diga que ela terminou
		st.invokeLater(new Runnable() {
			public void run() {
				try {
					if (sc.connect(address)) {
						established();
					} else {
						st.registerChannelLater(sc, SelectionKey.OP_CONNECT, Connector.this);
					}
				} catch (Exception e) {
					handleError(e);
				}
			}
		});
	}

	public void handleSelection(SelectionKey key) throws IOException {
		if (sc.finishConnect()) {
			established();
		}
	}

	private void established() {
		// Clears connect interest so the selector stops reporting a finished connection;
		// setInterest does nothing when the channel has no key, as when connect succeeded at once.
		st.setInterest(sc, SelectionKey.OP_CONNECT, false);
		listener.connectionEstablished(this, sc);
	}

	public void handleError(Exception ex) {
		// Failures from the queued connect task or from the selector close the socket before the
		// listener is told.
		try {
			sc.close();
		} catch (IOException ignore) {
		}
		listener.connectionFailed(this, ex);
	}

}
