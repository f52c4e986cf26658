package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.UserEntity;

/**
 * Creates the account in the background.
 */
final class SignupActivity$1 extends LoadingAsyncTask {

    final SignupActivity activity;

    SignupActivity$1(SignupActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    private static Message signUp(String... params) {
        Message msg = new Message();
        try {
            // params must be in the order username, password, as built in SignupActivity.onClick.
            UserEntity entity = ServiceLocator.getAccountLogic().signUp(params[0], params[1]);
            // 1 marks success with the new user in obj; -1 marks failure with the exception.
            msg.what = 1;
            msg.obj = entity;
        } catch (RequestException e) {
            msg.what = -1;
            msg.obj = e;
        }
        return msg;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return signUp(((String[]) params));
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (activity.isDestroyed()) {
            return;
        }
        Message msg = (Message) o;
        switch (msg.what) {
            // Any code other than -1 is success: report RESULT_OK and close.
            default:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case -1:
                ((RequestException) msg.obj).showToast(context);
                break;
        }
    }
}
