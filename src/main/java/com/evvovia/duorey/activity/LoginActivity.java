/*
 * Email login screen. onClick serves the login and find-password buttons: login checks the email,
 * then the password, marking the first bad field, and only when both pass runs a LoadingAsyncTask
 * on the thread pool that calls the account logic's login in the background. Success sets
 * RESULT_OK and finishes; failure shows a toast. Leaving a field also validates it, and analytics
 * events are sent on create, destroy and each button click.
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
import com.evvovia.duorey.models.UserEntity;
import com.evvovia.duorey.ui.InputValidator;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {

    @BindView(viewId = R.id.username)
    private EditText usernameEditText;
    @BindView(viewId = R.id.password)
    private EditText passwordEditText;

    /**
     * Opened for a result with request code 0; the caller sees RESULT_OK only after a successful
     * login.
     */
    public static void start(Activity source) {
        Intent intent = new Intent(source, LoginActivity.class);
        source.startActivityForResult(intent, 0);
    }

    /**
     * Only the login and findPassword ids are handled; any other view id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // Email is checked before password, so with both invalid only the username field
                // gets an error.
                if (!InputValidator.isValidEmail(username)) {
                    usernameEditText.setError(getString(R.string.login_error_username));
                } else if (!InputValidator.isValidPassword(password)) {
                    passwordEditText.setError(getString(R.string.login_error_password));
                } else {
                    new LoadingAsyncTask(activityContext, true) {
                        protected final Object doInBackground(Object[] params) {
                            return login((String[]) params);
                        }

                        protected final void onPostExecute(Object result) {
                            Message message = (Message) result;
                            super.onPostExecute(message);
                            if (!isDestroyed()) {
                                switch (message.what) {
                                    case -1:
                                        RequestException exception = (RequestException) message.obj;
                                        // Error type 4 shows this screen's own login-error text;
                                        // any other type shows the exception's own toast.
                                        if (exception.errorType == 4) {
                                            Toast.makeText(context,
                                                    R.string.login_login_error,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            exception.showToast(context);
                                        }
                                        break;
                                    default:
                                        // The returned user in message.obj is not read here.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                        break;
                                }
                            }
                        }

                        // args[0] is the username and args[1] the password, in the order passed to
                        // executeOnExecutor; only RequestException is caught.
                        private Message login(String... args) {
                            Message message = new Message();
                            try {
                                UserEntity user = ServiceLocator.getAccountLogic()
                                        .login(args[0], args[1]);
                                message.what = 1;
                                message.obj = user;
                            } catch (RequestException exception) {
                                message.what = -1;
                                message.obj = exception;
                            }
                            return message;
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{username,
                            password});
                }
                // Sent after every login click, whether validation passed or not, and before the
                // request finishes.
                AnalyticsTracker.getInstance().sendEvent("F_login_email_login",
                        "Click_login_email_login_1", "login_email_1");
                break;
            case R.id.findPassword:
                // The find screen finishes on a successful reset without setting a result, so this
                // screen stays open.
                FindActivity.start(this);
                AnalyticsTracker
                        .getInstance().sendEvent("F_login_email_login", "Click_findpassword",
                        "find_password");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        AnalyticsTracker.getInstance().sendEvent("F_login_email_login", "in",
                "login_email_login_in");
        // This activity validates each field when it loses focus.
        usernameEditText.setOnFocusChangeListener(this);
        passwordEditText.setOnFocusChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnalyticsTracker.getInstance().sendEvent("F_login_email_login",
                "out", "login_email_login_out");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus loss is checked, so typing in a field never shows an error before leaving it.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.username:
                    // Focus loss uses the sign-up error strings, while a login click uses the
                    // login strings.
                    if (!InputValidator.isValidEmail(usernameEditText.getText().toString())) {
                        usernameEditText.setError(getString(R.string.signup_error_username));
                    }
                    break;
                case R.id.password:
                    if (!InputValidator.isValidPassword(passwordEditText.getText().toString())) {
                        passwordEditText.setError(getString(R.string.signup_error_password));
                    }
                    break;
            }
        }
    }
}
