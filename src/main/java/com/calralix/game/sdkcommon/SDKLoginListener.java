/*
 * Login outcome: a filled SDKUser on success, a message on failure.
 */
package com.calralix.game.sdkcommon;

public interface SDKLoginListener {
    void onLoginSuccess(SDKUser user);

    void onLoginFail(String msg);
}
