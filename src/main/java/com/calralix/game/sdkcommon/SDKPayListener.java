/*
 * Payment outcome: a result object on success, a message on failure.
 */
package com.calralix.game.sdkcommon;

public interface SDKPayListener {
    void onPaySuccess(SDKPayResult result);

    void onPayFail(String msg);
}
