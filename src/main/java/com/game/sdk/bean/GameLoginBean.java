/*
 * Holds the login reply: errorcode and msg report the outcome, while openId, token and nickname
 * describe the account. All five are Strings kept exactly as set with no checks, and any field not
 * set stays null, so openId and token should be checked before use.
 */
package com.game.sdk.bean;

/**
 * @desc:       fire-login 登录类接口的返回
 */
public class GameLoginBean {

    private String errorcode;
    private String msg;
    private String openId;
    private String token;
    private String nickname;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
