/*
 * Turns Volley's callback requests into blocking calls. post and get each build a StringRequest
 * whose listener and error listener are a RequestFuture. send queues that request on the shared
 * queue, waits on the future, and maps failures to CancelException or RequestException. A tag lets
 * cancel(tag) drop matching calls, and each request's overridden cancel wakes its waiting thread.
 * parseJson and parseJsonArray check the reply envelope and return its data part.
 */
package com.evvovia.duorey.image;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.duorey.CancelException;
import com.evvovia.duorey.RequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Blocking HTTP calls on the Volley queue of VolleyImageLoader, and the parsing of the server's
 * {success, message, data} replies. Never call post or get on the main thread: Volley delivers
 * there, and the wait would never end.
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static String post(String url, Map<String, String> params) throws RequestException {
        // Untagged, so cancel(tag) cannot reach this call.
        return post(url, params, null);
    }

    public static String post(String url, final Map<String, String> params, Object tag) throws RequestException {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form body; a null map sends no body parameters.
                return params;
            }

            @Override
            public void cancel() {
                super.cancel();
                // Volley delivers nothing for a cancelled request, so the waiting get is woken here.
                future.onErrorResponse(new VolleyError("canceled"));
            }
        };
        return send(request, future, tag);
    }

    public static String get(String url, Map<String, String> params) throws RequestException {
        return get(url, params, null);
    }

    public static String get(String url, Map<String, String> params, Object tag) throws RequestException {
        StringBuilder builder = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // Uses '&' when url already has a query, else '?'. Only values are URL-encoded; keys
            // are appended as they are, and every pair ends with '&'. For example, "a?x=1" with
            // {k: "v w"} gives "a?x=1&k=v+w&".
            builder.append(url.contains("?") ? '&' : '?');
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
                }
            } catch (UnsupportedEncodingException e) {
                throw RequestException.fromParseError(e);
            }
        }
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, builder.toString(), future, future) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String text;
                try {
                    // Decodes with the charset from the Content-Type header, which Volley's parser
                    // defaults to ISO-8859-1. If that charset is unknown, it falls back to the
                    // platform default.
                    text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    text = new String(response.data);
                }
                // A null cache entry keeps the reply out of Volley's cache.
                return Response.success(text, null);
            }

            @Override
            public void cancel() {
                super.cancel();
                // Same wake-up as in post's request: without it, send would wait for a response
                // that never comes.
                future.onErrorResponse(new VolleyError("canceled"));
            }
        };
        return send(request, future, tag);
    }

    public static void cancel(Object tag) {
        // Cancels every request on the shared queue carrying this tag. Through the overridden
        // cancel, each blocked send then throws CancelException.
        queue().cancelAll(tag);
    }

    /** The data object of a successful reply; a failed reply throws with its message and code. */
    public static JSONObject parseJson(String result) throws RequestException {
        // optJSONObject gives null when data is missing or is not an object, so callers must
        // handle null even on success.
        return envelope(result).optJSONObject("data");
    }

    public static JSONArray parseJsonArray(String result) throws RequestException {
        return envelope(result).optJSONArray("data");
    }

    private static JSONObject envelope(String result) throws RequestException {
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            throw RequestException.fromParseError(e);
        }
        // A missing success field reads as -1, which fails the check below and becomes the error
        // code. For example, {"success":0,"message":"x"} throws with message x and code 0.
        int success = json.optInt("success", -1);
        if (success != 1) {
            throw RequestException.withCode(new Exception(json.optString("message")), success);
        }
        return json;
    }

    private static String send(StringRequest request, RequestFuture<String> future, Object tag)
            throws RequestException {
        if (tag != null) {
            request.setTag(tag);
        }
        // 3000 ms timeout, zero retries and no backoff, so a timed-out call fails at once instead
        // of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0));
        queue().add(request);
        try {
            // Has no time limit of its own; it ends when the listener delivers a response or the
            // error listener delivers an error, including a timeout.
            return future.get();
        } catch (InterruptedException e) {
            // An interrupted wait drops the request from the queue before reporting the
            // cancellation.
            request.cancel();
            throw new CancelException();
        } catch (ExecutionException e) {
            // A cancelled request arrives here through the VolleyError posted by its overridden
            // cancel. It is reported as CancelException, not as a network failure.
            if (request.isCanceled()) {
                throw new CancelException();
            }
            throw RequestException.fromException(e);
        }
    }

    private static RequestQueue queue() {
        // API calls share the request queue owned by VolleyImageLoader's singleton.
        return VolleyImageLoader.getInstance().requestQueue;
    }
}
