/*
 * Replacement for the Volley fork's error for a request made while the device has no network, which
 * Volley itself lacks: written here under the name and package the app uses. Raised by
 * request.EncryptedPostRequest when a request fails and the device is offline.
 */
package com.android.volley.error;

import com.android.volley.VolleyError;

public class NoNetError extends VolleyError {

    public NoNetError(Throwable cause) {
        super(cause);
    }
}
