/*
 * Loads a process's settings once, in the constructor, and answers lookups keyed by process number
 * (host.N, port.N) and global switches for blocking mode, authentication and the Diffie-Hellman
 * group. If the file cannot be read, the constructor throws IllegalStateException.
 */
package br.ufsc.das.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.util.Properties;

/**
 * Configuracao de um processo: le config/das.properties, relativo ao diretorio de trabalho, ou o
 * arquivo dado pela propriedade de sistema das.config.
 */
public class Configuration {

	private int processId;
	private Properties props = new Properties();

	public Configuration(int processId) {
		this.processId = processId;
		String file = System.getProperty("das.config", "config/das.properties");
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Nao foi possivel ler " + file, e);
		}
	}

	public int getProcessId() {
		return processId;
	}

	public boolean isHostSetted(int id) {
		return props.getProperty("host." + id) != null;
	}

	public String getHost(int id) {
		// A missing host.N falls back to localhost; isHostSetted tells the two cases apart.
		return props.getProperty("host." + id, "localhost");
	}

	// -1 quando o processo nao tem porta
	public int getPort(int id) {
		return Integer.parseInt(props.getProperty("port." + id, "-1"));
	}

	public InetSocketAddress getRemoteAddress(int id) {
		return new InetSocketAddress(getHost(id), getPort(id));
	}

	public boolean useBlockingChannels() {
		// Boolean.parseBoolean gives false for a missing key or any text other than true, ignoring
		// case.
		return Boolean.parseBoolean(props.getProperty("blocking"));
	}

	public boolean useAuthentication() {
		return Boolean.parseBoolean(props.getProperty("authentication"));
	}

	public int getAutoConnectLimit() {
		return Integer.parseInt(props.getProperty("autoconnect", "0"));
	}

	public BigInteger getDHP() {
		// dh.p is parsed as hexadecimal but dh.g as decimal; a missing key makes the BigInteger
		// constructor throw.
		return new BigInteger(props.getProperty("dh.p"), 16);
	}

	public BigInteger getDHG() {
		return new BigInteger(props.getProperty("dh.g"));
	}

}
