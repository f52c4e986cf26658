/*
 * Creator for token entities: createFromParcel uses the Parcel constructor, and newArray returns
 * empty TokenEntity slots.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_TokenEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new AutoParcel_TokenEntity(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TokenEntity[size];
    }
}
