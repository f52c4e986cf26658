/*
 * Implements PlaylistDetailEntity's accessors with public fields, value equality and Android
 * Parcelable support. writeToParcel writes each field with Parcel.writeValue. The Parcel
 * constructor reads them back with readValue in the same order, then casts or unboxes them and
 * passes them to the field constructor. CREATOR builds instances of this class but types them as
 * PlaylistDetailEntity, so callers read them through the abstract accessors.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//////////////////////////////// DO NOT MODIFY THIS FILE ///////////////////////////////////
public class AutoParcel_PlaylistDetailEntity extends PlaylistDetailEntity {

    /**
     * Given to every readValue call so that the app's own types, such as PlaylistEntity, can be
     * resolved while unparceling.
     */
    private static final ClassLoader CL = AutoParcel_PlaylistDetailEntity.class.getClassLoader();

    public static final Parcelable.Creator<PlaylistDetailEntity> CREATOR
            = new Parcelable.Creator<PlaylistDetailEntity>() {
        public AutoParcel_PlaylistDetailEntity createFromParcel(Parcel in) {
            return new AutoParcel_PlaylistDetailEntity(in);
        }
        public PlaylistDetailEntity[] newArray(int size) {
            return new PlaylistDetailEntity[size];
        }
    };

    /**
     * Public and mutable, and equals and hashCode read them at call time, so changing one after
     * the instance is placed in a hash set changes its hash.
     */
    public int itemViewType;
    public PlaylistEntity playlist;
    public ArrayList<TrackInfoOfPlaylistEntity> track_info_list;
    public boolean is_like;
    public boolean is_follow;

    /**
     * Leaves every field at its default: 0, null or false.
     */
    public AutoParcel_PlaylistDetailEntity() {
    }

    AutoParcel_PlaylistDetailEntity(int itemViewType, PlaylistEntity playlist,
                                    ArrayList<TrackInfoOfPlaylistEntity> track_info_list, boolean is_like, boolean is_follow) {
        this.itemViewType = itemViewType;
        this.playlist = playlist;
        this.track_info_list = track_info_list;
        this.is_like = is_like;
        this.is_follow = is_follow;
    }

    AutoParcel_PlaylistDetailEntity(Parcel in) {
        // The order must match writeToParcel: view type, playlist, track list, like flag, follow
        // flag. The Integer and Boolean values were written from primitives, so they are never
        // null when unboxed here. The list is cast without checking its element type.
        this(((Integer) in.readValue(CL)).intValue(),
                (PlaylistEntity) in.readValue(CL),
                (ArrayList) in.readValue(CL),
                ((Boolean) in.readValue(CL)).booleanValue(),
                ((Boolean) in.readValue(CL)).booleanValue());
    }

    @Override
    public int itemViewType() {
        return itemViewType;
    }

    @Override
    public PlaylistEntity playlist() {
        return playlist;
    }

    @Override
    public ArrayList<TrackInfoOfPlaylistEntity> track_info_list() {
        return track_info_list;
    }

    @Override
    public boolean is_like() {
        return is_like;
    }

    @Override
    public boolean is_follow() {
        return is_follow;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags each value with its type, so readValue can restore it with only a class
        // loader; the int goes out as an Integer and the flags as Booleans.
        out.writeValue(itemViewType);
        out.writeValue(playlist);
        out.writeValue(track_info_list);
        out.writeValue(is_like);
        out.writeValue(is_follow);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Matches any PlaylistDetailEntity through its accessors, not only this class. A null playlist
     * or track_info_list equals only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof PlaylistDetailEntity) {
            PlaylistDetailEntity that = (PlaylistDetailEntity) obj;
            return this.itemViewType == that.itemViewType()
                    && ((this.playlist == null) ? (that.playlist() == null) : this.playlist.equals(that.playlist()))
                    && ((this.track_info_list == null) ? (that.track_info_list() == null) : this.track_info_list.equals(that.track_info_list()))
                    && this.is_like == that.is_like()
                    && this.is_follow == that.is_follow();
        } else {
            return false;
        }
    }

    /**
     * Multiply-and-xor over the same fields equals compares; booleans use 1231/1237 as
     * Boolean.hashCode does. A null playlist or track list counts as 0.
     */
    @Override
    public int hashCode() {
        int h = 1;
        // Each field is mixed in after a multiply by 1000003, so field order affects the hash; for
        // example, an itemViewType of 2 turns 1000003 into 1000001 at this step.
        h *= 1000003;
        h ^= this.itemViewType;
        h *= 1000003;
        h ^= (this.playlist == null) ? 0 : this.playlist.hashCode();
        h *= 1000003;
        h ^= (this.track_info_list == null) ? 0 : this.track_info_list.hashCode();
        h *= 1000003;
        h ^= this.is_like ? 1231 : 1237;
        h *= 1000003;
        h ^= this.is_follow ? 1231 : 1237;
        return h;
    }

}
