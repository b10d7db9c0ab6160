/*
 * Tests both decoders against one byte stream cut into reads of every size, from one byte up to
 * the whole stream. This covers frames split inside their headers as well as several frames
 * arriving in one read. decodifica feeds the decoder the way the channel does: append a read,
 * flip, decode until null, then compact.
 */
package br.ufsc.das.usage.nio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Os pacotes chegam aos decodificadores em leituras de qualquer tamanho, como o PacketChannel os
 * entrega: partidos em varias leituras, inclusive no cabecalho, ou varios numa so leitura.
 */
public class ProtocolDecoderTest {

	/**
	 * Decoding repeats until null so every whole frame in the buffer is taken, and compact keeps a
	 * partial frame for the next read; the final position 0 check shows that no byte was left
	 * undecoded.
	 */
	private static List<ReceivedPacket> decodifica(ProtocolDecoder d, byte[] bytes, int leitura) throws Exception {
		List<ReceivedPacket> pacotes = new ArrayList<ReceivedPacket>();
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		for (int i = 0; i < bytes.length; i += leitura) {
			buffer.put(bytes, i, Math.min(leitura, bytes.length - i));
			buffer.flip();
			ReceivedPacket p;
			while ((p = d.decode(buffer)) != null) {
				pacotes.add(p);
			}
			buffer.compact();
		}
		assertEquals(0, buffer.position());
		return pacotes;
	}

	@Test
	public void decoderEmQualquerDivisaoDasLeituras() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(100);
		b.put(ProtocolDecoder.ATX).putInt(1).put("7".getBytes());
		b.put(ProtocolDecoder.STX).putInt(5).put("dados".getBytes());
		// A frame of length 0 must still be delivered, with an empty data array.
		b.put(ProtocolDecoder.STX).putInt(0);
		b.put(ProtocolDecoder.STX).putInt(3).put("fim".getBytes());
		byte[] bytes = Arrays.copyOf(b.array(), b.position());
		// Each plain frame has a 5 byte header, so 6+10+5+8 gives 29 bytes and read sizes 1 to 29
		// are tried.
		for (int leitura = 1; leitura <= bytes.length; leitura++) {
			List<ReceivedPacket> p = decodifica(new ProtocolDecoder(), bytes, leitura);
			assertEquals(4, p.size(), "leitura de " + leitura);
			assertEquals(ProtocolDecoder.ATX, p.get(0).getCtr());
			assertArrayEquals("7".getBytes(), p.get(0).getData());
			assertEquals(ProtocolDecoder.STX, p.get(1).getCtr());
			assertArrayEquals("dados".getBytes(), p.get(1).getData());
			assertArrayEquals(new byte[0], p.get(2).getData());
			assertArrayEquals("fim".getBytes(), p.get(3).getData());
			// The plain decoder leaves the authentication code null.
			assertNull(p.get(3).getAuthenticationCode());
		}
	}

	@Test
	public void decoderAuthEmQualquerDivisaoDasLeituras() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(100);
		// Authenticated frames carry two lengths, for data and then code, before the bytes: here 1
		// and 4, then 5 and 3.
		b.put(ProtocolDecoderAuth.SATX).putInt(1).putInt(4).put("1".getBytes()).put("chav".getBytes());
		b.put((byte) 2).putInt(5).putInt(3).put("dados".getBytes()).put("mac".getBytes());
		byte[] bytes = Arrays.copyOf(b.array(), b.position());
		// With 9 byte headers, 14+17 gives 31 bytes, so reads of 1 to 31 bytes are tried.
		for (int leitura = 1; leitura <= bytes.length; leitura++) {
			List<ReceivedPacket> p = decodifica(new ProtocolDecoderAuth(), bytes, leitura);
			assertEquals(2, p.size(), "leitura de " + leitura);
			assertEquals(ProtocolDecoderAuth.SATX, p.get(0).getCtr());
			assertArrayEquals("1".getBytes(), p.get(0).getData());
			assertArrayEquals("chav".getBytes(), p.get(0).getAuthenticationCode());
			assertEquals(2, p.get(1).getCtr());
			assertArrayEquals("dados".getBytes(), p.get(1).getData());
			assertArrayEquals("mac".getBytes(), p.get(1).getAuthenticationCode());
		}
	}

}
