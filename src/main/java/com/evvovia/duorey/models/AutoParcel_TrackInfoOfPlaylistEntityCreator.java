/*
 * Supplies the Parcelable.Creator for track-info entities: createFromParcel builds one through the
 * Parcel constructor, and newArray returns empty slots.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_TrackInfoOfPlaylistEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new AutoParcel_TrackInfoOfPlaylistEntity(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TrackInfoOfPlaylistEntity[size];
    }
}
