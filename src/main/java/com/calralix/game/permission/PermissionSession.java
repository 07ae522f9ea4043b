/*
 * Runs one runtime-permission request for an Activity and reports the outcome to a
 * PermissionListener. A caller builds it with a request code, chains setPermissions,
 * setRationaleText and onPermission, then calls start. Below API 23, or when every permission
 * already passes both checks, the listener hears granted at once; otherwise the system request is
 * made with the request code. The Activity's result callback must pass its results to
 * onRequestPermissionsResult, and getRequestCode lets it match them to this session. On a refusal
 * a dialog shows the rationale text and offers either a retry of start or the app's settings page.
 */
package com.calralix.game.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.calralix.game.utils.Logger;
import com.calralix.game.yxasg.R;

/**
 * Permission session
 */

public class PermissionSession {
    private String TAG = "Permission";

    /**
     * Passed to requestPermissions; a result carrying the same code belongs to this session.
     */
    private int mRequestCode;
    private String[] mPermissions;
    /**
     * Stays -1 until setRationaleText is called; both refusal dialogs pass it to setMessage as a
     * string resource id, so set it before start.
     */
    private int mRationaleTextId;

    /**
     * The Activity that makes the request and hosts both dialogs.
     */
    private Activity mContext;
    /**
     * Null until onPermission is called; both notifiers check it, so with no listener set, results
     * are dropped silently.
     */
    private PermissionListener mLsn;

    public PermissionSession(int requestCode, Activity activity) {
        mRequestCode = requestCode;
        mPermissions = null;
        mRationaleTextId = -1;
        mLsn = null;
        mContext = activity;
    }

    /**
     * Returns this so the setters chain; a null array makes start report denied without asking.
     */
    public PermissionSession setPermissions(String[] perm) {
        mPermissions = perm;
        return this;
    }

    public PermissionSession onPermission(PermissionListener lsn) {
        mLsn = lsn;
        return this;
    }

    public PermissionSession setRationaleText(int textId) {
        mRationaleTextId = textId;
        return this;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void onPermissionGranted() {
        if (mLsn != null) {
            mLsn.onPermissionGranted();
        }
    }

    public void onPermissionDenied() {
        if (mLsn != null) {
            mLsn.onPermissionDenied();
        }
    }

    /**
     * require check permissions again
     *
     * Method of Handling permissions gradually
     *
     */
    public void onRequestPermissionsResult( int reqCode,
                                            String[] permissions, int[] grantResults) {
        /*
         在安卓6.0，一些涉及用户隐私和安全的系统api需要动态获取权限。

         Manifest只能显示app需要某个权限，但并不能让系统进行授权，
         在安卓6.0的系统中，需要在代码中动态获取权限。

         所以在6.0系统中,安装一个APP时，系统会把所有这些动态权限的api分类，
         并根据他们所属的权限组，直接给予整个组的权限，
         当用户打开app时这些权限组已经都开了。
         当代码第一次使用某个动态权限api时，系统就会弹出对话框询问用户是不是要授予这个权限组权限。

         检查运行时所需要的权限：checkSelfPermission
         判断是否需要向用户解释权限：shouldShowRequestPermissionRationale
         请求权限：requestPermissions
         处理请求结果：onRequestPermissionsResult
         */
        Logger.debug(TAG, "onRequestPermissionsResult");

        // An interrupted or cancelled request delivers empty arrays: nothing was granted.
        if (grantResults.length == 0) {
            onPermissionDenied();
            return;
        }
        // Stays true only if every entry is PERMISSION_GRANTED.
        boolean grantAll = true;
        // Counts granted results before the first refusal, so it indexes the first denied
        // permission: {GRANTED, DENIED, GRANTED} gives 1.
        int deniedIdx = 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                grantAll = false;
                break;
            }
            ++deniedIdx;
        }

