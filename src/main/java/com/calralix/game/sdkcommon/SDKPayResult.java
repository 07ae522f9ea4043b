/*
 * Payment result handed to SDKPayListener.onPaySuccess, holding just the pid field.
 */
package com.calralix.game.sdkcommon;

public class SDKPayResult {
    public String pid;
}
