/*
 * Holds the real-name status reply as five String fields, each with a plain getter and setter that
 * store and return the value with no parsing or checks. errorcode, msg, status, exist and mode
 * keep exactly the text that was set, and any field whose setter never ran stays null, so callers
 * must check before comparing.
 */
package com.game.sdk.bean;

/**
 * @desc:       实名状态 compulsoryStatus 的返回
 */
public class GameAccountIdentificationBean {

    private String errorcode;
    private String msg;
    private String status;
    private String exist;
    private String mode;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
