/*
 * Told when the exit flow ends; confirm carries the boolean outcome.
 */
package com.game.mix.sdk.interfaces;

public interface GameMixExitListener {
    void onSdkExit(boolean confirm);
}
