/*
 * Extends ApiWrapper with a resolver that turns a stream url into its final location using three
 * requests. A HEAD to the url, with the wrapper's headers, must answer 302 with a Location. A
 * plain HEAD to that location must answer 200. A GET to the url, optionally with skip_logging=1,
 * must answer 302, and its Location is returned. Any other status, or a missing first Location,
 * throws ResolverException.
 */
package com.evvovia.duorey.common;

import android.util.Log;

import com.soundcloud.api.ApiWrapper;
import com.soundcloud.api.CloudAPI;
import com.soundcloud.api.Request;
import com.soundcloud.api.Token;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Resolves a stream url to the final location returned by the 302 of a GET request,
 * after checking the HEAD redirect.
 */
public class SoundCloudApi extends ApiWrapper {

    public SoundCloudApi(String clientId, String clientSecret,
                         URI redirectUri, Token token) {
        super(clientId, clientSecret, redirectUri, token);
    }

    public String resolveStreamUrlAsString(String url, boolean skipLogging) throws IOException {
        Log.d(SoundCloudApi.class.getSimpleName(), "@resolveStreamUrlAsString url:" + url);
        final HttpUriRequest streamHeadRequest = addHeaders(Request.to(url).buildRequest(HttpHead.class));

        Log.d(SoundCloudApi.class.getSimpleName(), "@resolveStreamUrlAsString RequestLine:" + streamHeadRequest.getRequestLine().toString());
        // Each request header is logged for debugging.
        Header[] headers = streamHeadRequest.getAllHeaders();
        if (headers != null && headers.length > 0) {
            for (Header h : headers)
                Log.d(SoundCloudApi.class.getSimpleName(), " >>" + h.getName() + ":" + h.getValue());
        }

        HttpResponse resp = safeExecute(null, streamHeadRequest);
        if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_MOVED_TEMPORARILY)
            throw new CloudAPI.ResolverException("Unexpected response code", resp);

        Header locationHeader = resp.getFirstHeader("Location");
        if (locationHeader == null || locationHeader.getValue() == null)
            throw new CloudAPI.ResolverException("Location header not set", resp);

        // the redirected location must be reachable
        String headRedirect = locationHeader.getValue();
        // This check uses a bare HttpHead with none of the wrapper's headers.
        resp = safeExecute(null, new HttpHead(headRedirect));
        if (resp.getStatusLine().getStatusCode() != 200) {
            throw new CloudAPI.ResolverException("Unexpected response code", resp);
        }

        Request req = Request.to(url);
        // With skipLogging, the GET carries the parameter skip_logging=1.
        if (skipLogging) req.with("skip_logging", "1");
        resp = safeExecute(null, addHeaders(req.buildRequest(HttpGet.class)));
        // The value returned is the GET's Location, not the one checked by the HEAD requests.
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY)
            return resp.getFirstHeader("Location").getValue();
        else {
            throw new CloudAPI.ResolverException("Unexpected response code", resp);
        }
    }
}
