/*
 * Unchecked exception whose message is always the fixed cancellation text.
 */
package com.evvovia.duorey;

/**
 * 操作已被取消时抛出的异常
 */
public final class CancelException extends RuntimeException {
    public CancelException() {
        super("The operation has been canceled.");
    }
}
