package org.obmevo.lplayer.media;

import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One playable item: the plugin whose code matches getPluginCode() plays getDataSource().
 */
public interface Track extends Parcelable, Artist, Album, IPluginCode {
    long getTrackId();
    String getTrackName();
    int getType();
    long getDuration();
    String getDataSource();
    String toJsonString();
    Track parseFromJson(JSONObject json);
}
