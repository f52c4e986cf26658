package com.evvovia.duorey.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvovia.duorey.R;
import com.evvovia.duorey.common.AnalyticsTracker;
import com.evvovia.duorey.common.BindView;
import com.evvovia.duorey.ui.InputValidator;

/**
 * Email signup form. Fields are checked when they lose focus and again on submit.
 */
public class SignupActivity extends BaseActivity implements View.OnFocusChangeListener {

    @BindView(viewId = R.id.username)
    private EditText usernameField;
    @BindView(viewId = R.id.password)
    private EditText passwordField;

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, SignupActivity.class);
        // Request code 3 identifies this screen's result to the caller.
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
        // Checks only when focus leaves a field, so errors do not appear while typing.
        if (!hasFocus) {
            EditText field = null;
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
                // The username is checked first. If both fields are invalid, only the username
                // shows an error until it is fixed.
                if (!InputValidator.isValidUsername(username)) {
                    usernameField.setError(getString(R.string.signup_error_username));
                } else if (!InputValidator.isValidPassword(password)) {
                    passwordField.setError(getString(R.string.signup_error_password));
                } else {
                    new SignupActivity$1(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{username, password});
                }
                // Sent on every press, whether or not validation passed.
                AnalyticsTracker.getInstance().sendEvent("F_login_email", "Click_creat", "creat_account");
                break;
            case R.id.login:
                LoginActivity.start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, such as from the login screen, also closes signup with RESULT_OK,
        // whatever the request code.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
