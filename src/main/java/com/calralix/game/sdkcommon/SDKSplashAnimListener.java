/*
 * Signals the end of a channel splash animation; SDKProxy.splashAnim never calls it.
 */
package com.calralix.game.sdkcommon;

public interface SDKSplashAnimListener {
    void onAnimDone();
}
