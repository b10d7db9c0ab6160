/*
 * Holds one decoded frame: its control byte, its data and an authentication code, which
 * ProtocolDecoder leaves null.
 */
package br.ufsc.das.usage.nio;

public class ReceivedPacket {

	private byte ctr;
	private byte[] data;
	private byte[] authenticationCode;

	public ReceivedPacket (final byte ctr, final byte[] data, final byte[] authenticationCode) {
		this.ctr = ctr;
		this.data = data;
		this.authenticationCode = authenticationCode;
	}
	
	public byte[] getAuthenticationCode() {
		return authenticationCode;
	}

	public byte getCtr() {
		return ctr;
	}

	public byte[] getData() {
		return data;
	}

}
