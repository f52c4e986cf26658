/*
 * Callback told the list position of the import source a user picked.
 */
package com.evvovia.duorey.widget;

public interface ImportSourceListener {
    public void onImportSourceSelected(int position);
}
