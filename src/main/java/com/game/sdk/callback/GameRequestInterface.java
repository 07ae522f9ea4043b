/*
 * Receives a request's typed result on success or a message on failure.
 */
package com.game.sdk.callback;

@SuppressWarnings("unused")
public interface GameRequestInterface<T> {
    void onReqSuccess(T t);
    void onReqFailed(String message);
}
