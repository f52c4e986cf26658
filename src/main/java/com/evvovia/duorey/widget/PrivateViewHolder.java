/*
 * Wraps a row view without binding child views; other classes can build it only through the
 * constructor that takes an extra byte.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class PrivateViewHolder extends RecyclerView.ViewHolder {
    private PrivateViewHolder(View itemView) {
        super(itemView);
    }

    PrivateViewHolder(View itemView, byte b) {
        this(itemView);
    }
}
