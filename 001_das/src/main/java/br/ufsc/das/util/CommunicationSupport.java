/*
 * Picks the transport from the configuration: blocking connections through a ConnectionManager, or
 * non-blocking channels driven by one SelectorThread. It exposes the matching Writer, and
 * setListener hooks the receiver into that same transport.
 */
package br.ufsc.das.util;

import br.ufsc.das.blocking.ClientConnection;
import br.ufsc.das.blocking.ConnectionManager;
import br.ufsc.das.blocking.ServerConnection;
import br.ufsc.das.usage.ClientChannel;
import br.ufsc.das.usage.ServerChannel;
import br.ufsc.das.usage.nio.SelectorThread;

public class CommunicationSupport {

	private Writer writer;
	private SelectorThread st;
	private Configuration conf;
	private ConnectionManager manager;

	public CommunicationSupport(final Configuration conf) {
		try {
			this.conf = conf;
			if (conf.useBlockingChannels()) {
				this.manager = new ConnectionManager(conf);
				this.writer = new ClientConnection(manager, conf);
			} else {
				this.st = new SelectorThread();
				this.writer = new ClientChannel(st, conf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Writer getWriter() {
		return writer;
	}

	public void setListener(final EventListener listener, final int port) throws Exception {
		if (conf.useBlockingChannels()) {
			manager.setListener(listener);
			// A negative port means nothing listens for incoming connections.
			if (port >= 0) {
				new ServerConnection(conf, listener, manager).start();
			}
		} else {
			((ClientChannel) writer).setListener(listener);
			if (port >= 0) {
				new ServerChannel(port, listener, st, (ClientChannel) writer, conf);
			}
		}
	}

}
