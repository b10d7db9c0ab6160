/*
 * A thread that listens on this process's configured port and hands each accepted socket, with
 * TCP_NODELAY set, to the manager's server pool, which then reads the peer's id and messages. If
 * the port cannot be bound, or accepting or handing off throws, the thread ends and accepts
 * nothing more.
 */
package br.ufsc.das.blocking;

import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.EventListener;

import java.net.ServerSocket;
import java.net.Socket;

public class ServerConnection extends Thread {

	private EventListener listener;
	private ConnectionManager manager;
	private Configuration config;

	public ServerConnection(Configuration config, EventListener listener, ConnectionManager manager) {
		this.config = config;
		this.listener = listener;
		this.manager = manager;
	}

	public void run() {
		try {
			int port = config.getPort(config.getProcessId());
			ServerSocket ss = null;
			try {
				ss = new ServerSocket(port);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			System.out.println("Listening on port: " + port);

			while (true) {
				Socket s = ss.accept();
				s.setTcpNoDelay(true);
				// Depends on the manager's setListener having created the pool; a null pool
				// throws, and the outer catch ends the thread.
				manager.getServerPool().execute(s);
			}
		} catch (Exception e) {
			return;
		}

	}

}
