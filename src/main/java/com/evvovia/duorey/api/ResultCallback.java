/*
 * Single callback for cancelling requests, given an untyped argument; PlaylistService, UserService
 * and ValidatingCallback extend it.
 */
package com.evvovia.duorey.api;

public interface ResultCallback {
    public void cancelRequests(Object result);
}
