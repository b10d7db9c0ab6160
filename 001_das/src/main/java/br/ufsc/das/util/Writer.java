/*
 * Contract for sending message bytes to the given target ids.
 */
package br.ufsc.das.util;

public interface Writer {

	public abstract void write(int[] targets, byte[] msg);
	
}
