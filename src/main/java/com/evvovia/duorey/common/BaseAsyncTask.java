/*
 * Base AsyncTask that can show a cancelable loading dialog while it runs. onPreExecute shows the
 * dialog only when requested, cancelling the dialog cancels the task with interruption, and
 * onPostExecute dismisses it, so subclasses that override onPostExecute should call super.
 */
package com.evvovia.duorey.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import com.evvovia.duorey.R;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements DialogInterface.OnCancelListener {
    protected Context mContext;
    private boolean mShowDialog;
    private AlertDialog mAlertDialog;

    protected BaseAsyncTask(Context context, boolean showDialog) {
        mContext = context;
        mShowDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (mShowDialog) {
            View view = View.inflate(mContext, R.layout.dialog_loading, null);
            // The task itself is the dialog's cancel listener, so a back press on the dialog
            // reaches onCancel.
            mAlertDialog = new AlertDialog.Builder(mContext, R.style.AppDialog).setOnCancelListener(this).setView(view)
                    .create();
            mAlertDialog.show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancel(true);
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

}
