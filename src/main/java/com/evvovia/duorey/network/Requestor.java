/*
 * Turns Volley's callback requests into blocking calls: each method queues a request on
 * HttpEngine's shared queue and waits on a RequestFuture. Callers must therefore stay off the main
 * thread, where Volley delivers results. The String post and get return the response body, or
 * throw OperationCanceledException after an interrupt or tag cancel and a network AppException
 * otherwise. The Bitmap get returns null on any failure. parseResultObject and parseResultArray
 * unwrap the server's success/message/data envelope.
 */
package com.evvovia.duorey.network;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.duorey.AppException;
import com.evvovia.duorey.OperationCanceledException;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requestor {
  private static final String TAG = Requestor.class.getSimpleName();

  /**
   * Shares HttpEngine's queue, so cancelAll here and HttpEngine.cancel reach the same requests.
   */
  private static RequestQueue mRequestQueue = HttpEngine.getInstance().getRequestQueue();

  private Requestor() {

  }

  public static void cancelAll(Object tag) {
    mRequestQueue.cancelAll(tag);
  }

  public static String post(String url, final Map<String, String> params) throws AppException {
    return post(url, params, null);
  }

  public static String post(String url, final Map<String, String> params, Object tag) throws AppException {
    RequestFuture<String> requestFuture = RequestFuture.newFuture();
    StringRequest request = new StringRequest(Request.Method.POST, url, requestFuture, requestFuture) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        // Volley sends these as form-encoded body fields.
        return params;
      }

      @Override
      public void cancel() {
        super.cancel();
        // Volley delivers nothing for a cancelled request, so the waiting get is woken here.
        requestFuture.onErrorResponse(new VolleyError("canceled"));
      }
    };

    if(tag != null) {
      request.setTag(tag);
    }

    // 3000 ms timeout, zero retries, zero backoff: a single attempt that fails after about three
    // seconds without a response.
    request.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0));
    mRequestQueue.add(request);

    String result = "";
    try {
      // An interrupt or cancelAll with the tag cancels the request and becomes
      // OperationCanceledException. Timeouts and server errors become a network AppException.
      result = requestFuture.get();
    } catch (InterruptedException e) {
      request.cancel();
      throw new OperationCanceledException();
    } catch (ExecutionException e) {
      // A tag cancel arrives through the error posted by the overridden cancel, so it is reported
      // as a cancellation, not a network failure.
      if (request.isCanceled()) {
        throw new OperationCanceledException();
      }
      e.printStackTrace();
      throw AppException.network(e);
    }

    return result;
  }

  public static Bitmap get(String url) {
    RequestFuture<Bitmap> future = RequestFuture.newFuture();
    // Decodes to at most 512 by 512 in RGB_565, two bytes per pixel; no tag is set, so tag-based
    // cancelAll never reaches this request.
    ImageRequest request = new ImageRequest(url, future, 512, 512, Bitmap.Config.RGB_565, future);
    mRequestQueue.add(request);

    Bitmap bitmap = null;
    try {
      bitmap = future.get();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return bitmap;
  }

  public static String get(String url, Map<String, String> params) throws AppException {
    return get(url, params, null);
  }

  public static String get(String url, Map<String, String> params, Object tag) throws AppException {
    // The parseParams output is appended as is: url /list with {page=2} becomes /list?page=2&.
    String parameterString = parseParams(params);
    url += parameterString;

    RequestFuture<String> requestFuture = RequestFuture.newFuture();
    StringRequest request = new StringRequest(Request.Method.GET, url, requestFuture, requestFuture) {
      @Override
      protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String json = null;
        try {
          // Uses the charset named in the response headers; Volley's parseCharset falls back to
          // ISO-8859-1 when none is named.
          json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
          json = new String(response.data);
        }

        // A null cache entry keeps Volley from storing this response in its cache.
        return Response.success(json, null);
      }

      @Override
      public void cancel() {
        super.cancel();
        requestFuture.onErrorResponse(new VolleyError("canceled"));
      }
    };

    if(tag != null) {
      request.setTag(tag);
    }

    request.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0));
    mRequestQueue.add(request);

    String result = "";
    try {
      result = requestFuture.get();
    } catch (InterruptedException e) {
      request.cancel();
      throw new OperationCanceledException();
    } catch (ExecutionException e) {
      if (request.isCanceled()) {
        throw new OperationCanceledException();
      }
      e.printStackTrace();
      throw AppException.network(e);
    }

    return result;
  }

  /**
   * Joins entries in the map's iteration order, each followed by &, so {a=1} gives ?a=1&. Values
   * are appended as is and must already be URL-safe. A null or empty map gives an empty string.
   */
  public static String parseParams(Map<String, String> params) {
    String parameterString = "";
    if (params != null && !params.isEmpty()) {
      StringBuilder buffer = new StringBuilder("?");
      for (Map.Entry<String, String> entry : params.entrySet()) {
        buffer.append(entry.getKey());
        buffer.append("=");
        buffer.append(entry.getValue());
        buffer.append("&");
      }
      parameterString = buffer.toString();
    }

    return parameterString;
  }

  /**
   * Unparsable text throws a json AppException. When success is not 1 (missing reads as -1), a
   * logic AppException carries that code: {"success":0,"message":"x"} throws with code 0 and
   * message x. {"success":1} returns null, because data is absent.
   */
  public static JSONObject parseResultObject(String result) throws AppException {
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(result);
    } catch (JSONException e) {
      e.printStackTrace();
      throw AppException.json(e);
    }

    JSONObject resultObject;
    int success = jsonObject.optInt("success", -1);
    String message = jsonObject.optString("message");
    Log.d(TAG, "@parseResultObject success:" + success + ", message:" + message);
    if (success != 1) {
      throw AppException.logic(new Exception(message), success);
    } else {
      resultObject = jsonObject.optJSONObject("data");
    }

    return resultObject;
  }

  /**
   * Same envelope rules as parseResultObject, but data must be an array, otherwise null is
   * returned; nothing is logged.
   */
  public static JSONArray parseResultArray(String result) throws AppException {
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(result);
    } catch (JSONException e) {
      e.printStackTrace();
      throw AppException.json(e);
    }

    JSONArray resultArray;
    int success = jsonObject.optInt("success", -1);
    if (success != 1) {
      throw AppException.logic(new Exception(jsonObject.optString("message")), success);
    } else {
      resultArray = jsonObject.optJSONArray("data");
    }

    return resultArray;
  }
}
