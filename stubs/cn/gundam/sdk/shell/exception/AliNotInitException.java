/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk, cn.gundam.sdk.shell), a sign-in and billing
 * service: thrown when a call was made before a successful initSdk.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
