/*
 * Unchecked exception with an optional message and no added state or behaviour.
 */
package com.evvovia.duorey;

public final class AppException extends RuntimeException {
    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }
}
