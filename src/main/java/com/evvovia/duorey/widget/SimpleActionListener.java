/*
 * Callback for a single action that carries no arguments.
 */
package com.evvovia.duorey.widget;

public interface SimpleActionListener {
    void onAction();
}
