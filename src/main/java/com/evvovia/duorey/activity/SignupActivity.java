/*
 * Runs the account creation screen, which is opened for a result with request code 3. The username
 * and password are checked with InputValidator when a field loses focus and again when the create
 * button is pressed; only when both pass does SignupTask call the account service's signUp off the
 * main thread. Success from SignupTask, or a RESULT_OK coming back from LoginActivity, sets
 * RESULT_OK and finishes, so the caller gets the same result whichever way the user got in.
 */
package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.ui.InputValidator;

public class SignupActivity extends BaseActivity implements View.OnFocusChangeListener {

    @BindView(viewId = R.id.username)
    private EditText usernameField;
    @BindView(viewId = R.id.password)
    private EditText passwordField;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, SignupActivity.class);
        // Request code 3 is what the caller's onActivityResult receives when this screen closes.
        activity.startActivityForResult(starter, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        AnalyticsTracker.getInstance().sendEvent("F_login_email", "in", "login_email_in");

        usernameField.setOnFocusChangeListener(this);
        passwordField.setOnFocusChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.getInstance().sendEvent("F_login_email", "out", "login_email_out");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks run only when focus leaves a field, so no error appears while the user is still
        // typing.
        if (!hasFocus) {
            EditText field = null;
            // Views other than the two fields leave field null and do nothing.
            switch (v.getId()) {
                case R.id.username:
                    field = usernameField;
                    if (!InputValidator.isValidUsername(field.getText().toString())) {
                        field.setError(getString(R.string.signup_error_username));
                    }
                    break;
                case R.id.password:
                    field = passwordField;
                    if (!InputValidator.isValidPassword(field.getText().toString())) {
                        field.setError(getString(R.string.signup_error_password));
                    }
                    break;
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createAccount:
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                // The username is checked first; if both are invalid, only the username error is
                // shown on this click.
                if (!InputValidator.isValidUsername(username)) {
                    usernameField.setError(getString(R.string.signup_error_username));
                } else if (!InputValidator.isValidPassword(password)) {
                    passwordField.setError(getString(R.string.signup_error_password));
                } else {
                    // The username goes at index 0 and the password at 1, the order in which
                    // signUp reads them.
                    new SignupTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{username, password});
                }
                // Sent on every press of the create button, whether or not the input passed
                // validation.
                AnalyticsTracker.getInstance().sendEvent("F_login_email", "Click_creat", "creat_account");
                break;
            case R.id.login:
                // The login screen's result comes back to onActivityResult below.
                LoginActivity.start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from any screen started here closes this
        // one with RESULT_OK as well.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    static final class SignupTask extends LoadingAsyncTask {

        final SignupActivity activity;

        SignupTask(SignupActivity activity, Context context) {
            super(context, true);
            this.activity = activity;
        }

        /**
         * Wraps the outcome in a Message: what 1 with the returned UserEntity, or what -1 with the
         * RequestException.
         */
        private static Message signUp(String... params) {
            Message msg = new Message();
            try {
                UserEntity entity = ServiceLocator.getAccountLogic().signUp(params[0], params[1]);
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
            // Skips the result when the task finishes after the activity is gone.
            if (activity.isDestroyed()) {
                return;
            }
            Message msg = (Message) o;
            // Any what other than -1 counts as success and ends the screen with RESULT_OK; on -1
            // the exception shows its own toast and the form stays open.
            switch (msg.what) {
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
}
