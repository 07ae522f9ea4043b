/*
 * Callback pair for a permission request: one for granted, one for denied.
 */
package com.calralix.game.permission;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
