/*
 * Volley's error for a request made while the device has no network. Volley itself lacks it; the app
 * names it here, in the package of the Volley fork that it was written against. Raised by
 * request.EncryptedPostRequest when a request fails and the device is offline.
 */
package com.android.volley.error;

import com.android.volley.VolleyError;

public class NoNetError extends VolleyError {

    public NoNetError(Throwable cause) {
        super(cause);
    }
}
