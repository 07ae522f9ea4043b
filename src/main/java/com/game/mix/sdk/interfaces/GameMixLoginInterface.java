/*
 * GameMixLoginRequest calls this only after the mix server accepts a login.
 */
package com.game.mix.sdk.interfaces;

public interface GameMixLoginInterface {
    void loginSuccess(String account, String token);
}
