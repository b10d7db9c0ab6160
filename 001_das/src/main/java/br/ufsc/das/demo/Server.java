/*
 * Echo side of the demo as process 0: every delivered message is sent back unchanged to process 1,
 * and main only constructs the object.
 */
package br.ufsc.das.demo;

import br.ufsc.das.Connection;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.ReceivedMessage;

public class Server extends Connection {

	public Server() {
		super(new Configuration(0));
	}

	public void deliver(ReceivedMessage msg) {
		int[] targets = new int[1];
		targets[0] = 1;
		this.send(targets, msg.getData());
	}

	public static void main(String[] args) {
		new Server();
	}

}
