/*
 * Carries the account check reply as two Strings, errorcode and msg, stored exactly as set with no
 * parsing; both stay null until their setter runs.
 */
package com.game.sdk.bean;

/**
 * @desc:       账号校验 verifyusernamev1 的返回
 */
public class GameAccountVerifyBean {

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
