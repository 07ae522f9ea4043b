/*
 * Stand-in for the one-key phone login SDK (com.chuanglan.shanyan_sdk): the click callback of a
 * view the app adds to the login page.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
