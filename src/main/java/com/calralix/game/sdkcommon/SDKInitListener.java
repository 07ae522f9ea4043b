package com.calralix.game.sdkcommon;

/**
 * Called once initialisation succeeds; there is no failure callback.
 */
public interface SDKInitListener {
    void onInitSuccess();
}
