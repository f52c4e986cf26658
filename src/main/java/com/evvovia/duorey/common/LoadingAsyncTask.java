/*
 * AsyncTask base that can show a loading dialog while the work runs. onPreExecute shows it,
 * onPostExecute dismisses it, and cancelling the dialog cancels the task with interruption.
 * Subclasses that override either hook must call super to keep this.
 */
package com.evvovia.duorey.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.evvovia.duorey.R;

public abstract class LoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements DialogInterface.OnCancelListener {
	private AlertDialog dialog;
	public Context context;
	private boolean showDialog;
	
	public LoadingAsyncTask(Context context, boolean showDialog) {
		this.context = context;
		this.showDialog = showDialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		cancel(true);
	}
	
	@Override
	protected void onPostExecute(Result result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (showDialog) {
			View view = View.inflate(context, R.layout.dialog_loading, null);
			// The dialog is built on the stored context, so that context must be able to show a
			// window, such as an Activity.
			dialog = new AlertDialog.Builder(context, R.style.AppDialog)
									.setOnCancelListener(this)
									.setView(view)
									.create();
			dialog.show();
		}
	}

}
