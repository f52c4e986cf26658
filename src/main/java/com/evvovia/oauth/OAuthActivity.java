/*
 * Runs an OAuth sign-in inside a WebView. onCreate builds the helper from the parcelled
 * OAuthParams and fetches the authorization URL on a background thread. Each URL the page then
 * navigates to is checked for a verifier. When one appears, a second background task swaps it for
 * an access token, puts the token in the result and finishes. Either task failing ends the
 * activity without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.evvovia.oauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.scribe.model.Token;
import org.scribe.model.Verifier;

/**
 * Shows the provider's sign-in page and waits for the callback URL. On success it returns
 * RESULT_OK with the access "token" and "secret" (and, from an OAuth 1 provider that sends them,
 * "user_id" and "screen_name"); otherwise RESULT_CANCELED.
 */
public class OAuthActivity extends Activity {
    private static final String EXTRA_PARAMS = "extra_oauth_params";

    private OAuthHelper helper;
    private WebView webView;

    /**
     * requestCode comes back unchanged in the caller's onActivityResult; the params go into the
     * Intent as a Parcelable and are rebuilt in onCreate.
     */
    public static void start(Activity activity, OAuthParams params, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class)
                .putExtra(EXTRA_PARAMS, params), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        helper = new OAuthHelper((OAuthParams) getIntent().getParcelableExtra(EXTRA_PARAMS));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null verifier means this URL is not the callback, so returning false lets the
                // WebView load the page as usual; true stops the load and starts the token
                // exchange.
                Verifier verifier = helper.checkVerifierFromUrl(url);
                if (verifier == null) {
                    return false;
                }
                // The token exchange is a network call, so it runs on the thread pool;
                // onPostExecute then comes back on the main thread to set the result.
                new AccessTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, verifier);
                return true;
            }
        });
        new AuthorizationUrlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private final class AuthorizationUrlTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Any RuntimeException from the helper becomes null, which onPostExecute treats as
                // failure and answers by closing the activity.
                return helper.loadAuthorizationUrl();
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String url) {
            if (url == null) {
                finish();
            } else {
                webView.loadUrl(url);
            }
        }
    }

    private final class AccessTokenTask extends AsyncTask<Verifier, Void, Token> {
        @Override
        protected Token doInBackground(Verifier... verifiers) {
            try {
                return helper.loadAccessToken(verifiers[0]);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Token token) {
            if (token != null) {
                // Prefixing the raw response with a dummy scheme and host lets Uri read it as a
                // query string; for a body such as oauth_token=a&user_id=42,
                // getQueryParameter("user_id") yields "42", and keys the provider did not send
                // come back null.
                Uri reply = Uri.parse("oauth://token?" + token.getRawResponse());
                setResult(RESULT_OK, new Intent()
                        .putExtra("token", token.getToken())
                        .putExtra("secret", token.getSecret())
                        .putExtra("user_id", reply.getQueryParameter("user_id"))
                        .putExtra("screen_name", reply.getQueryParameter("screen_name")));
            }
            // Runs on success and failure alike; with no setResult call the result stays
            // RESULT_CANCELED.
            finish();
        }
    }
}
