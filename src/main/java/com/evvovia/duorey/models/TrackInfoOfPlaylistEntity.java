/*
 * Pairs a user with a song so that a playlist row can be played as a DuoreyTrack. Every track
 * method forwards to the wrapped SongEntity, so its results follow the SongEntity rules, such as
 * the eid-based plugin code. Each forwarding method needs track() to be non-null, except
 * parseFromJson, which falls back to an empty song.
 */
package com.evvovia.duorey.models;

import com.evvovia.duorey.media.DuoreyTrack;

import org.json.JSONObject;

public abstract class TrackInfoOfPlaylistEntity extends BaseEntity implements DuoreyTrack {

    public static TrackInfoOfPlaylistEntity create(
            int itemViewType, UserEntity user, SongEntity track) {
        // No argument is checked. A null track is stored as given, and it makes every forwarding
        // method except parseFromJson throw NullPointerException.
        return new AutoParcel_TrackInfoOfPlaylistEntity(itemViewType, user, track);
    }

    public abstract UserEntity user();

    public abstract SongEntity track();

    @Override
    public int getPluginCode() {
        return track().getPluginCode();
    }

    @Override
    public String getRdioSourceKey() {
        return track().getRdioSourceKey();
    }

    @Override
    public String getRdioTrackKey() {
        return track().getRdioTrackKey();
    }

    @Override
    public String getArtistName() {
        return track().getArtistName();
    }

    @Override
    public long getArtistId() {
        return track().getArtistId();
    }

    @Override
    public String getAlbumName() {
        return track().getAlbumName();
    }

    @Override
    public long getAlbumId() {
        return track().getAlbumId();
    }

    @Override
    public String getTrackName() {
        return track().getTrackName();
    }

    @Override
    public long getTrackId() {
        return track().getTrackId();
    }

    @Override
    public DuoreyTrack parseFromJson(JSONObject json) {
        final SongEntity track = track();
        // The fallback AutoParcel_SongEntity is never read. SongEntity.parseFromJson calls the
        // static parse, so with or without a track the result is a fresh SongEntity built from
        // json, or null when json is null.
        return (track == null ? new AutoParcel_SongEntity() : track).parseFromJson(json);
    }

    @Override
    public String toJsonString() {
        return track().toJsonString();
    }

    @Override
    public int getType() {
        return track().getType();
    }

    @Override
    public long getDuration() {
        return track().getDuration();
    }

    @Override
    public String getDataSource() {
        return track().getDataSource();
    }

    @Override
    public String getArtistPath() {
        return track().getArtistPath();
    }

    @Override
    public String getAlbumIconPath() {
        return track().getAlbumIconPath();
    }

    @Override
    public String getArtistUrl() {
        return track().getArtistUrl();
    }

    @Override
    public String getAlbumIconUrl() {
        return track().getAlbumIconUrl();
    }

}
