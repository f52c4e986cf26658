package com.evvovia.duorey.common;

/**
 * Six mutable int constants that tag where a track was started; each takes a framework attribute
 * resource id, which keeps the six values distinct from one another.
 */
public final class TrackFrom {

    public static int TRACK_FROM_TOP_CHART = android.R.attr.name;
    public static int TRACK_FROM_TOP_CHART_ITEM = android.R.attr.manageSpaceActivity;
    public static int TRACK_FROM_PLAYLIST = android.R.attr.label;

    public static int TRACK_FROM_PLAYLIST_ITEM = android.R.attr.icon;

    public static int TRACK_FROM_ACTIVITY = android.R.attr.allowClearUserData;
    public static int TRACK_FROM_PROFILE = android.R.attr.permission;

}
