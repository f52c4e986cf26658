/*
 * Checks per thread whether a SoundCloud token is stored, and hands the token over. isAuthorized
 * loads the token and keeps it in a thread-local when its access token is non-empty. consumeToken
 * then returns it and clears the flag, so both calls must run on the same thread and in that
 * order.
 */
package com.evvovia.duorey.common;

import com.evvovia.duorey.models.TokenEntity;

import org.apache.commons.lang3.StringUtils;

public final class SoundCloudAuth {
	private static final ThreadLocal<TokenEntity> tokenHolder = new ThreadLocal<TokenEntity>();
	private static final ThreadLocal<Boolean> authorizedFlag = new ThreadLocal<Boolean>();
	
	public static boolean isAuthorized(){
		boolean result = true;
		authorizedFlag.set(true);
		
		LocalStorage lsm = new LocalStorage();
        TokenEntity token = lsm.loadToken("key_token_soundcloud");
        if (token == null || StringUtils.isEmpty(token.access_token())) 
        	result = false;
        else
        	tokenHolder.set(token);
		
		return result;
	}
	
	public static TokenEntity consumeToken(){
		// On a thread that never called isAuthorized, get() returns null and unboxing it throws
		// NullPointerException.
		if (!authorizedFlag.get())
			new IllegalStateException("You must invoke isAuthorizedForSoundCloud(Context context) method before.");
		TokenEntity token = tokenHolder.get();
		authorizedFlag.set(false);
		return token;
	}	
}
