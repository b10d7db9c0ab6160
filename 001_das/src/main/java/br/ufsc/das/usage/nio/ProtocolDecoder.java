/*
 * Rebuilds frames made of a control byte, a four-byte length and that many data bytes from a
 * ByteBuffer. Partial state is kept across calls, so a frame may span several reads.
 */
package br.ufsc.das.usage.nio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ProtocolDecoder {

	public static final byte STX = 0x02;
	public static final byte ATX = 0x04;

	protected byte[] buffer = null;
	protected int pos = 0;
	protected boolean newPckg = true;
	protected int tam = 0;
	protected byte ctr;

	public ReceivedPacket decode(ByteBuffer socketBuffer) throws IOException {

		while (socketBuffer.hasRemaining()) {

			if (newPckg) {
				// cabecalho incompleto: os bytes ficam no buffer ate a proxima leitura
				if (socketBuffer.remaining() < 5) {
					return null;
				}
				ctr = socketBuffer.get();
				tam = socketBuffer.getInt();
				if (tam < 0) {
					throw new IOException("Invalid packet length: " + tam);
				}
				// Sized to the bytes already present, then doubled on demand: tam 10 with 4 bytes
				// left gives 4, then 8, then 10.
				buffer = new byte[Math.min(tam, socketBuffer.remaining())];
				// An empty frame is returned at once, and newPckg is still true for the next
				// header.
				if (tam == 0) {
					return new ReceivedPacket(ctr, buffer, null);
				}
				pos = 0;
				newPckg = false;
				continue;
			}

			byte b = socketBuffer.get();
			if (pos >= buffer.length) {
				buffer = grow(buffer, tam);
			}
			buffer[pos] = b;
			pos++;
			if (pos >= tam) {
				newPckg = true;
				return new ReceivedPacket(ctr, buffer, null);
			}
		}
		return null;
	}

	private static byte[] grow(byte[] current, int max) {
		long doubled = (long) Math.max(current.length, 1) * 2;
		return Arrays.copyOf(current, (int) Math.min(doubled, max));
	}

}
