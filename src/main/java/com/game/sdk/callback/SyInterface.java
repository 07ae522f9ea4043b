package com.game.sdk.callback;

@SuppressWarnings("unused")
public interface SyInterface {
    /**
     * Only the login callback carries data: the one-key login result as a JSON string.
     */
    void syLoginCallback(String result);

    void sySelectAccountCallback();

    void syOtherCallback();
}
