/*
 * Turns a track into the address a stream player should play, or null when the track's data source
 * is blank. Tracks of type 4, marked as SoundCloud in the code, get the SoundCloud consumer key
 * from string resources appended as a query parameter. Every other type passes through unchanged.
 */
package com.evvovia.duorey.media;

import android.content.Context;

import com.evvovia.duorey.R;

import org.apache.commons.lang3.StringUtils;
import org.obmevo.lplayer.media.IPlugin.OnPluginListener;
import org.obmevo.lplayer.media.StreamPlugin;
import org.obmevo.lplayer.media.Track;

public class DuoreyStreamPlugin extends StreamPlugin {

    private static final String TAG = DuoreyStreamPlugin.class.getSimpleName();

    private final String soundCloudApiKey;


    public DuoreyStreamPlugin(Context context,
                              OnPluginListener onPluginListener) {
        super(context, onPluginListener);
        // Read once here and reused for every type 4 track that parseDataSource handles.
        soundCloudApiKey = context.getResources().getString(R.string.soundcloud_api_key);
    }

    @Override
    protected String parseDataSource(Track track) {
        String dataSource;
        switch (track.getType()) {
            // SoundCloud
            case 4:
                dataSource = track.getDataSource();
                // A blank source gives null rather than a bare key query, in the same way as the
                // default branch.
                if (!StringUtils.isBlank(dataSource)) {
                    StringBuilder builder = new StringBuilder(dataSource);
                    // For example, a source ending in /stream becomes /stream?consumer_key=
                    // followed by the key.
                    dataSource = builder.append("?consumer_key=").append(soundCloudApiKey).toString();
                } else {
                    dataSource = null;
                }
                break;
            default:
                dataSource = track.getDataSource();
                if (StringUtils.isBlank(dataSource)) {
                    dataSource = null;
                }
                break;
        }
        return dataSource;
    }
}
