/*
 * Stand-in for the one-key phone login SDK (com.chuanglan.shanyan_sdk): the callback for
 * the phone-number prefetch, 1022 = a number is there.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
