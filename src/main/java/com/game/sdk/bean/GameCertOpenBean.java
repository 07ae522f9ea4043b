/*
 * Holds the switch reply as a single String, data, which is never parsed here.
 */
package com.game.sdk.bean;

/**
 * @desc:       防沉迷开关 certOpen 的返回
 */
public class GameCertOpenBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
