/*
 * Gson TypeToken subclass that captures the List<String> type, so the JSON search history decodes
 * to a list of strings.
 */
package com.evvovia.duorey.common;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SearchHistoryTypeToken extends TypeToken<List<String>> {

    final LocalStorage storage;

    public SearchHistoryTypeToken(LocalStorage storage) {
        super();
        this.storage = storage;
    }

}
