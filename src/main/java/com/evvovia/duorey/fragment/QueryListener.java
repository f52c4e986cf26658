/*
 * Receives a search query string; SearchHistoryFragment sends it a tapped history entry.
 */
package com.evvovia.duorey.fragment;

public interface QueryListener {
    void onQuery(String query);
}
