/*
 * Decodes frames that carry an authentication code: a control byte, the data length, the code
 * length, then the data followed by the code. Data bytes fill buffer until pos reaches tam, the
 * rest go to bufferAuth, and the packet is returned once the code is complete.
 */
package br.ufsc.das.usage.nio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ProtocolDecoderAuth extends ProtocolDecoder {

	public static final byte SATX = 0x06;
	public static final byte RATX = 0x08;
	
	private byte[] bufferAuth = null;
	private int posAuth = 0;
	private int tamAuth = 0;

	public ReceivedPacket decode(ByteBuffer socketBuffer) throws IOException {

		while (socketBuffer.hasRemaining()) {
			
			if (newPckg) {
				
				// cabecalho incompleto: os bytes ficam no buffer ate a proxima leitura
				if (socketBuffer.remaining() < 9) {
					return null;
				}
				ctr = socketBuffer.get();
				tam = socketBuffer.getInt();
				tamAuth = socketBuffer.getInt();
				if (tam < 0 || tamAuth < 0) {
					throw new IOException("Invalid packet length: " + tam + "/" + tamAuth);
				}
				buffer = new byte[Math.min(tam, socketBuffer.remaining())];
				// The code buffer gets whatever bytes remain after the data part, and like buffer
				// it grows by doubling up to its declared length.
				bufferAuth = new byte[Math.min(tamAuth, Math.max(socketBuffer.remaining() - buffer.length, 0))];
				pos = 0;
				posAuth = 0;
				newPckg = false;
				continue;
			}
			
			byte b = socketBuffer.get();
			
			if (pos < tam) {
				if (pos >= buffer.length) {
					buffer = grow(buffer, tam);
				}
				buffer[pos] = b;
				pos++;
			} else {

				if (posAuth >= bufferAuth.length) {
					bufferAuth = grow(bufferAuth, tamAuth);
				}
				bufferAuth[posAuth] = b;
				posAuth++;
				// Completion is judged by the code length alone, after all data bytes were taken.
				if (posAuth >= tamAuth) {
					newPckg = true;
					return new ReceivedPacket(ctr, buffer, bufferAuth);
				}
			}
		}
		return null;
	}

	private static byte[] grow(byte[] current, int max) {
		long doubled = (long) Math.max(current.length, 1) * 2;
		return Arrays.copyOf(current, (int) Math.min(doubled, max));
	}

}
