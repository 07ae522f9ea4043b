/*
 * A Volley error listener that ignores every error, for requests whose failures need no handling.
 */
package com.pelnolio.define;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * @Description: empty listener
 */
final class EmptyErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
