/*
 * Creator for song entities: createFromParcel delegates to the Parcel constructor, and newArray
 * returns empty SongEntity slots.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_SongEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new AutoParcel_SongEntity(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SongEntity[size];
    }
}
