/*
 * Receives one yes-or-no outcome from a check that may finish later.
 */
package com.evvovia.duorey.common;

public interface ResultCallback {
	void onResult(boolean success);
}
