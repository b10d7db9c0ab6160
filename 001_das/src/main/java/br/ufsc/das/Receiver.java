/*
 * Base class for receiving endpoints. The constructor builds a CommunicationSupport and registers
 * the object itself as its listener on the port configured for its own process id, and subclasses
 * supply deliver.
 */
package br.ufsc.das;

import br.ufsc.das.util.CommunicationSupport;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.EventListener;
import br.ufsc.das.util.ReceivedMessage;

public abstract class Receiver implements EventListener {

	protected CommunicationSupport support;

	public Receiver(Configuration conf) {
		support = new CommunicationSupport(conf);
		try {
			support.setListener(this, conf.getPort(conf.getProcessId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void deliver(ReceivedMessage msg);

}
