/*
 * Holds the login result as four Strings, name, openId, token and msg, each stored and returned as
 * set with no checks; a field never set stays null and prints as 'null' in toString.
 */
package com.game.sdk.external;

/**
 * @desc:       登录结果，随 HubAction.onLogin 交给游戏
 */
public class GameUserData {

    private String name;
    private String openId;
    private String token;
    private String msg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // The output includes token in full, so anything that logs this object writes the token
        // out too.
        return "GameUserData{" +
                "name='" + name + '\'' +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
