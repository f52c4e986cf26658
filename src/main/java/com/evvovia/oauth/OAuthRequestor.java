/*
 * Makes one signed GET with the user's token and secret. A scribe service is built from the
 * OAuthParams on every call, each query entry is added as a query-string parameter, and the
 * request is signed and sent. The call blocks until the body arrives.
 */
package com.evvovia.oauth;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.oauth.OAuthService;

import java.util.Map;

/**
 * Signed calls on behalf of a user who signed in through OAuthActivity. Blocking.
 */
public final class OAuthRequestor {
    private OAuthRequestor() {
    }

    public static String get(OAuthParams params, String token, String secret, String url,
                             Map<String, String> query) throws Exception {
        // The service is rebuilt on every call, so nothing is cached between requests; it must use
        // the same params as the sign-in that issued the token.
        OAuthService service = new ServiceBuilder()
                .provider(params.getApiProvider())
                .apiKey(params.getApiKey())
                .apiSecret(params.getApiSecret())
                .callback(params.getCallback())
                .build();
        OAuthRequest request = new OAuthRequest(Verb.GET, url);
        // An empty map adds no parameters; a null map throws before anything is sent.
        for (Map.Entry<String, String> entry : query.entrySet()) {
            request.addQuerystringParameter(entry.getKey(), entry.getValue());
        }
        service.signRequest(new Token(token, secret), request);
        // Network or signing errors are not caught here; they reach the caller through the throws
        // clause.
        return request.send().getBody();
    }
}
