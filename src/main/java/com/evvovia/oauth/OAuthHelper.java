/*
 * Runs an OAuth sign-in through Scribe: it builds a service from the given parameters, returns the
 * authorization URL, reads the verifier from the redirect URL and trades it for an access token.
 * For version 1, loadAuthorizationUrl must run before loadAccessToken on the same instance,
 * because the request token it fetches is kept here.
 */
package com.evvovia.oauth;

import android.net.Uri;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class OAuthHelper {

    private OAuthParams mOAuthParams;

    private OAuthService mOAuthService;
    /**
     * Set only when the version is 1, so for other versions loadAccessToken passes null here.
     */
    private Token mRequestToken;

    public OAuthHelper(OAuthParams oauthParams) {
        mOAuthParams = oauthParams;
        mOAuthService = new ServiceBuilder()
                .provider(mOAuthParams.getApiProvider())
                .apiKey(mOAuthParams.getApiKey())
                .apiSecret(mOAuthParams.getApiSecret())
                .callback(mOAuthParams.getCallback())
                .build();
    }

    public Verifier checkVerifierFromUrl(String url) {
        String callback = mOAuthParams.getCallback();
        if (url.startsWith(callback)) {
            // Version 1 redirects carry oauth_verifier, and any other version is read from code;
            // null is returned if the URL or the parameter does not match.
            String param = (mOAuthParams.getVersion() == 1) ? "oauth_verifier" : "code";
            Uri uri = Uri.parse(url);
            String token = uri.getQueryParameter(param);
            if (token != null) {
                return new Verifier(token);
            }
        }

        return null;
    }

    public Token loadAccessToken(Verifier verifier) {
        return mOAuthService.getAccessToken(mRequestToken, verifier);
    }

    public String loadAuthorizationUrl() {
        if (mOAuthParams.getVersion() == 1) {
            mRequestToken = mOAuthService.getRequestToken();
        }

        return mOAuthService.getAuthorizationUrl(mRequestToken);
    }
}
