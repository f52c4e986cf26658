/*
 * Holds an access-token record as public fields behind TokenEntity's accessors, and carries it
 * through Android Parcels. writeToParcel and the Parcel constructor share one field order, with
 * refresh_time as the only long. equals and hashCode cover all eight fields in that same order.
 */
package com.evvovia.duorey.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoParcel_TokenEntity extends TokenEntity {
    /**
     * Android looks up this static field by name to unparcel the object as a TokenEntity.
     */
    public static final Parcelable.Creator<TokenEntity> CREATOR = new AutoParcel_TokenEntityCreator();

    private static final ClassLoader CL = AutoParcel_TokenEntity.class.getClassLoader();

    public int itemViewType;
    public String access_token;
    public String token_type;
    /**
     * This is the only long field: it is written as a boxed Long, read back with a Long cast, and
     * folded to 32 bits by hashCode.
     */
    public long refresh_time;
    public int expires_in;
    public String refresh_token;
    public String scope;
    public String token_secret;

    public AutoParcel_TokenEntity() {
    }

    AutoParcel_TokenEntity(int itemViewType,
            String access_token,
            String token_type,
            long refresh_time,
            int expires_in,
            String refresh_token,
            String scope,
            String token_secret) {
        this.itemViewType = itemViewType;
        this.access_token = access_token;
        this.token_type = token_type;
        this.refresh_time = refresh_time;
        this.expires_in = expires_in;
        this.refresh_token = refresh_token;
        this.scope = scope;
        this.token_secret = token_secret;
    }

    /**
     * Reads eight values in writeToParcel's order; the Long cast at the fourth position must line
     * up with refresh_time.
     */
    AutoParcel_TokenEntity(Parcel in) {
        this(
            (Integer) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (Long) in.readValue(CL),
            (Integer) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL),
            (String) in.readValue(CL));
    }

    @Override
    public String access_token() {
        return access_token;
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
        if (obj instanceof TokenEntity) {
            TokenEntity that = (TokenEntity) obj;
            // Any TokenEntity can match through its accessors, so a different subclass with equal
            // values compares equal; ints and the long compare with ==, and Strings with equals.
            return (this.itemViewType == that.itemViewType())
                    && (this.access_token.equals(that.access_token()))
                    && (this.token_type.equals(that.token_type()))
                    && (this.refresh_time == that.refresh_time())
                    && (this.expires_in == that.expires_in())
                    && (this.refresh_token.equals(that.refresh_token()))
                    && (this.scope.equals(that.scope()))
                    && (this.token_secret.equals(that.token_secret()));
        }
        return false;
    }

    @Override
    public int expires_in() {
        return expires_in;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= itemViewType;
        h *= 1000003;
        h ^= access_token.hashCode();
        h *= 1000003;
        h ^= token_type.hashCode();
        h *= 1000003;
        // The shift and XOR mix the high and low halves of refresh_time, and the compound XOR
        // keeps only the low 32 bits. For example, refresh_time 0x100000002 has high half 1 and
        // low half 2, which gives 3.
        h ^= (refresh_time >>> 32) ^ refresh_time;
        h *= 1000003;
        h ^= expires_in;
        h *= 1000003;
        h ^= refresh_token.hashCode();
        h *= 1000003;
        h ^= scope.hashCode();
        h *= 1000003;
        h ^= token_secret.hashCode();
        return h;
    }

    @Override
    public int itemViewType() {
        return itemViewType;
    }

    @Override
    public long refresh_time() {
        return refresh_time;
    }

    @Override
    public String refresh_token() {
        return refresh_token;
    }

    @Override
    public String scope() {
        return scope;
    }

    @Override
    public String token_secret() {
        return token_secret;
    }

    @Override
    public String token_type() {
        return token_type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, with refresh_time written fourth, must stay in step with the Parcel
        // constructor.
        dest.writeValue(itemViewType);
        dest.writeValue(access_token);
        dest.writeValue(token_type);
        dest.writeValue(refresh_time);
        dest.writeValue(expires_in);
        dest.writeValue(refresh_token);
        dest.writeValue(scope);
        dest.writeValue(token_secret);
    }
}
