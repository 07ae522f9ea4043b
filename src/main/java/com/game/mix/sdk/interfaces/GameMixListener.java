/*
 * Game-side results; GameMixSdk.pay reports its failures as onPay(Failed, null).
 */
package com.game.mix.sdk.interfaces;

import com.game.mix.sdk.define.bean.GameMixUserData;

public interface GameMixListener {
    void onLogin(int type, GameMixUserData userData);

    void onLogout();

    void onPay(int type, String msg);
}
