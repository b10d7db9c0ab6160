/*
 * Writer for the non-blocking transport. It keeps one SendReceivePacket per remote id, either
 * created on first use or registered through put by a connection the peer opened, and uses the
 * authenticated variant when the configuration enables authentication. Messages written before a
 * channel reports isConnected are queued per target and flushed by connectionEstablished, and a
 * failed connect is retried one second later by a timer task. With authentication on, one
 * Diffie-Hellman key pair built from the configured p and g is generated at construction and used
 * by every channel.
 */
package br.ufsc.das.usage;

import br.ufsc.das.usage.nio.SelectorThread;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.EventListener;
import br.ufsc.das.util.ReceivedMessage;
import br.ufsc.das.util.Writer;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.crypto.spec.DHParameterSpec;

public class ClientChannel implements Writer {

	private Hashtable channels = new Hashtable();
	/**
	 * Guards the check-and-create in connect and the check-and-insert in put, so each id maps to
	 * one channel.
	 */
	private Semaphore channelSm = new Semaphore(1);
	private SelectorThread st;
	private EventListener listener;
	/**
	 * Lists of messages per target waiting for the connection; they are touched only under this
	 * object's monitor, in write and connectionEstablished.
	 */
	private Hashtable pendentInvocations = new Hashtable();
	private PrivateKey DHPrikey;
	private PublicKey DHPubkey;
	private Timer timer = new Timer();
	private Configuration conf;
	/**
	 * Ids passed to remove; connect returns null for them from then on, and nothing here clears
	 * the list.
	 */
	private List<Integer> disconnected = new LinkedList<Integer>();

	public ClientChannel(SelectorThread st, Configuration conf) {
		this.st = st;
		this.conf = conf;
		if (conf.useAuthentication()) {
			initKeys();
		}
	}

	public void connectionFailed(int remoteId, SendReceivePacket sr) {
		// Retries the same channel object after one second; java.util.Timer runs all these retries
		// on its single background thread.
		timer.schedule(new ConnectionTask(sr), 1000);
	}

	/**
	 * Shares this object's monitor with the queueing step in write, so queueing and flushing for a
	 * target do not interleave.
	 */
	public synchronized void connectionEstablished(int remoteId, SendReceivePacket sr) {
		Vector pend = removePendent(remoteId);
		if (pend != null) {
			for (int i = 0; i < pend.size(); i++) {
				sr.write((byte[]) pend.elementAt(i));
			}
		}
	}

	public void setListener(EventListener l) {
		listener = l;
		int autoConnect = conf.getAutoConnectLimit();
		int me = conf.getProcessId();
		// Dials only ids below this process, up to the auto-connect limit; for example, process 2
		// with limit 5 connects to 0 and 1.
		for (int i = 0; i < autoConnect && i < me; i++) {
			connect(i);
		}
	}

	public void write(int[] targets, byte[] msg) {
		for (int i = 0; i < targets.length; i++) {
			// Messages to this process skip the network and go straight to the listener, tagged
			// with this process id.
			if (targets[i] == conf.getProcessId()) {
				listener.deliver(new ReceivedMessage(msg, conf.getProcessId()));
			} else {
				SendReceivePacket sr = connect(targets[i]);
				if (sr != null) {
					// guardada so enquanto connectionEstablished nao enviou as pendentes
					boolean conectado;
					synchronized (this) {
						conectado = sr.isConnected();
						if (!conectado) {
							getPendent(targets[i]).add(msg);
						}
					}
					if (conectado) {
						sr.write(msg);
					}
				}
			}
		}
	}

	/**
	 * Unlocked lookup first; on a miss, a second lookup under channelSm, then the channel is
	 * created, starts connecting and is registered. Ids marked disconnected get null.
	 */
	private SendReceivePacket connect(int target) {
		if (disconnected.contains(target)) {
			return null;
		}
		SendReceivePacket ret = (SendReceivePacket) channels.get(target);
		if (ret == null) {
			try {
				channelSm.acquire();
				try {
					if ((ret = (SendReceivePacket) channels.get(target)) == null) {
						if (conf.useAuthentication()) {
							ret = new SendReceiveAuthPacket(target, listener, st, this, conf);
						} else {
							ret = new SendReceivePacket(target, listener, st, this, conf);
						}
						ret.connect();
						channels.put(target, ret);
					}
				} finally {
					channelSm.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public void put(int target, SendReceivePacket writer) {
		try {
			channelSm.acquire();
			// Keeps the first channel registered for an id, so a channel opened by the peer does
			// not replace one this side already created.
			if (channels.get(target) == null) channels.put(target, writer);
			channelSm.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove(int target) {
		channels.remove(target);
		disconnected.add(target);
	}

	private Vector getPendent(int target) {
		Vector v = (Vector) pendentInvocations.get(target);
		if (v == null) {
			v = new Vector();
			pendentInvocations.put(target, v);
		}
		return v;
	}

	private Vector removePendent(int target) {
		return (Vector) pendentInvocations.remove(target);
	}

	public PublicKey getDHPubKey() {
		return DHPubkey;
	}

	public PrivateKey getDHPriKey() {
		return DHPrikey;
	}

	private void initKeys() {
		// Both peers need the same p and g from their configurations for the key agreement in
		// SendReceiveAuthPacket to yield equal secrets. On failure the keys stay null and the
		// error is only printed.
		BigInteger p = conf.getDHP();
		BigInteger g = conf.getDHG();
		try {
			DHParameterSpec dhSpec = new DHParameterSpec(p, g);
			// Geração do par de chaves DH
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DH");
			keyGen.initialize(dhSpec);
			KeyPair keypair = keyGen.generateKeyPair();
			DHPrikey = keypair.getPrivate();
			DHPubkey = keypair.getPublic();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
