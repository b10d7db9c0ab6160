/*
 * Callback through which one exception is passed on for handling.
 */
package br.ufsc.das.usage.nio;

public interface CallbackErrorHandler {

	public void handleError(Exception ex);
	
}
