/*
 * Callback that hands over a string the user selected.
 */
package com.evvovia.duorey.widget;

public interface StringListener {
    void onStringSelected(String string);
}
