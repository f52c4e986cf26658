/*
 * Sends the edited profile fields to the session logic in the background and, on success, finishes
 * ProfileInfoActivity with RESULT_OK; a RequestException is shown as a toast and the activity
 * stays open.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.UserEntity;

final class ProfileUpdateTask extends LoadingAsyncTask {
    final ProfileInfoActivity activity;

    ProfileUpdateTask(ProfileInfoActivity activity, Context context) {
        super(context, true);
        this.activity = activity;
    }

    /**
     * Takes avatar, background, name and description in that order and returns what 1 with the
     * updated user or -1 with the RequestException.
     */
    private static Message updateProfile(String... params) {
        Message message = new Message();
        try {
            UserEntity user = ServiceLocator.getSessionLogic().updateUserInfo(params[0], params[1], params[2], params[3]);
            message.what = 1;
            message.obj = user;
        } catch (RequestException e) {
            message.what = -1;
            message.obj = e;
        }
        return message;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return updateProfile((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object resultObject) {
        Message result = (Message) resultObject;
        if (activity.isDestroyed()) {
            return;
        }

        super.onPostExecute(result);

        switch (result.what) {
            // what -1 only ever carries a RequestException here, so the cast holds.
            case -1: {
                RequestException e = (RequestException) result.obj;
                e.showToast(context);
                break;
            }

            // Any other what, which here is only 1, counts as success; the returned user is not
            // used.
            default: {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            }
        }
    }
}
