/*
 * A Volley success listener that, on any string response, blanks the shared server address in
 * GlobalDefine.
 */
package com.pelnolio.define;

import com.android.volley.Response;

/**
 * @Description: reset server address
 */

final class ClearAddressListener implements Response.Listener<String> {
    ClearAddressListener() {
    }

    @Override
    public void onResponse(String response) {
        GlobalDefine.ADDRESS = "";
    }
}
