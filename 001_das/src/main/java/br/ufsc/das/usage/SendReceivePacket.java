/*
 * Wraps one peer link: it sends framed messages over a PacketChannel and turns incoming frames
 * into deliveries to an EventListener. An outgoing link is opened by connect, whose Connector
 * reports back through connectionEstablished or connectionFailed; an accepted link is built around
 * a channel that already exists. The first frame on a link carries the sender's process id under a
 * non-STX control byte and registers the link in the ClientChannel; later STX frames are data.
 * Writes take the permit of sm, and packetSent gives it back.
 */
package br.ufsc.das.usage;

import br.ufsc.das.usage.nio.Connector;
import br.ufsc.das.usage.nio.PacketChannel;
import br.ufsc.das.usage.nio.ProtocolDecoder;
import br.ufsc.das.usage.nio.ReceivedPacket;
import br.ufsc.das.usage.nio.SelectorThread;
import br.ufsc.das.util.Configuration;
import br.ufsc.das.util.EventListener;
import br.ufsc.das.util.ReceivedMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Semaphore;

public class SendReceivePacket {

	protected SelectorThread st;
	protected PacketChannel channel;
	protected EventListener listener;
	protected boolean connectionEstablished = false;
	/**
	 * Outgoing links start with zero permits, so writes block until the id frame sent in
	 * connectionEstablished completes and packetSent releases the first permit; accepted links
	 * start with one.
	 */
	protected Semaphore sm;
	/**
	 * Stays -1 on an accepted link until the peer's id frame arrives in packetArrived.
	 */
	protected int remoteId = -1;
	protected ClientChannel clientSide;
	protected Configuration conf;
	
	public SendReceivePacket(int target, EventListener l, SelectorThread st, ClientChannel c, Configuration conf){
		this.st = st;
		this.listener = l;
		this.remoteId = target;
		this.conf = conf;
		this.sm = new Semaphore(0);
		this.clientSide = c;
	}
	
	public SendReceivePacket(PacketChannel channel, EventListener l, ClientChannel c, Configuration conf) {
		this.sm = new Semaphore(1);
		this.listener = l;
		this.channel = channel;
		this.connectionEstablished = true;
		this.clientSide = c;
		this.conf = conf;
	}

	/**
	 * The result of the attempt comes back through connectionEstablished or connectionFailed.
	 */
	public void connect() throws Exception{
		InetSocketAddress addr = conf.getRemoteAddress(remoteId);
		new Connector(st, addr, this).connect();
	}

	public boolean isConnected(){
		return connectionEstablished;
	}
	
	public void setConnected(){
		this.connectionEstablished = true;
	}
	
	protected void getMEZone() {
		try {
			sm.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void write(byte [] msg) {
		getMEZone();
		sendData(msg, ProtocolDecoder.STX);
	}
	
	private void sendData(byte [] data, byte ctr) {
		// Frame layout is one control byte, a four-byte big-endian length, then the data, so a
		// 3-byte message gives an 8-byte frame.
		ByteBuffer buffer = ByteBuffer.allocate(data.length+5);
		buffer.put(ctr);
		buffer.putInt(data.length);
		buffer.put(data);
		buffer.limit(buffer.position());
		buffer.flip();
		channel.sendPacket(buffer);
	}

	public void connectionEstablished(Connector connector, SocketChannel sc) {
		try {
			sc.socket().setReceiveBufferSize(200*1024);
			sc.socket().setSendBufferSize(200*1024);
			channel = new PacketChannel(sc, st, new ProtocolDecoder(), this);
			channel.resumeReading();
			
			// The id goes out as decimal text without taking sm; the peer parses it back with
			// Integer.parseInt.
			byte [] pId = Integer.toString(conf.getProcessId()).getBytes();
			sendData(pId, ProtocolDecoder.ATX);
			
			String name = sc.socket().getInetAddress().getHostName();
			System.out.println("Conectou-se a "+name);
			this.connectionEstablished = true;
			clientSide.connectionEstablished(this.remoteId, this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void connectionFailed(Connector connector, Exception cause) {
		clientSide.connectionFailed(this.remoteId, this);
	}

	public void packetArrived(PacketChannel pc, ReceivedPacket pckt) {
		if (pckt.getCtr() == ProtocolDecoder.STX) {
			listener.deliver(new ReceivedMessage(pckt.getData(), this.remoteId));
		} else {
			// Any control byte other than STX is treated as the peer's id frame.
			int from = Integer.parseInt(new String(pckt.getData()));
			// Only ids with a configured host have their address checked; other ids are accepted
			// as given.
			if (conf.isHostSetted(from)) {
				String name = pc.getSocketChannel().socket().getInetAddress().getHostName();
				String ip = pc.getSocketChannel().socket().getInetAddress().getHostAddress();
				if (!checkServer(from, name, ip)) {
					System.err.println("Conexao nao prevista...");
					// The rejected channel is closed and reading is not resumed.
					pc.close();
					return;
				}
				System.out.println("Recebeu conexao de "+name);
			}
			this.remoteId = from;
			clientSide.put(from, this);
		}
		try {
			pc.resumeReading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Accepts the peer if its host name, IP or short host name matches the configured host
	protected boolean checkServer(int from, String name, String ip) {
		String localConf = conf.getHost(from);
		if (name.equalsIgnoreCase(localConf) || ip.equalsIgnoreCase(localConf)) return true;
		int i = name.indexOf(".");
		// A host name such as a.b also matches a configured host a.
		if (i >= 0 && name.substring(0, i).equalsIgnoreCase(localConf)) return true;
		return false;
	}

	public void socketException(PacketChannel pc, Exception ex) {
	}

	public void socketDisconnected(PacketChannel pc) {
		String name = pc.getSocketChannel().socket().getInetAddress().getCanonicalHostName();
		System.out.println("["+name+"("+remoteId+")] Disconnected.");
		// Drops the link from the ClientChannel under the id it last held.
		clientSide.remove(this.remoteId);
	}

	public void packetSent(PacketChannel pc, ByteBuffer pckt) {
		sm.release();
	}

}
