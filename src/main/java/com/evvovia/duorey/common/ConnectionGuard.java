/*
 * Asks the user before mobile data is used, then reports the answer through a ResultCallback. When
 * a mobile network is connected and mobile data isn't allowed, a dialog is shown and the callback
 * runs later from OK (true), cancel (false) or dismissal (false). Otherwise the callback runs at
 * once with true. The mobile network is read live, so the dialog appears even while Wi-Fi is also
 * connected.
 */
package com.evvovia.duorey.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evvovia.duorey.R;

public final class ConnectionGuard {
	Activity activity;

	public ConnectionGuard(Activity activity) {
		this.activity = activity;
	}
	
	public final void checkNetwork(final ResultCallback callback){
		if (ConnectivityHelper.isNetworkAvailable() && !AppUtil.isMobileDataAllowed(activity)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
  		  	builder.setMessage(activity.getString(R.string.alert_dialog_network_message));
  		  	builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
  		    	@Override
  		    	public final void onClick(DialogInterface dlg, int which) {
  		    		// Records the consent before reporting success, so the callback already sees
  		    		// mobile data as allowed.
  		    		AppUtil.setMobileDataAllowed(activity, true, false);
  		    		
  		    		if (callback != null) {
  						callback.onResult(true);
					}
  		    	}
  		    });
  		  	builder.setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
  		    	@Override
  		    	public final void onClick(DialogInterface dlg, int which) {
  		    		if (callback != null) {
  						callback.onResult(false);
					}
  		    	}
  		    });
  		  	// Dismissing with back or an outside tap declines, as the cancel button does.
  		  	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
  		  		@Override
  		  		public final void onCancel(DialogInterface dlg) {
  		  			if (callback != null) {
  		  				callback.onResult(false);
  		  			}
  		  		}
  		  	});
  		  	// show returns straight away, so the caller must not treat the return of checkNetwork
  		  	// as the answer.
  		  	builder.show();
		} else {
			callback.onResult(true);
		}
	}
}
