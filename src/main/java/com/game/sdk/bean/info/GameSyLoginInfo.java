/*
 * Holds one account from the one-tap login reply as three Strings, mobile, openId and token,
 * stored as set with no checks; each stays null until its setter runs.
 */
package com.game.sdk.bean.info;

/**
 * @desc:       闪验登录返回的账号
 */
public class GameSyLoginInfo {

    private String mobile;
    private String openId;
    private String token;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
}
