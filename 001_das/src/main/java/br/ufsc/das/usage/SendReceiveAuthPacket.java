/*
 * Authenticated channel variant. After the TCP connect, a handshake exchanges process ids and the
 * shared Diffie-Hellman public keys, and the agreed secret becomes an HMAC-MD5 key. From then on
 * every data packet carries a MAC that the receiver recomputes and compares. The dialling side
 * sends SATX with its id and key; the accepting side checks the peer's host when one is configured
 * and answers RATX with its own key. Both sides then register the channel with ClientChannel and
 * flush queued messages. Packets are framed as control byte, data length, MAC length, data, then
 * MAC.
 */
package br.ufsc.das.usage;

import br.ufsc.das.usage.nio.Connector;
import br.ufsc.das.usage.nio.PacketChannel;
import br.ufsc.das.usage.nio.ProtocolDecoder;
import br.ufsc.das.usage.nio.ProtocolDecoderAuth;
import br.ufsc.das.usage.nio.ReceivedPacket;
import br.ufsc.das.usage.nio.SelectorThread;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.EventListener;
import br.ufsc.das.util.ReceivedMessage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.Semaphore;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SendReceiveAuthPacket extends SendReceivePacket {

	/**
	 * Assigned only in exchangeSecret, so it exists once the handshake packet has been handled.
	 */
	private Mac mac;
	/**
	 * A Mac instance is not thread-safe and doFinal resets its state, so sending threads and the
	 * reading thread take turns through this permit.
	 */
	private Semaphore macSem = new Semaphore(1);

	public SendReceiveAuthPacket(int target, EventListener l, SelectorThread st, ClientChannel c, Configuration conf) {
		super(target, l, st, c, conf);
	}

	public SendReceiveAuthPacket(PacketChannel channel, EventListener l, ClientChannel c, Configuration conf) {
		super(channel, l, c, conf);
		// nao pode enviar antes de terminada a autenticacao
		sm = new Semaphore(0);
		// Stays false until the peer's SATX handshake has been processed in packetArrived.
		connectionEstablished = false;
	}

	public void write(byte[] msg) {
		getMEZone();
		// enfileira o pacote para ser postado no escritor futuramente
		sendData(msg, getAuthenticationCode(msg), ProtocolDecoder.STX);
	}

	/**
	 * The MAC covers exactly the data bytes. doFinal also resets the Mac for the next call, and
	 * any failure returns null.
	 */
	private byte[] getAuthenticationCode(byte[] bytesToSend) {
		try {
			macSem.acquire();
			byte[] ret = mac.doFinal(bytesToSend);
			macSem.release();
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void sendData(byte[] data, byte[] aut, byte ctr) {
		// The header is 9 bytes: one control byte plus two 4-byte lengths. For example, 100 data
		// bytes with a 16-byte HMAC-MD5 tag give a 125-byte buffer.
		ByteBuffer buffer = ByteBuffer.allocate(data.length + aut.length + 9);
		buffer.put(ctr);
		buffer.putInt(data.length);
		buffer.putInt(aut.length);
		buffer.put(data);
		buffer.put(aut);
		buffer.limit(buffer.position());
		// After flip the buffer spans from position 0 to the last written byte, ready to be sent.
		buffer.flip();
		channel.sendPacket(buffer);
	}

	/**
	 * Dialling side: wraps the socket with the auth decoder, starts reading, and sends SATX. Its
	 * data field is this process id as decimal text, and its MAC field carries the X.509-encoded
	 * public key.
	 */
	public void connectionEstablished(Connector connector, SocketChannel sc) {
		try {
			channel = new PacketChannel(sc, st, new ProtocolDecoderAuth(), this);
			channel.resumeReading();
			byte[] pId = Integer.toString(conf.getProcessId()).getBytes();
			sendData(pId, clientSide.getDHPubKey().getEncoded(), ProtocolDecoderAuth.SATX);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean checkAuth(ReceivedPacket pckt) {
		// Recomputes the MAC over the received data with the shared key and compares it with the
		// tag that arrived, byte for byte.
		byte[] aut = getAuthenticationCode(pckt.getData());
		byte[] recAut = pckt.getAuthenticationCode();
		return MessageDigest.isEqual(aut, recAut);
	}

	public void packetArrived(PacketChannel pc, ReceivedPacket pckt) {
		// Data packets are delivered only when the MAC matches; mismatches are logged and dropped.
		if (pckt.getCtr() == ProtocolDecoder.STX) {
			if (checkAuth(pckt)) {
				listener.deliver(new ReceivedMessage(pckt.getData(), remoteId));
			} else {
				System.err.println("Falha na autenticação... " + remoteId);
			}
		} else {
			// Handshake packets carry the peer id as decimal text; text that is not a number
			// throws NumberFormatException out of this method.
			int from = Integer.parseInt(new String(pckt.getData()));
			String name = pc.getSocketChannel().socket().getInetAddress().getCanonicalHostName();
			// Verifica a validade do servidor
			// Caso seja especificado um DNS em conf para o cliente,
			// verifica se o nome resolvido e o IP que se conectou a base
			// de dados são iguais e somente conecta no caso positivo
			if (conf.isHostSetted(from)) {
				String ip = pc.getSocketChannel().socket().getInetAddress().getHostAddress();
				if (!checkServer(from, name, ip)) {
					System.err.println("Conexao nao prevista...");
					pc.close();
					return;
				}
			}
			// From here the peer's id names this channel; put keeps any channel already registered
			// for that id.
			remoteId = from;
			clientSide.put(from, this);
			// SATX means the peer dialled this side, so derive the key and answer RATX with this
			// id and public key. Otherwise this is the RATX reply on the dialling side, and only
			// the key is derived.
			if (pckt.getCtr() == ProtocolDecoderAuth.SATX) {
				System.out.println("Recebeu conexao de " + name);
				exchangeSecret(pckt.getAuthenticationCode());
				byte[] pId = Integer.toString(conf.getProcessId()).getBytes();
				sendData(pId, clientSide.getDHPubKey().getEncoded(), ProtocolDecoderAuth.RATX);
			} else {
				System.out.println("Conectou-se a " + name);
				exchangeSecret(pckt.getAuthenticationCode());
			}
			// Set before ClientChannel flushes the messages queued for this id.
			connectionEstablished = true;
			clientSide.connectionEstablished(remoteId, this);
		}
		// Runs after data and handshake packets alike, except when an unexpected host closed the
		// channel; exceptions here are ignored.
		try {
			pc.resumeReading();
		} catch (Exception e) {
		}
	}

	/**
	 * Combines this side's private key with the peer's public key into the shared secret, which is
	 * used directly as the HMAC-MD5 key. Both sides get the same key only if they share p and g.
	 */
	private void exchangeSecret(byte[] otherPartyPubKey) {
		try {
			/*
			 * Recupera a chave pública do outro lado, obtida através do buffer
			 * transmitido durante a troca de mensagens
			 */
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(otherPartyPubKey);
			KeyFactory keyFact = KeyFactory.getInstance("DH");
			PublicKey publicKey = keyFact.generatePublic(x509KeySpec);
			KeyAgreement ka = KeyAgreement.getInstance("DH");
			ka.init(clientSide.getDHPriKey());
			ka.doPhase(publicKey, true);
			byte[] secret = ka.generateSecret();
			SecretKey secretKey = new SecretKeySpec(secret, "HmacMD5");
			mac = Mac.getInstance(secretKey.getAlgorithm());
			mac.init(secretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
