/*
 * A Volley success listener that, whatever the response body says, sets the shared GlobalDefine
 * address to a fixed server URL.
 */
package com.pelnolio.define;

import com.android.volley.Response;

/**
 * @Description: set server address
 */
final class SetAddressListener implements Response.Listener<String> {
    SetAddressListener() {
    }

    @Override
    public void onResponse(String response) {
        GlobalDefine.ADDRESS = "https://api.example/fire-3sdk";
    }
}
