/*
 * Checked exception that sorts request failures into five error types and can show a short toast
 * for each. The factories look at the wrapped cause. Volley server and auth failures become HTTP
 * errors with their status code, and parse errors become JSON errors. Caller-supplied codes become
 * user errors, and anything else counts as a network error.
 */
package com.evvovia.duorey;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

public final class RequestException extends Exception {
    public final static int ERROR_NETWORK = 1;

    public final static int ERROR_HTTP = 2;

    public final static int ERROR_JSON = 3;

    public final static int ERROR_USER = 4;

    public final static int ERROR_RUNTIME = 5;

    private RequestException(int code, int statusCode, Exception cause) {
        super(cause);
        this.errorType = code;
        this.statusCode = statusCode;
    }

    /**
     * Public and writable, so showToast has a default branch for values outside the constants.
     */
    public int errorType;

    /**
     * Holds the HTTP status for ERROR_HTTP, the caller's code for ERROR_USER, and 0 otherwise.
     */
    private int statusCode;

    public static RequestException fromException(Exception ex) {
        // Classification uses the cause of ex, not ex itself; a null or unrecognised cause falls
        // through to ERROR_NETWORK.
        final Throwable cause = ex.getCause();
        if (cause instanceof ServerError || cause instanceof AuthFailureError) {
            NetworkResponse response = ((VolleyError) cause).networkResponse;
            // A missing network response gives status 0, so the toast reads "http error 0"; a
            // wrapped ServerError with status 500 reads "http error 500".
            int statusCode = (response == null) ? 0 : response.statusCode;
            return new RequestException(ERROR_HTTP, statusCode, ex);
        } else if (cause instanceof ParseError) {
            return fromParseError(ex);
        } else {
            return new RequestException(ERROR_NETWORK, 0, ex);
        }
    }

    public static RequestException withCode(Exception ex, int code) {
        return new RequestException(ERROR_USER, code, ex);
    }

    public static RequestException fromParseError(Exception ex) {
        return new RequestException(ERROR_JSON, 0, ex);
    }

    public final void showToast(Context context) {
        switch (this.errorType) {
            case RequestException.ERROR_RUNTIME:
                Toast.makeText(context, "run error", Toast.LENGTH_SHORT).show();
                break;
            case RequestException.ERROR_NETWORK:
                Toast.makeText(context, "network error", Toast.LENGTH_SHORT).show();
                break;
            case RequestException.ERROR_JSON:
                Toast.makeText(context, "json error", Toast.LENGTH_SHORT).show();
                break;
            case RequestException.ERROR_USER:
                // Shows the wrapped exception's message; appending an empty string turns a null
                // message into "null".
                Toast.makeText(context, this.getCause().getMessage() + "", Toast.LENGTH_SHORT).show();
                break;
            case RequestException.ERROR_HTTP:
                Toast.makeText(context, "http error " + this.statusCode, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "unknown error", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
