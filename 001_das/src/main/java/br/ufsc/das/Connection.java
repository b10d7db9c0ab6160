/*
 * Adds sending to Receiver by taking the writer from the support object that the Receiver
 * constructor already created.
 */
package br.ufsc.das;

import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.Writer;

public abstract class Connection extends Receiver {

	private Writer writer;

	public Connection(Configuration conf) {
		super(conf);
		writer = support.getWriter();
	}

	public void send(int[] targets, byte[] msg) {
		writer.write(targets, msg);
	}

}
