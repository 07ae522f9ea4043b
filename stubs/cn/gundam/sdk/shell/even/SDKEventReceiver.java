/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk, cn.gundam.sdk.shell), a sign-in and billing
 * service: the base of an event receiver. The app subclasses it with private methods marked
 * @Subscribe(event = N), which UCGameSdk calls by reflection.
 */
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
