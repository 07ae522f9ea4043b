/*
 * Serves one shared HubApi, a GameSdkInstance created when GameSdk loads.
 */
package com.game.sdk.external;

import com.game.sdk.instance.GameSdkInstance;

public class GameSdk {
    private final static HubApi sInstance = new GameSdkInstance();

    public static HubApi getInstance() {
        return sInstance;
    }
}
