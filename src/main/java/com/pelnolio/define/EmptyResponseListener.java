/*
 * A Volley success listener that discards the response body without acting on it.
 */
package com.pelnolio.define;

import com.android.volley.Response;

/**
 * @Description: empty listener
 */
final class EmptyResponseListener implements Response.Listener<String> {

    @Override
    public void onResponse(String response) {
    }
}
