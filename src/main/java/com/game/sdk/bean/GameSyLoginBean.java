/*
 * Holds the one-tap login reply as a list of GameSyLoginInfo accounts under data; the list is null
 * until set and is not copied.
 */
package com.game.sdk.bean;

import com.game.sdk.bean.info.GameSyLoginInfo;

import java.util.List;

/**
 * @desc:       闪验登录 shanyanV2login 的返回
 */
public class GameSyLoginBean {

    private List<GameSyLoginInfo> data;

    public List<GameSyLoginInfo> getData() {
        return data;
    }

    public void setData(List<GameSyLoginInfo> data) {
        this.data = data;
    }
}
