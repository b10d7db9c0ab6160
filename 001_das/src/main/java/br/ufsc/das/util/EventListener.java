/*
 * Sink that connections call with each incoming data message.
 */
package br.ufsc.das.util;

public interface EventListener {

	public void deliver(ReceivedMessage msg);
	
}
