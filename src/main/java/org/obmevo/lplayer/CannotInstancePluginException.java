/*
 * Unchecked exception with the four usual constructors, so it needs no throws clause and can wrap
 * a cause.
 */
package org.obmevo.lplayer;

public class CannotInstancePluginException extends RuntimeException {

	public CannotInstancePluginException() {
		super();
	}

	public CannotInstancePluginException(String detailMessage) {
		super(detailMessage);
	}

	public CannotInstancePluginException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CannotInstancePluginException(Throwable throwable) {
		super(throwable);
	}
}
