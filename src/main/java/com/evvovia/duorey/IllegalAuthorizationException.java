/*
 * Unchecked exception for authorization failures; each constructor passes its optional message and
 * cause straight to RuntimeException, so callers need not declare it.
 */
package com.evvovia.duorey;

public class IllegalAuthorizationException extends RuntimeException {
    public IllegalAuthorizationException() {
    }

    public IllegalAuthorizationException(String detailMessage) {
        super(detailMessage);
    }

    public IllegalAuthorizationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IllegalAuthorizationException(Throwable throwable) {
        super(throwable);
    }
}
