/*
 * Keeps a registry of app preference files inside a private preferences file so that all of them
 * can be wiped together later. registerSharedPreferences records each name once under the next
 * free index, together with its open mode. clearApplicationUserData walks those indices, clears
 * each file with its recorded mode, and then empties the registry and the default preferences.
 * Both methods lock on the class while they read and write the index count.
 */
package com.evvovia.duorey.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public class ApplicationUserDataManager {
	
    private static final String TAG = ApplicationUserDataManager.class.getSimpleName();

    /**
     * This is the registry file. The format keys below are filled with an index or a name, so
     * index 0 uses "_length$0" and "_mode$0".
     */
    private static final String  PREFERENCES_NAME        = "_preferences_manager";
    private static final String  PREFERENCE_MODE_FORMAT  = "_mode$%1$d";
    /**
     * This key is built from the preferences name itself and serves only as an already-registered
     * marker.
     */
    private static final String  PREFERENCE_NAME_FORMAT  = "_pref$%1$s";
    private static final String  PREFERENCE_LENGTH       = "_preference_length";
    private static final String  LENGTH_KEY_FORMAT       = "_length$%1$d";

	/**
     * register preferences for clearing, see {@link #clearApplicationUserData(android.content.Context)}
     * @param preferencesName name of the preferences file
     * @param mode mode the preferences file is opened with
     */
    public static void registerSharedPreferences(Context context, String preferencesName, int mode){
    	if(preferencesName == null || preferencesName.length() == 0){
    		return;
    	}
    	
    	SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    	
    	String preference_name_format = String.format(Locale.US, PREFERENCE_NAME_FORMAT, preferencesName);
    	String prefName = preferences.getString(preference_name_format, null);
    	// A name that is already registered returns early, so a later call with a different mode
    	// keeps the first mode.
    	if(prefName != null && prefName.length() > 0){
    		return;
    	}
    	
    	synchronized (ApplicationUserDataManager.class) {
    		// The stored count is the next free index. With two files registered it is 2, so the
    		// new entry goes to "_length$2" and "_mode$2" and the count becomes 3.
    		int length = preferences.getInt(PREFERENCE_LENGTH, 0);
        	String lengthKey = String.format(Locale.US, LENGTH_KEY_FORMAT, length);
        	String modeKey = String.format(Locale.US, PREFERENCE_MODE_FORMAT, length);
        	
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(preference_name_format, preferencesName);
			editor.putString(lengthKey, preferencesName);
			editor.putInt(modeKey, mode);
			length ++;
			editor.putInt(PREFERENCE_LENGTH, length);
			// commit writes synchronously, so the new count is stored before the lock is released.
			editor.commit();
			
			Log.d(TAG, "@registerSharedPreferences lengthKey:" + lengthKey + ", preferencesName:" + preferencesName + ", modeKey:" + modeKey + ", mode:" + mode);
		}
    }

	/**
     * clears every preferences file registered via
     * {@link #registerSharedPreferences(android.content.Context, String, int)}, then the default preferences
	 * @param context
	 */
	public static void clearApplicationUserData(Context context){
		synchronized (ApplicationUserDataManager.class) {
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			int length = preferences.getInt(PREFERENCE_LENGTH, 0);
			if(length > 0){
				for (int i = 0; i < length; i++) {
					String lengthKey = String.format(Locale.US, LENGTH_KEY_FORMAT, i);
					String modeKey = String.format(Locale.US, PREFERENCE_MODE_FORMAT, i);
					
					// An empty name is skipped rather than ending the loop, and each file is
					// reopened with the mode recorded for it, or MODE_PRIVATE if none was
					// recorded.
					String prefName = preferences.getString(lengthKey, "");
					if(prefName == null || prefName.length() == 0){
						continue;
					}
					
					int prefMode = preferences.getInt(modeKey, Context.MODE_PRIVATE);
					SharedPreferences prefCache = context.getSharedPreferences(prefName, prefMode);
					if(prefCache != null){
						prefCache.edit().clear().commit();
					}
					
		    		Log.d(TAG, "@clearApplicationUserData lengthKey:" + lengthKey + ", prefName:" + prefName + ", modeKey:" + modeKey + ", prefMode:" + prefMode);
				}

				// Clearing the registry resets the count to zero, so later registrations start
				// again at index 0.
				preferences.edit().clear().commit();
			}
			
			PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		}
	}
}
