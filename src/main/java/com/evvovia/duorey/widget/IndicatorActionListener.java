package com.evvovia.duorey.widget;

/**
 * Listener slot of IndicatorView.
 */
public interface IndicatorActionListener {
}
