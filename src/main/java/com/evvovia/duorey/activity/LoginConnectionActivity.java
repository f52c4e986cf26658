/*
 * Sign-in hub. Four buttons lead to sign-up, email login, or an OAuth screen for Twitter or
 * Facebook that is started for a result. onActivityResult hands the OAuth extras to the account
 * logic on a LoadingAsyncTask. Success opens the main screen and closes this one, and a
 * RequestException is shown as a toast. An OK result for any other request code opens the main
 * screen directly, with no server call.
 */
package com.evvovia.duorey.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.evvovia.duorey.R;
import com.evvovia.duorey.RequestException;
import com.evvovia.duorey.api.impl.ServiceLocator;
import com.evvovia.duorey.common.LoadingAsyncTask;
import com.evvovia.oauth.OAuthActivity;
import com.evvovia.oauth.OAuthParams;

/**
 * The sign-in hub shown while no user is stored: sign up or log in with an email, or sign in
 * with Twitter or Facebook. Any sign-in that succeeds opens the main screen.
 */
public class LoginConnectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the two OAuth screens. onActivityResult compares against them to choose
     * which login call to make.
     */
    private static final int REQUEST_TWITTER = 10;
    private static final int REQUEST_FACEBOOK = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_connection);
        findViewById(R.id.signup).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup:
                SignupActivity.start(this);
                break;
            case R.id.login:
                LoginActivity.start(this);
                break;
            case R.id.twitter:
                // The key, secret and callback for each provider come from string resources.
                OAuthActivity.start(this, new OAuthParams(1, OAuthParams.PROVIDER_TWITTER,
                        getString(R.string.twitter_api_key), getString(R.string.twitter_api_secret),
                        getString(R.string.twitter_api_callback)), REQUEST_TWITTER);
                break;
            case R.id.facebook:
                OAuthActivity.start(this, new OAuthParams(2, OAuthParams.PROVIDER_FACEBOOK,
                        getString(R.string.facebook_api_key), getString(R.string.facebook_api_secret),
                        getString(R.string.facebook_api_callback)), REQUEST_FACEBOOK);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, and the hub stays on screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        // An OK result for any request code other than the two OAuth ones counts as signed in.
        if (requestCode != REQUEST_TWITTER && requestCode != REQUEST_FACEBOOK) {
            openMain();
            return;
        }
        new LoadingAsyncTask<String, Void, Message>(activityContext, true) {
            @Override
            protected Message doInBackground(String... args) {
                // The outcome is packed into a Message. A success has what 1 with the account
                // result in obj; a failure has what -1 with the RequestException in obj.
                Message message = new Message();
                try {
                    // requestCode is final so the anonymous task can read it. Twitter takes all
                    // four extras in the order token, secret, user_id, screen_name. Facebook takes
                    // only args[0], the token.
                    message.obj = requestCode == REQUEST_TWITTER
                            ? ServiceLocator.getAccountLogic().loginWithTwitter(args[0], args[1], args[2], args[3])
                            : ServiceLocator.getAccountLogic().loginWithFacebook(args[0]);
                    message.what = 1;
                } catch (RequestException exception) {
                    message.what = -1;
                    message.obj = exception;
                }
                return message;
            }

            @Override
            protected void onPostExecute(Message message) {
                super.onPostExecute(message);
                if (message.what == -1) {
                    ((RequestException) message.obj).showToast(context);
                } else {
                    openMain();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getStringExtra("token"),
                data.getStringExtra("secret"), data.getStringExtra("user_id"),
                data.getStringExtra("screen_name"));
    }

    /**
     * finish takes the hub off the back stack, so Back from the main screen does not return here.
     */
    private void openMain() {
        MainActivity.startMainActivity(this);
        finish();
    }
}
