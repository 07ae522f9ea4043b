/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk, cn.gundam.sdk.shell), a sign-in and billing
 * service: thrown when a call was made without an activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
