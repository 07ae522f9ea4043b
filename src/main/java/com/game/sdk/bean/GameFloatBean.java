/*
 * Holds the floating ball switch reply; errorCode is camel-cased here, unlike errorcode in most
 * beans, and result is kept as raw text.
 */
package com.game.sdk.bean;

/**
 * @desc:       悬浮球开关 suspenSwitch 的返回
 */
public class GameFloatBean {

    private String errorCode;
    private String result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
