/*
 * Stand-in for the one-key phone login SDK (com.chuanglan.shanyan_sdk): the callback for
 * opening the login page, 1000 = shown.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
