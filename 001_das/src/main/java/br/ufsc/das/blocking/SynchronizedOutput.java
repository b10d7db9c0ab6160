/*
 * Writes length-prefixed frames to one peer's stream, with a one-permit semaphore so concurrent
 * senders never interleave the int length and the bytes of different messages. When a write
 * throws, it reports the target to the manager as disconnected and closes the stream.
 */
package br.ufsc.das.blocking;

import java.io.DataOutputStream;
import java.util.concurrent.Semaphore;

public class SynchronizedOutput {

	private Semaphore sm;
	private DataOutputStream out;
	private ConnectionManager manager;
	private int target;

	public SynchronizedOutput(DataOutputStream out, ConnectionManager manager, int target) {
		this.out = out;
		this.manager = manager;
		this.target = target;
		sm = new Semaphore(1);
	}

	public void write(byte[] msg) {
		try {
			sm.acquire();
			out.writeInt(msg.length);
			out.write(msg);
			out.flush();
			sm.release();
		} catch (Exception e) {
			// Released in the catch as well, so a failed write does not leave the permit taken for
			// later writers.
			sm.release();
			manager.disconnected(target);
			try {
				out.close();
			} catch (Exception ignore) {
			}
		}
	}

}
