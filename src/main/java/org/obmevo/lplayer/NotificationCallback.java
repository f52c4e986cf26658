package org.obmevo.lplayer;

import android.app.Service;
import android.os.Bundle;

/**
 * Gets a service, parameters and a what code when that service should go foreground, and returns
 * an int.
 */
public interface NotificationCallback {
	
	public int onStartForeground(Service service,
                                 Bundle params,
                                 int what);
	
}
