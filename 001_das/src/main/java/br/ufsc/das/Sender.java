/*
 * A send-only endpoint that builds its own CommunicationSupport without registering a listener and
 * passes every send to that support's writer.
 */
package br.ufsc.das;

import br.ufsc.das.util.CommunicationSupport;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.Writer;

public class Sender {

	private Writer writer;

	public Sender(Configuration conf) {
		// The support object is not kept, only its writer.
		CommunicationSupport support = new CommunicationSupport(conf);
		writer = support.getWriter();
	}

	public void send(int[] targets, byte[] msg) {
		writer.write(targets, msg);
	}

}
