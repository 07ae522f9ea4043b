package com.pelnolio.define;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * @Description: server error handling: fall back to the known server address
 */
final class ContextFallbackErrorListener implements Response.ErrorListener {
    final Context ctx;

    ContextFallbackErrorListener(Context context) {
        this.ctx = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        GlobalDefine.ADDRESS = "https://api.example/fire-3sdk";
    }
}
