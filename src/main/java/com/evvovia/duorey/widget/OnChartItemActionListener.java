/*
 * Callbacks for selecting or playing a chart item, each given its index.
 */
package com.evvovia.duorey.widget;

public interface OnChartItemActionListener {
    public void onItemSelect(int i);
    public void onItemPlay(int i);
}
