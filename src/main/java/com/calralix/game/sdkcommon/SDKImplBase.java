package com.calralix.game.sdkcommon;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps what every adapter shares: the game's logout listener and the role last reported, which
 * pay uses.
 */
public abstract class SDKImplBase {
    protected SDKLogoutListener _logoutLsn;
    protected String _userId;
    protected String _userName;
    protected int _level;

    public void setLogoutListener(SDKLogoutListener lsn) {
        _logoutLsn = lsn;
    }

    public void onEnterGame(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        keepRole(userID, userName, level);
    }

    public void onCreateRole(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        keepRole(userID, userName, level);
    }

    public void onLevelUp(Activity activity, String userID, String userName, int level, int vip, String roleName) {
        keepRole(userID, userName, level);
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * @return true when the adapter handled the result itself
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void keepRole(String userID, String userName, int level) {
        _userId = userID;
        _userName = userName;
        _level = level;
    }
}
