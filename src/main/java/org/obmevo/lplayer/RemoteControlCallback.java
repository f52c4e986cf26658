package org.obmevo.lplayer;

import android.os.Bundle;

/**
 * Single callback that takes start arguments and flags and returns an int.
 */
public interface RemoteControlCallback {
	
	int onStart(Bundle args, int flags);

}
