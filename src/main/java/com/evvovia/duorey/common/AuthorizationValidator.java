/*
 * Checks for a stored SoundCloud token and hands it to later code on the same thread through
 * thread-locals. isAuthorizedForSoundCloud loads the token saved under "key_token_soundcloud",
 * caches it only when its access token is non-empty, and sets a per-thread flag.
 * getSoundCloudToken is meant to follow it on that same thread; it returns the cached token and
 * clears the flag.
 */
package com.evvovia.duorey.common;

import android.content.Context;

import com.evvovia.duorey.models.TokenEntity;

import org.apache.commons.lang3.StringUtils;

public class AuthorizationValidator {

    private static final ThreadLocal<TokenEntity> soundCloudToken = new ThreadLocal<TokenEntity>();
    private static final ThreadLocal<Boolean> isInvokeAuthorizationValidatorMethodForSoundCloud = new ThreadLocal<Boolean>();

    public static boolean isNeedToRefreshTokenForSoundCloud(Context context, TokenEntity token) {
        // This always returns false, whatever context and token are passed.
        return false;
    }

    public static boolean isAuthorizedForSoundCloud(Context context) {
        isInvokeAuthorizationValidatorMethodForSoundCloud.set(true);
        SharedHelper sharedHelper = new SharedHelper();
        TokenEntity tokenEntity = sharedHelper.loadTokenEntity("key_token_soundcloud");
        if (tokenEntity != null && !StringUtils.isEmpty(tokenEntity.access_token())) {
            soundCloudToken.set(tokenEntity);
            return true;
        }
        return false;
    }

    public static TokenEntity getSoundCloudToken() {
        if (!isInvokeAuthorizationValidatorMethodForSoundCloud.get()) {
            new IllegalStateException("You must invoke isAuthorizedForSoundCloud(Context context) method before.");
        }
        TokenEntity tokenEntity = soundCloudToken.get();
        isInvokeAuthorizationValidatorMethodForSoundCloud.set(false);
        return tokenEntity;
    }

}
