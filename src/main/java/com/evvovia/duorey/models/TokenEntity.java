/*
 * Holds an access token together with its type, refresh time, lifetime, refresh token, scope and
 * secret. parse reads these from a JSON object and create normalizes them, so none of the String
 * accessors return null after create.
 */
package com.evvovia.duorey.models;

import org.json.JSONObject;

public abstract class TokenEntity extends BaseEntity {

    public static TokenEntity create(final String access_token,
                                     final String token_type,
                                     final long refresh_time,
                                     final int expires_in,
                                     final String refresh_token,
                                     final String scope,
                                     final String token_secret) {
        // A fixed 0 is passed ahead of the token fields. Each null String becomes "", while the
        // numbers pass through unchanged.
        return new AutoParcel_TokenEntity(
                0,
                access_token == null ? "" : access_token,
                token_type == null ? "" : token_type,
                refresh_time,
                expires_in,
                refresh_token == null ? "" : refresh_token,
                scope == null ? "" : scope,
                token_secret == null ? "" : token_secret);
    }

    /**
     * A null object returns null. Absent keys fall back to "" or 0. refresh_time is read as a
     * long, while expires_in is read as an int.
     */
    public static TokenEntity parse(final JSONObject jObject) {
        return jObject == null ? null : TokenEntity.create(
                jObject.optString("access_token", ""),
                jObject.optString("token_type", ""),
                jObject.optLong("refresh_time", 0),
                jObject.optInt("expires_in", 0),
                jObject.optString("refresh_token", ""),
                jObject.optString("scope", ""),
                jObject.optString("token_secret", "")
        );
    }

    public abstract String access_token();
    public abstract String token_type();
    public abstract long refresh_time();
    public abstract int expires_in();
    public abstract String refresh_token();
    public abstract String scope();
    public abstract String token_secret();

}
