/*
 * Holds the login or pay status reply as two Strings; unlike most beans here its keys are code and
 * message rather than errorcode and msg.
 */
package com.game.sdk.bean;

/**
 * @desc:       防沉迷 loginStatusDb / payStatusDb 的返回
 */
public class GameAuthenticationStatusDbBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