        if (!grantAll) {
            Logger.debug(TAG, "onRequestPermissionsResult not all granted...");
            for (String perm : permissions) {
                Logger.debug(TAG, String.format("   onRequestPermissionsResult %s", perm));
            }
            for (int gRst : grantResults) {
                Logger.debug(TAG, String.format("   onRequestPermissionsResult %d", gRst));
            }

            // Only the first refused permission is asked about; a true answer means the user may
            // still be asked again, so this dialog offers a retry.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, permissions[deniedIdx])) {
                // 用户选择了拒绝授权时，需要在授权某项no warning 界面动态询问授权 { by shouldShowRequestPermissionRationale }
                // 首先，shouldShowRequestPermissionRationale 会在用户选择不再提醒时自动返回false，不用再额外做什么处理，而那时候就需要去引导用户去系统设置里自己修改授权。
                // 其他几种做法是用sp记录你是否已经被提醒过,比较麻烦, 上面方式也不是一个标准的方式,但是确实省去了sp记录用户点击是否再次收到提醒.

                Logger.debug(TAG, "onRequestPermissionsResult should rationale");

                AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
                dlg.setPositiveButton(R.string.permission_auth, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retries the whole session: start re-checks every permission and, if any
                        // is still missing, requests the full array again with the same code.
                        start();
                    }
                });
                dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // On this path only Cancel reports denial; the listener hears nothing
                        // while the dialog is open.
                        onPermissionDenied();
                    }
                });
                dlg.setMessage(mRationaleTextId);
                dlg.create().show();
            } else {
                /*
                如果用户选择了拒绝授权，则说明该app被user预先禁止了，
                如果此时还要想获得某项权限，则需要发起显式跳转系统去管理界面（系统设置），
                并明显提示用户需要更改权限。
                注：在非app内的其他系统设置界面上， 不存在对权限的弹出进行修改的设置项。
                */
                Logger.debug(TAG, "onRequestPermissionsResult should navigate");
                // No retry is offered here; the positive button opens this app's details page in
                // system settings so the user can grant the permission by hand.
                AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
                dlg.setPositiveButton(R.string.auth_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 跳转到当前应用的设置界面
                        Intent intent = new Intent();
                        // The package: URI selects this app's own details page, and NEW_TASK,
                        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the
                        // game's task and recents list.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        mContext.startActivity(intent);
                    }
                });
                dlg.setNegativeButton(R.string.cancel, null);
                dlg.setMessage(mRationaleTextId);
                dlg.create().show();

                // Denial is reported at once, while the dialog is still showing; nothing in this
                // class reports a grant made later in settings.
                onPermissionDenied();
            }
        } else {
            Logger.debug(TAG, "onRequestPermissionsResult all granted!");
            onPermissionGranted();
        }
    }

    /**
     * Both checks must pass: ContextCompat covers the runtime grant and PermissionChecker also
     * covers the app-op state, so a granted permission whose op is disabled still counts as
     * missing. A null array gives false, and an empty array gives true.
     */
    private boolean isAllPermissionsGranted() {
        if (mPermissions != null) {
            for (String perm : mPermissions) {
                Logger.debug(TAG, String.format("isAllPermissionsGranted check %s", perm));
                int pCheck = ContextCompat.checkSelfPermission(mContext, perm);
                int appOpCheck = PermissionChecker.checkSelfPermission(mContext, perm);
                if (pCheck != PackageManager.PERMISSION_GRANTED
                        || appOpCheck != PackageManager.PERMISSION_GRANTED ) {
                    // 例如当前权限组已开启，进入到某一个子权限，判断这个子权限是否开启
                    Logger.debug(TAG, String.format("%s hasn't been granted yet", perm));
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void start() {
        if (mPermissions == null) {
            onPermissionDenied();
            return;
        }

        // Runtime permissions start at API 23 (M); below it, install-time grants apply, so granted
        // is reported without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isAllPermissionsGranted()) {
                Logger.debug(TAG, "permissions granted already");
                onPermissionGranted();
            } else {
                Logger.debug(TAG, "requesting permissions");
                // The result comes back asynchronously through the Activity's
                // onRequestPermissionsResult, which must call this session's method.
                ActivityCompat.requestPermissions(mContext, mPermissions, mRequestCode);
            }
        } else {
            onPermissionGranted();
        }
    }
}
