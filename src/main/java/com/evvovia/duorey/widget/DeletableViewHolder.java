/*
 * Holds one list row's text and delete button for a RecyclerView adapter.
 */
package com.evvovia.duorey.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.ViewInjector;

final class DeletableViewHolder extends RecyclerView.ViewHolder {
    @BindView(viewId = R.id.textView)
    TextView textView;
    @BindView(viewId = R.id.delete)
    ImageButton deleteButton;

    public DeletableViewHolder(View itemView) {
        super(itemView);
        // Fills each BindView field from itemView by its view id, so the fields are ready once the
        // constructor returns.
        ViewInjector.injectViews(this, itemView);
    }
}
