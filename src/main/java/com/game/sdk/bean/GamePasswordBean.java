/*
 * Holds the password reset reply as two Strings, errorcode and msg, stored as set; each stays null
 * until its setter runs.
 */
package com.game.sdk.bean;

/**
 * @desc:       重置密码接口的返回
 */
public class GamePasswordBean {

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
