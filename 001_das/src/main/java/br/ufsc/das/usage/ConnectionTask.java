/*
 * A timer task that calls connect once on the channel it was given; ClientChannel schedules it one
 * second after a failed connection.
 */
package br.ufsc.das.usage;

import java.util.TimerTask;

public class ConnectionTask extends TimerTask {

	private SendReceivePacket sr;

	public ConnectionTask(SendReceivePacket sr) {
		this.sr = sr;
	}

	public void run() {
		try {
			sr.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
