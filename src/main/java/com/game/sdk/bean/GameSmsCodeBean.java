/*
 * Holds the SMS code reply as two Strings, errorcode and msg, kept as set with no checks; each
 * stays null until set.
 */
package com.game.sdk.bean;

/**
 * @desc:       短信验证码接口的返回
 */
public class GameSmsCodeBean {

    private String errorcode;
    private String msg;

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
}
