/*
 * Stand-in for the one-key phone login SDK (com.chuanglan.shanyan_sdk): the callback for
 * init, 1022 = ready.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
