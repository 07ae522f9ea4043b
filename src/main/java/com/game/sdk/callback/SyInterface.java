package com.game.sdk.callback;

@SuppressWarnings("unused")
public interface SyInterface {
    /**
     * Only the login callback carries data: the uid as a string.
     */
    void syLoginCallback(String uid);

    void sySelectAccountCallback();

    void syOtherCallback();
}
