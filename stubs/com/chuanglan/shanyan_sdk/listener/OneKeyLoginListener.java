/*
 * Stand-in for the one-key phone login SDK (com.chuanglan.shanyan_sdk): the callback for
 * the login itself, 1000 = done, the result is a JSON text with the phone and a token.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
