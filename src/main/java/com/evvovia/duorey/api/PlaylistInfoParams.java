package com.evvovia.duorey.api;

/**
 * A mutable holder with public fields: the playlist to update and its new cover path, name and
 * description.
 */
public final class PlaylistInfoParams {
    public int playlistId;
    public String coverPath;
    public String name;
    public String description;
}
