/*
 * Writer for the blocking transport. For each target id, a message addressed to this process goes
 * straight to the manager's listener, and any other message goes through that target's output,
 * which the manager opens on demand.
 */
package br.ufsc.das.blocking;

import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.ReceivedMessage;
import br.ufsc.das.util.Writer;

public class ClientConnection implements Writer {

	private ConnectionManager manager;
	private Configuration config;

	public ClientConnection(ConnectionManager manager, Configuration config) {
		this.manager = manager;
		this.config = config;
	}

	public void write(int[] targets, byte[] msg) {
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] == config.getProcessId()) {
				manager.getListener().deliver(new ReceivedMessage(msg, targets[i]));
			} else {
				SynchronizedOutput out = manager.getConnectionOutput(targets[i]);
				// Null means the target was marked disconnected or opening the connection threw,
				// and the message is silently skipped for that target.
				if (out != null) {
					out.write(msg);
				}
			}
		}
	}

}
