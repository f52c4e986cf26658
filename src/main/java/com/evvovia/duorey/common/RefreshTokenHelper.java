/*
 * Asks a token endpoint, read from the app's string resources, to refresh the stored Spotify
 * token. The token entity comes from SharedHelper, and nothing is sent if it is missing or its
 * refresh token is empty. The JSON body carries the grant type and refresh token. The request
 * overrides getHeaders to add HTTP Basic authorization and is queued on the shared HttpEngine.
 */
package com.evvovia.duorey.common;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evvovia.duorey.R;
import com.evvovia.duorey.models.TokenEntity;
import com.evvovia.duorey.network.HttpEngine;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenHelper {

    public static void refreshSpotify(Context context) {
        SharedHelper sp = new SharedHelper();
        TokenEntity tSpotify = sp.loadTokenEntity(SharedHelper.KEY_TOKEN_SPOTIFY);
        // Both checks are needed: loadTokenEntity returns null for a missing or unreadable entry.
        if (tSpotify != null && !StringUtils.isEmpty(tSpotify.refresh_token())) {
            String refershTokenUrl = context.getResources().getString(R.string.url_refresh_token_spotify);

            JSONObject getParams = new JSONObject();
            try {
                getParams.put("grant_type", "refresh_token");
                getParams.put("refresh_token", tSpotify.refresh_token());
            } catch (JSONException exception) {
                // A failed put is only logged, and the request is still sent with whatever fields
                // were set.
                Log.e(RefreshTokenHelper.class.getSimpleName(), "", exception);
            }

            HttpEngine http = HttpEngine.getInstance();

            JsonObjectRequest getTokenRequest = new JsonObjectRequest(Request.Method.POST, refershTokenUrl, getParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, null) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The parent's header map is reused when there is one, so Authorization is
                    // added beside any existing headers instead of replacing them.
                    Map<String, String> parentHeaders = super.getHeaders();
                    Map<String, String> headers;
                    if (null == parentHeaders) {
                        headers = new HashMap<>(1);
                    } else {
                        headers = parentHeaders;
                    }
                    // client credentials are not set
                    String clientId = "";
                    String secret = "";
                    // The value is "Basic " followed by Base64 of "clientId:secret", with NO_WRAP
                    // so no line break ends up inside the header; for example id "a" and secret
                    // "b" give "Basic YTpi".
                    String authentication = String.format(Locale.US, "Basic %1$s", Base64.encodeToString(String.format(Locale.US, "%1$s:%2$s", clientId, secret).getBytes(), Base64.NO_WRAP));
                    headers.put("Authorization", authentication);
                    return headers;
                }
            };
            // Only queued here; the method returns before the request is sent.
            http.addRequest(getTokenRequest);
        }
    }
}
