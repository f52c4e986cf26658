/*
 * Callbacks for a click on, or a selection of, an item by position.
 */
package com.evvovia.duorey.widget;

public interface OnItemClickListener {
    public void onClick(int position);
    public void onItemSelected(int i);
}
