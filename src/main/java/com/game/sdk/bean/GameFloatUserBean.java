/*
 * Holds one field from the user info reply, uid, kept as a String.
 */
package com.game.sdk.bean;

/**
 * @desc:       getUserInfo 的返回
 */
public class GameFloatUserBean {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
