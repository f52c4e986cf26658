/*
 * Carries the settings for one OAuth sign-in as a Parcelable, so OAuthActivity can get them
 * through an Intent extra and OAuthRequestor can build a signing service from the same values. The
 * provider code is turned into a scribe Api class on request, and the fields are written to and
 * read from a Parcel in one fixed order.
 */
package com.evvovia.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import org.scribe.builder.api.Api;
import org.scribe.builder.api.FacebookApi;
import org.scribe.builder.api.TwitterApi;

/**
 * One OAuth sign-in: the OAuth version (1 or 2), the provider (1 Facebook, 2 Twitter,
 * 3 SoundCloud), the app's key and secret, and the callback URL that carries the verifier.
 */
public class OAuthParams implements Parcelable {
    public static final int PROVIDER_FACEBOOK = 1;
    public static final int PROVIDER_TWITTER = 2;
    public static final int PROVIDER_SOUNDCLOUD = 3;

    private final int version;
    private final int provider;
    private final String apiKey;
    private final String apiSecret;
    private final String callback;

    public OAuthParams(int version, int provider, String apiKey, String apiSecret, String callback) {
        this.version = version;
        this.provider = provider;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.callback = callback;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Only codes 1 and 2 map to their own Api class; any other value, including 3, yields
     * SoundCloudApi.
     */
    public Class<? extends Api> getApiProvider() {
        switch (provider) {
            case PROVIDER_FACEBOOK:
                return FacebookApi.class;
            case PROVIDER_TWITTER:
                return TwitterApi.class;
            default:
                return SoundCloudApi.class;
        }
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getCallback() {
        return callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (version, provider, key, secret, callback) must match the argument order
        // in createFromParcel, since Parcel values are read back by position.
        dest.writeInt(version);
        dest.writeInt(provider);
        dest.writeString(apiKey);
        dest.writeString(apiSecret);
        dest.writeString(callback);
    }

    public static final Creator<OAuthParams> CREATOR = new Creator<OAuthParams>() {
        @Override
        public OAuthParams createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the five reads fill the constructor
            // parameters in the same order writeToParcel wrote them.
            return new OAuthParams(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public OAuthParams[] newArray(int size) {
            return new OAuthParams[size];
        }
    };
}
