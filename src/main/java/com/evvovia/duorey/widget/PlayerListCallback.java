package com.evvovia.duorey.widget;

import android.view.View;

/**
 * A row of the play queue was tapped; the row's tag holds its position.
 */
public interface PlayerListCallback {
    void onItemClick(View view);
}
