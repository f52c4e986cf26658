/*
 * Bundles a playlist, its track entries and the like and follow flags for the caller into one
 * Parcelable entity. The flags reach the generated class through create.
 */
package com.evvovia.duorey.models;

import java.util.ArrayList;

public abstract class PlaylistDetailEntity extends BaseEntity {

    public static PlaylistDetailEntity create(int itemViewType,
                                              PlaylistEntity playlist,
                                              ArrayList<TrackInfoOfPlaylistEntity> trackInfoList,
                                              boolean is_like,
                                              boolean is_follow) {
        // The call passes is_like before is_follow, in the same order as the create parameters.
        return new AutoParcel_PlaylistDetailEntity(
                itemViewType,
                playlist,
                trackInfoList,
                is_like,
                is_follow);

    }

    public abstract PlaylistEntity playlist();

    public abstract ArrayList<TrackInfoOfPlaylistEntity> track_info_list();

    public abstract boolean is_follow();

    public abstract boolean is_like();

}
