/*
 * Base class for each channel plugin; a subclass passes its name to the constructor, and the host
 * may hand it a data map. GameMixLoginSuccess is the shared step that forwards a channel's login
 * payload to the token-login request.
 */
package com.game.mix.sdk.module;

import androidx.collection.ArrayMap;

import com.game.mix.sdk.interfaces.GameMixInterface;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.utils.platform.ActivityTool;
import com.game.mix.sdk.utils.request.GameMixLoginRequest;

public abstract class IModule implements GameMixInterface {
    protected IModule(String mName) {
        this.moduleName = mName;
    }

    private ArrayMap moduleData;
    private String moduleName;

    public void setModuleData(ArrayMap mData) {
        this.moduleData = mData;
    }

    /**
     * Subclasses call this from their own login callbacks, using whichever activity ActivityTool
     * holds; the interface then receives the account and token from the token-login request.
     */
    public void GameMixLoginSuccess(String message, GameMixLoginInterface mGameMixLoginInterface) {
        GameMixLoginRequest.tokenLogin(ActivityTool.getActivity(), message, mGameMixLoginInterface);
    }
}
