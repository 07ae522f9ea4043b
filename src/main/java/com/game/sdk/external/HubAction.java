/*
 * Callbacks the host registers through setSdkListener for init, login, logout and pay results.
 */
package com.game.sdk.external;

public interface HubAction {
    void onInit(int code);

    void onLogin(int code, GameUserData userData);

    void onLogout();

    void onPay(int code, String msg);


}
