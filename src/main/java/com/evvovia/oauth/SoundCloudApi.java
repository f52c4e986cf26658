package com.evvovia.oauth;

import org.scribe.builder.api.DefaultApi20;
import org.scribe.extractors.AccessTokenExtractor;
import org.scribe.extractors.JsonTokenExtractor;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Verb;
import org.scribe.utils.OAuthEncoder;

/**
 * SoundCloud's OAuth 2 endpoints, which scribe does not ship. The token endpoint wants
 * grant_type, which scribe's OAuth 2 service does not send, so it rides on the endpoint URL.
 */
public class SoundCloudApi extends DefaultApi20 {
    @Override
    public String getAccessTokenEndpoint() {
        return "https://api.soundcloud.com/oauth2/token?grant_type=authorization_code";
    }

    @Override
    public String getAuthorizationUrl(OAuthConfig config) {
        return "https://soundcloud.com/connect?response_type=code&client_id=" + config.getApiKey()
                + "&redirect_uri=" + OAuthEncoder.encode(config.getCallback());
    }

    @Override
    public Verb getAccessTokenVerb() {
        return Verb.POST;
    }

    @Override
    public AccessTokenExtractor getAccessTokenExtractor() {
        return new JsonTokenExtractor();
    }
}
