/*
 * Logged-in channel user handed to SDKLoginListener.onLoginSuccess: token, channel user id and
 * login channel.
 */
package com.calralix.game.sdkcommon;

public class SDKUser {
    public String token;
    public String channelUserID;
    public String loginChannel;
}
