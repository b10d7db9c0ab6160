/*
 * Holds the bytes of a delivered message together with the number of the process that sent it.
 */
package br.ufsc.das.util;

public class ReceivedMessage {

	private byte[] data;
	private int sender;

	public ReceivedMessage(byte[] data, int sender) {
		this.data = data;
		this.sender = sender;
	}

	public byte[] getData() {
		return data;
	}

}
