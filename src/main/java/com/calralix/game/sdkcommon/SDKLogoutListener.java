/*
 * Logout completion signal; SDKProxy wraps it so a game listener is optional.
 */
package com.calralix.game.sdkcommon;

public interface SDKLogoutListener {
    void onLogoutDone();
}
