/*
 * Pairs a UserEntity with a SongEntity, plus a view-type int, and carries the pair through Android
 * Parcels. writeToParcel writes the int and then the two nested entities, and the Parcel
 * constructor reads them back in that order, using CL to load each nested entity's class. equals
 * and hashCode defer to the nested entities' own equals and hashCode.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoParcel_TrackInfoOfPlaylistEntity extends TrackInfoOfPlaylistEntity {
    public static final Parcelable.Creator<TrackInfoOfPlaylistEntity> CREATOR = new AutoParcel_TrackInfoOfPlaylistEntityCreator();

    private static final ClassLoader CL = AutoParcel_TrackInfoOfPlaylistEntity.class.getClassLoader();

    public int itemViewType;
    public UserEntity user;
    public SongEntity track;

    public AutoParcel_TrackInfoOfPlaylistEntity() {
    }

    AutoParcel_TrackInfoOfPlaylistEntity(int itemViewType,
            UserEntity user,
            SongEntity track) {
        this.itemViewType = itemViewType;
        this.user = user;
        this.track = track;
    }

    AutoParcel_TrackInfoOfPlaylistEntity(Parcel in) {
        // Reads the int, the user and the track in the order writeToParcel wrote them; the nested
        // values are rebuilt from the Parcel, so they come back as new objects, not the instances
        // that were written.
        this(
            (Integer) in.readValue(CL),
            (UserEntity) in.readValue(CL),
            (SongEntity) in.readValue(CL));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TrackInfoOfPlaylistEntity) {
            TrackInfoOfPlaylistEntity that = (TrackInfoOfPlaylistEntity) obj;
            return (this.itemViewType == that.itemViewType())
                    && (this.user.equals(that.user()))
                    && (this.track.equals(that.track()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starting from 1, this multiplies by 1000003 and XORs in the view type, then the user's
        // hash, then the track's hash, matching the fields that equals compares.
        int h = 1;
        h *= 1000003;
        h ^= itemViewType;
        h *= 1000003;
        h ^= user.hashCode();
        h *= 1000003;
        h ^= track.hashCode();
        return h;
    }

    @Override
    public int itemViewType() {
        return itemViewType;
    }

    @Override
    public SongEntity track() {
        return track;
    }

    @Override
    public UserEntity user() {
        return user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(itemViewType);
        // For a Parcelable value, writeValue stores its class name followed by that object's own
        // writeToParcel output, which readValue later uses to rebuild it.
        dest.writeValue(user);
        dest.writeValue(track);
    }
}
