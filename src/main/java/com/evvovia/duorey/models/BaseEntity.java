/*
 * Serves as the base for the Parcelable models. It fixes the row-type constants that each entity
 * reports through itemViewType(), and it renders any entity as Gson JSON in toString.
 */
package com.evvovia.duorey.models;

import android.os.Parcelable;

import com.google.gson.Gson;

public abstract class BaseEntity implements Parcelable {

    public static final int ITEM_VIEW_TYPE_HEADER = 1;
    public static final int ITEM_VIEW_TYPE_FOOTER = 2;
    public static final int ITEM_VIEW_TYPE_TRACK_INFO = 3;
    public static final int ITEM_VIEW_TYPE_PLAYLIST_INFO = 4;
    public static final int ITEM_VIEW_TYPE_PLAYLIST = 4;
    public static final int PAGE_COUNT = 5;

    public abstract int itemViewType();

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
