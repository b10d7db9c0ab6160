/*
 * Keeps one framed output per remote process id for the blocking transport, opening outgoing
 * sockets lazily and registering sockets accepted by the server side. On a receiving endpoint,
 * setListener must run first: it creates the pool that reads incoming streams and dials lower ids
 * up to the auto-connect limit. Each outgoing connection begins with this process id as an int so
 * the peer's reader can tag messages. Once a write fails, the id is listed as disconnected and
 * getConnectionOutput returns null for it from then on.
 */
package br.ufsc.das.blocking;

import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.EventListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ConnectionManager {

	private Map<Integer, SynchronizedOutput> connectionsOut = new Hashtable<Integer, SynchronizedOutput>();
	private EventListener listener;
	/**
	 * A single permit, so only one connection is opened at a time and two callers cannot create
	 * two sockets for the same id.
	 */
	private Semaphore sm = new Semaphore(1);
	private ServerThreadPool serverPool;
	private Configuration config;
	/**
	 * Holds ids whose writes failed; nothing here removes entries, so those targets stay
	 * unreachable.
	 */
	private List<Integer> disconnected = new LinkedList<Integer>();

	public ConnectionManager(Configuration config) {
		this.config = config;
	}

	public EventListener getListener() {
		return listener;
	}

	public void setListener(EventListener listener) {
		this.listener = listener;
		serverPool = new ServerThreadPool(20, 50, 50, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), listener, this);
		int autoConnect = config.getAutoConnectLimit();
		int me = config.getProcessId();
		// Only ids below this process are dialled. For example, process 3 with limit 2 connects to
		// 0 and 1, and i stops at 2.
		for (int i = 0; i < autoConnect && i < me; i++) {
			getConnectionOutput(i);
		}
	}

	public ServerThreadPool getServerPool() {
		return serverPool;
	}

	/**
	 * The pool's reader calls this after reading the peer's id from an accepted socket, so
	 * messages to that id reuse the inbound socket; an existing entry for the id is replaced.
	 */
	public void acceptConnection(Socket s, int from) throws Exception {
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		connectionsOut.put(from, new SynchronizedOutput(out, this, from));
		String name = s.getInetAddress().getCanonicalHostName();
		System.out.println("Recebeu conexao de " + name);
	}

	private SynchronizedOutput openConnection(int id) throws Exception {
		Socket s = null;
		boolean opened = false;
		// Retries once a second with no attempt limit, so the caller, which holds sm, blocks until
		// the peer accepts.
		while (!opened) {
			try {
				s = new Socket(config.getHost(id), config.getPort(id));
				String name = s.getInetAddress().getCanonicalHostName();
				System.out.println("Conectou-se a " + name);
				s.setTcpNoDelay(true);
				opened = true;
			} catch (Exception e) {
				synchronized (this) {
					try {
						// wait needs this object's monitor, hence the synchronized block; here it
						// serves as a one-second pause.
						wait(1000);
					} catch (InterruptedException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		DataInputStream in = new DataInputStream(s.getInputStream());
		// Handshake: the first int on the stream is this process id, which the peer's
		// ServerThreadPool reader uses as the sender of every later message.
		out.writeInt(config.getProcessId());
		out.flush();
		// um Sender, sem ouvinte, nao tem serverPool
		if (serverPool != null) {
			// A pool thread reads this same socket, so messages the peer sends back arrive over
			// this connection.
			serverPool.execute(in, id);
		}
		return new SynchronizedOutput(out, this, id);
	}

	public void disconnected(int target) {
		disconnected.add(target);
	}

	/**
	 * The fast path reads the map without the lock. On a miss it takes sm and checks again, so
	 * concurrent callers for one id open a single connection. Returns null when the id is
	 * disconnected or opening threw.
	 */
	public SynchronizedOutput getConnectionOutput(int id) {
		if (disconnected.contains(id)) {
			return null;
		}
		SynchronizedOutput ret = connectionsOut.get(id);
		if (ret == null) {
			try {
				sm.acquire();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			if ((ret = connectionsOut.get(id)) == null) {
				try {
					ret = openConnection(id);
					connectionsOut.put(id, ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached even when opening failed, because openConnection's exceptions are caught
			// above.
			sm.release();
		}
		return ret;
	}

}
