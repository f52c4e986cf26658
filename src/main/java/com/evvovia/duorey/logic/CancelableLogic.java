/*
 * Lets callers stop work that was started with a given cancel tag.
 */
package com.evvovia.duorey.logic;

public interface CancelableLogic {
    void cancelAll(Object cancelTag);
}
