package com.calralix.game.sdkcommon;

/**
 * Result of the channel exit dialog: one callback for success, one for failure.
 */
public interface SDKExitListener {
    void onExitSuccess();

    void onExitFail();
}
