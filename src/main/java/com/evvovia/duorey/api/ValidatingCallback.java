/*
 * Adds a boolean accept check on top of cancelRequests; it receives a context, a tab configuration
 * and an untyped result.
 */
package com.evvovia.duorey.api;

import android.content.Context;

import com.evvovia.duorey.models.SourceTabConfig;

public interface ValidatingCallback extends ResultCallback {
    public boolean accept(Context context, SourceTabConfig sourceTabConfig, Object result);
}
