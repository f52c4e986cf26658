/*
 * Password-reset screen: onClick validates the entered email and, when it passes, runs a
 * LoadingAsyncTask on the thread pool that asks the account logic to reset the password. The
 * background step packs the outcome into a Message, what 1 with obj true or what -1 with the
 * RequestException, and onPostExecute turns that into a toast on the main thread, finishing the
 * screen on success.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.ui.InputValidator;

public class FindActivity extends BaseActivity {

    @BindView(viewId = R.id.email)
    private EditText emailEditText;

    /**
     * Opened for a result with request code 0; this screen sets no result before finishing.
     */
    public static void start(Activity source) {
        Intent intent = new Intent(source, FindActivity.class);
        source.startActivityForResult(intent, 0);
    }

    public void onClick(View v) {
        // The analytics event is sent on every click, before validation.
        AnalyticsTracker.getInstance().sendEvent("F_login_email_login_find",
                "Click_findpassword_1", "send_mail");
        String email = emailEditText.getText().toString();
        // An invalid email only marks the field with an error; no request is sent.
        if (!InputValidator.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.find_error_email));
        } else {
            new LoadingAsyncTask(activityContext, true) {
                protected final Object doInBackground(Object[] params) {
                    return requestPasswordReset((String[]) params);
                }

                protected final void onPostExecute(Object result) {
                    Message message = (Message) result;
                    super.onPostExecute(message);
                    // A result arriving after the screen is destroyed is dropped, so no toast or
                    // finish runs on a destroyed screen.
                    if (!isDestroyed()) {
                        switch (message.what) {
                            case -1:
                                RequestException exception = (RequestException) message.obj;
                                // Error type 4 gets this screen's own send-error text; every other
                                // type shows the exception's own toast.
                                if (exception.errorType == 4) {
                                    Toast.makeText(context,
                                            R.string.find_send_error,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    exception.showToast(context);
                                }
                                break;
                            default:
                                if ((Boolean) message.obj) {
                                    Toast.makeText(context,
                                            R.string.find_send_success,
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    // Finishing returns to the screen that started this one, such
                                    // as the login screen.
                                    finish();
                                }
                                break;
                        }
                    }
                }

                // args[0] is the email passed to executeOnExecutor; only RequestException is
                // caught, so any other exception leaves doInBackground.
                private Message requestPasswordReset(String... args) {
                    Message message = new Message();
                    try {
                        ServiceLocator.getAccountLogic().resetPassword(args[0]);
                        message.what = 1;
                        message.obj = true;
                    } catch (RequestException exception) {
                        message.what = -1;
                        message.obj = exception;
                    }
                    return message;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{email});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
    }
}
