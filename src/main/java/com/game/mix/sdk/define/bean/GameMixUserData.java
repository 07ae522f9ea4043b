/*
 * Account and token from a mix login, the type GameMixListener.onLogin receives.
 */
package com.game.mix.sdk.define.bean;

public class GameMixUserData {
    private String account;
    private String token;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints both fields as they are, e.g. GameMixUserData{account=a1, token=t1}.
        return "GameMixUserData{account=" + account + ", token=" + token + "}";
    }
}
