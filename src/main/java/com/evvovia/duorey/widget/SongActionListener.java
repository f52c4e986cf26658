package com.evvovia.duorey.widget;

/**
 * A checked-state change callback plus select-all and clear actions.
 */
public interface SongActionListener {
    void onCheckedChanged(boolean checked);
    void onSelectAll();
    void onClear();
}
