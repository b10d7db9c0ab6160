/*
 * Executor that runs one reader task per connection. Each ServerRunnable loops over
 * length-prefixed messages and delivers each one to the listener tagged with the sender id. For
 * accepted sockets the task first reads the peer id and registers the socket's output with the
 * manager; connections this side opened arrive with the id already known. Any read error or end of
 * stream closes the input and ends the task.
 */
package br.ufsc.das.blocking;

import br.ufsc.das.util.EventListener;
import br.ufsc.das.util.ReceivedMessage;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServerThreadPool extends ThreadPoolExecutor {

	private EventListener listener;
	private ConnectionManager manager;

	public ServerThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, EventListener listener, ConnectionManager manager) {
		// With an unbounded LinkedBlockingQueue the executor does not grow past the 20 core
		// threads, so a 21st concurrent connection waits in the queue until a reader ends.
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		this.manager = manager;
		this.listener = listener;
		setThreadFactory(new ServerThreadFactory());
	}

	public void execute(DataInputStream in, int from) {
		execute(new ServerRunnable(in, from));
	}

	public void execute(Socket s) {
		execute(new ServerRunnable(s));
	}

	public class ServerRunnable implements Runnable {

		private Socket s;
		private DataInputStream in;
		private int from;

		public ServerRunnable(Socket s) {
			this.s = s;
		}

		public ServerRunnable(DataInputStream in, int from) {
			this.in = in;
			this.from = from;
		}

		public void run() {
			try {
				// A null stream marks an accepted socket that has not yet done the id handshake.
				if (in == null) {
					in = new DataInputStream(s.getInputStream());
					from = in.readInt();
					manager.acceptConnection(s, from);
				}

				byte[] data = null;

				while (true) {
					// Each frame is a 4-byte big-endian length followed by that many bytes,
					// matching SynchronizedOutput.write. A negative length makes readNBytes throw,
					// which also ends the reader.
					int size = in.readInt();
					// so o que chega ocupa memoria, nao o tamanho anunciado
					data = in.readNBytes(size);
					// readNBytes returns fewer bytes only at end of stream. For example, size 100
					// with 40 bytes left yields 40, which is treated as a closed connection.
					if (data.length < size) {
						throw new EOFException();
					}
					listener.deliver(new ReceivedMessage(data, from));
				}
			} catch (Exception e) {
				// in is still null if getInputStream failed; the inner catch absorbs that case
				// too.
				try {
					in.close();
				} catch (Exception ignore) {
				}
				return;
			}
		}

	}

	public class ServerThreadFactory implements ThreadFactory {

		public Thread newThread(Runnable r) {
			return new Thread(r);
		}

	}
}
