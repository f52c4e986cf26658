/*
 * Keeps a registry of named SharedPreferences files so that all of them can be wiped together.
 * register records each new name once in the "_preferences_manager" file under numbered slots with
 * a running count. clearAll walks the slots, clears each recorded file, then clears the registry
 * and the default preferences. Both methods lock on the class while they read and write the count.
 */
package com.evvovia.duorey.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class PreferencesManager {
	private static final String TAG = PreferencesManager.class.getSimpleName();
	
	public static void clearAll(Context context) {
		synchronized (PreferencesManager.class) {
			// These keys must match the ones register writes, or clearAll will find no slots.
			final String KEY_REGISTERED_PREFERENCES = "_preferences_manager";
			final String KEY_PREFERENCE_LENGTH = "_preference_length";
			final String KEY_LENGTH_FORMATTER_STRING = "_length$%1$d";
			final String KEY_MODE_FORMATTER_STRING = "_mode$%1$d";
			
	        SharedPreferences sp = context.getSharedPreferences(KEY_REGISTERED_PREFERENCES, Context.MODE_PRIVATE);
	        // With a count of 0 the registry loop is skipped, but the default preferences below
	        // are still cleared.
	        int length = sp.getInt(KEY_PREFERENCE_LENGTH, 0);
	        if (length > 0) {
	        	for (int index = 0; index < length; index++) {
					String lengthString = String.format(Locale.US, KEY_LENGTH_FORMATTER_STRING, index);
					String modeString = String.format(Locale.US, KEY_MODE_FORMATTER_STRING, index);
					String preferenceName = sp.getString(lengthString, "");
					// A slot with no stored name is skipped rather than opening a file with an
					// empty name.
					if (preferenceName != null && preferenceName.length() != 0) {
						int mode = sp.getInt(modeString, Context.MODE_PRIVATE);
						SharedPreferences preferences = context.getSharedPreferences(preferenceName, mode);
						if (preferences != null) {
							preferences.edit().clear().commit();
						}
					}
				}
	        	
	        	// Clearing the registry resets the count to 0, so the next register starts again
	        	// at slot 0.
	        	sp.edit().clear().commit();
			}
	        
	        // Clear the default preferences
	        sp = PreferenceManager.getDefaultSharedPreferences(context);
	        sp.edit().clear().commit();
		}
	}
	
	public static void register(Context context, String preferenceName) {
		// An empty name is ignored; a null name throws NullPointerException here.
		if (preferenceName.length() != 0) {
			final String KEY_REGISTERED_PREFERENCES = "_preferences_manager";
			final String KEY_PREFERENCE_LENGTH = "_preference_length";
			final String KEY_PREFERENCE_FORMATTER_STRING = "_pref$%1$s";
			final String KEY_LENGTH_FORMATTER_STRING = "_length$%1$d";
			final String KEY_MODE_FORMATTER_STRING = "_mode$%1$d";
			
			SharedPreferences sp = context.getSharedPreferences(KEY_REGISTERED_PREFERENCES, Context.MODE_PRIVATE);
			
			String registerKey = String.format(Locale.US, KEY_PREFERENCE_FORMATTER_STRING, preferenceName);
			String preferences = sp.getString(registerKey, null);
			// The "_pref$" entry makes registration idempotent, so a name that was already stored
			// takes no new slot.
			if (preferences == null || preferences.length() <= 0) {
				synchronized (PreferencesManager.class) {
					int length = sp.getInt(KEY_PREFERENCE_LENGTH, 0);
					// Example: registering "player" with count 0 writes "_pref$player" and
					// "_length$0" as "player", "_mode$0" as MODE_PRIVATE, and sets the count to 1.
					final String lengthKey = String.format(Locale.US, KEY_LENGTH_FORMATTER_STRING, length);
					final String modeKey = String.format(Locale.US, KEY_MODE_FORMATTER_STRING, length);
					
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(registerKey, preferenceName);
					editor.putString(lengthKey, preferenceName);
					editor.putInt(modeKey, Context.MODE_PRIVATE);
					editor.putInt(KEY_PREFERENCE_LENGTH, ++length);
					editor.commit();
				}
			}
		}
    }
			
}
