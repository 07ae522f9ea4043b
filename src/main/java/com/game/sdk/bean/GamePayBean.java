/*
 * One class serves the order, pay channel and order query replies, so a given reply may fill only
 * some of errorCode, msg, orderId and weixin and leave the rest null. errorCode is camel-cased
 * here, unlike errorcode in the login beans.
 */
package com.game.sdk.bean;

/**
 * @desc:       下单、支付渠道与查单的返回
 */
public class GamePayBean {

    private String errorCode;
    private String msg;
    private String orderId;
    private String weixin;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
