package org.obmevo.lplayer;

/**
 * Gets a code and a cause when a start or prepare step fails, and each handler returns a boolean.
 */
public interface LPlayerExceptionListener {
    
	boolean onStartException(int code, Throwable throwable);
	boolean onPrepareException(int code, Throwable throwable);
}
