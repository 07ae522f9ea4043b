/*
 * Requests the runtime permissions named in the launching intent and records how each denial ended
 * in two preference stores that steer the next launch. onCreate reads the "permissions" and "msgs"
 * extras and, depending on those stores, either calls requestPermissionProcess or shows a
 * PermissionSetting dialog for each stored 'don't ask again' permission. requestPermissionProcess
 * drops granted permissions and may show a HintDialog before the system request.
 * onRequestPermissionsResult rewrites both stores from the latest denials. onActivityResult prunes
 * entries granted on the settings page; each of the two then finishes the activity.
 */
package com.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.game.sdk.dialog.HintDialog;
import com.game.sdk.external.GamePlatformData;
import com.game.sdk.external.HubCode;
import com.game.sdk.utils.GameGetIDUtils;
import com.game.sdk.utils.GameSpUtils;

import java.util.ArrayList;

/**
 * @desc 权限申请
 * 保存两个 SharedPreferences
 * noask_permissions 勾选了不再询问的权限
 * need_permissions 需要次数提醒的权限
 */
public class GamePermissionActivity extends Activity {

    /**
     * Set once in onCreate; the parameter and local of the same name in onRequestPermissionsResult
     * and requestPermissionProcess shadow this field.
     */
    private String[] permissions;
    /**
     * Read together with permissions in onCreate and used only there to build the hint text.
     */
    private String[] msgs;

    /**
     * Chooses between asking the system again and guiding the user to app settings. If any 'don't
     * ask again' permission is stored, no rationale permission is and every requested permission
     * that is not granted is stored, only the settings guide runs. Otherwise the system request
     * runs, after a hint dialog when msgs has text. A null permissions extra makes this do nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        permissions = intent.getStringArrayExtra("permissions");
        msgs = intent.getStringArrayExtra("msgs");
        if (permissions != null) {
            // With no stored 'don't ask again' entries, the system request can still be tried for
            // every permission.
            if (GameSpUtils.isEmpty(GamePlatformData.noask_permissions, this)) {//没有勾选了不再询问的权限
                if (msgs == null || msgs.length == 0) {
                    requestPermissionProcess(permissions, "");
                } else {
                    // Each hint is followed by a newline, e.g. {"Camera","Storage"} becomes
                    // "Camera\nStorage\n"; any non-empty result makes requestPermissionProcess
                    // show the dialog first.
                    StringBuffer buffer = new StringBuffer();
                    for (String msg : msgs) {
                        buffer.append(msg + "\n");
                    }
                    requestPermissionProcess(permissions, buffer.toString());
                }
            } else {//有勾选了不再询问的权限
                // A requested permission that is neither granted nor stored as 'don't ask again'
                // has not been asked yet, so it goes to the system request below.
                boolean notAsked = false;
                for (String permission : permissions) {
                    // checkPermission with this process's pid and uid reports whether the app
                    // itself holds the permission; the |= keeps notAsked true once any permission
                    // qualifies.
                    notAsked |= checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                            && !GameSpUtils.contains(GamePlatformData.noask_permissions, this, permission);
                }
                // The system request is skipped only when nothing needs a rationale and every
                // missing permission is already marked 'don't ask again'.
                if (GameSpUtils.isEmpty(GamePlatformData.need_permissions, this) && !notAsked) {//没有需要强烈提醒的权限
                    // Iterates every stored key, not only those in this request, so one settings
                    // dialog is shown per stored permission and several may be stacked.
                    for (String v : GameSpUtils.getAll(GamePlatformData.noask_permissions, this).keySet()) {//直接返回引导授权界面
                        PermissionSetting(v);
                    }
                } else {//有需要强烈提醒的权限
                    // Some stored permission still allows a rationale or one was never asked, so
                    // the system request is tried again with the same hint handling as above.
                    if (msgs == null || msgs.length == 0) {
                        requestPermissionProcess(permissions, "");
                    } else {
                        StringBuffer buffer = new StringBuffer();
                        for (String msg : msgs) {
                            buffer.append(msg + "\n");
                        }
                        requestPermissionProcess(permissions, buffer.toString());
                    }
                }
            }
        }

    }

    /**
     * @param permissionArray
     * @param msg 文字提示
     */
    public void requestPermissionProcess(final String[] permissionArray, String msg) {
        // Asks only for permissions not yet granted, de-duplicated in input order. When nothing is
        // left, or below API 23, the activity finishes without calling requestPermissions, so no
        // result callback arrives.
        int userSdk = getApplicationInfo().targetSdkVersion;

        //如果系统版本低于android6.0，或者应用本身的sdk版本低于android6.0   app就不用申请系统权限了(完全拥有系统权限)
        if (!((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (userSdk >= Build.VERSION_CODES.M))) {
            // Finishing here leaves both preference stores as they were.
            finish();
            return;
        }
        ArrayList<String> permissionList = new ArrayList<>();
        for (String permission : permissionArray) {
            //检查该权限时候已经获取
            if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                // Duplicates in the extra are dropped, e.g. {CAMERA, CAMERA} asks for CAMERA once.
                if (!permissionList.contains(permission)) {
                    permissionList.add(permission);
                }
            }
        }
        if (permissionList.size() > 0) {
            // Copied to a final array so the confirm listener below can capture it.
            final String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            if (TextUtils.isEmpty(msg)) {
                // The outcome comes back in onRequestPermissionsResult under this request code.
                requestPermissions(permissions, HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
            } else {
                // Layout 2 is the two-button variant: confirm runs the request, return finishes
                // the activity, and HintDialog dismisses itself after either action.
                new HintDialog(this)
                        .builder(2)
                        .setMsg(msg)
                        .setTitle(getResources().getString(GameGetIDUtils.getStringId(this, "game_hint_title")))
                        .setConfirmOnClickListener(getResources().getString(GameGetIDUtils.getStringId(this, "game_confirm")), new View.OnClickListener() {//确认
                            @Override
                            public void onClick(View v) {
                                requestPermissions(permissions, HubCode.GAME_SDK_PERMISSION_REQUEST_CODE);
                            }
                        })
                        .setReturnOnClickListener(getResources().getString(GameGetIDUtils.getStringId(this, "game_return")), new View.OnClickListener() {//取消
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
            }

        } else {
            // Everything is already granted, so the activity closes without touching the stores.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PermissionSetting opens the settings page under this code, so this runs when the user
        // comes back from it; resultCode is ignored and the grant state is read again with
        // checkPermission instead.
        if (requestCode == HubCode.GAME_SDK_PERMISSION_RESULT_CODE) {
            //从设置界面返回后，移除已授权的不再询问权限
            for (String v : GameSpUtils.getAll(GamePlatformData.noask_permissions, this).keySet()) {
                // Permissions still denied stay stored, so the next launch shows the settings
                // guide for them again; need_permissions is not touched here.
                if (checkPermission(v, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    GameSpUtils.remove(GamePlatformData.noask_permissions, this, v);
                }
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == HubCode.GAME_SDK_PERMISSION_REQUEST_CODE) {
            ArrayList<String> need_tip_permissions = new ArrayList<>();
            ArrayList<String> no_ask_permissions = new ArrayList<>();
            // permissions and grantResults are parallel arrays; granted entries are skipped and
            // each denied one lands in exactly one of the two lists.
            for (int p = 0; p < permissions.length; p++) {
                String permission = permissions[p];
                if (grantResults[p] != PackageManager.PERMISSION_GRANTED) {
                    //申请失败
                    //判断是否已经勾选不再提醒
                    if (!shouldShowRequestPermissionRationale(permission)) {//不再弹窗提醒
                        // A denied permission for which the system offers no rationale is recorded
                        // for the settings guide rather than for another system request.
                        no_ask_permissions.add(permission);
                    } else {
                        need_tip_permissions.add(permission);
                    }
                }
            }


            // Each store is cleared before writing, so it holds only this request's outcome; key
            // and value are both the permission name.
            if (need_tip_permissions.size() > 0) {//有需要强烈提醒的权限
                GameSpUtils.clear(GamePlatformData.need_permissions, this);
                for (String need_tip_permission : need_tip_permissions) {
                    GameSpUtils.put(GamePlatformData.need_permissions, this, need_tip_permission, need_tip_permission);
                }
            } else {//没有需要次数支持提醒的权限
                GameSpUtils.clear(GamePlatformData.need_permissions, this);
            }

            if (no_ask_permissions.size() > 0) {//有勾选了不再提醒的权限
                GameSpUtils.clear(GamePlatformData.noask_permissions, this);
                for (String no_ask_permission : no_ask_permissions) {
                    GameSpUtils.put(GamePlatformData.noask_permissions, this, no_ask_permission, no_ask_permission);
                }
            } else {//没有勾选了不再提醒的权限
                GameSpUtils.clear(GamePlatformData.noask_permissions, this);
            }

            // This runs on every path for this request code; the next launch reads the rewritten
            // stores in onCreate.
            finish();
        }
    }

    /**
     * 引导授权
     */
    private void PermissionSetting(String permission) {
        // Shows the permission's system label and description with a button to this app's settings
        // page. A blank name shows nothing; where the label or description can't be looked up, such
        // as for an unknown permission, the dialog shows the permission's name without them.
        if (permission.trim().equals("")) {
            return;
        }
        String description = "";
        String label = "";
        try {
            PackageManager pm = getPackageManager();
            PermissionInfo pi = pm.getPermissionInfo(permission, 0);
            label = pi.loadLabel(pm).toString();
            // PermissionInfo.loadDescription returns null when a permission has no description, so
            // toString throws and the catch leaves description empty while label stays set.
            description = pi.loadDescription(pm).toString();
        } catch (Exception e) {
            // 查不到说明时仍给出设置入口
        }
        // The message is the prompt with the label, the permission name on its own line, then the
        // description on the next line.
        String mg = "应用需要权限：" + label + "\r\n" + permission;
        new HintDialog(this)
                .builder(2)
                .setMsg(mg + "\n" + description)
                .setTitle(getResources().getString(GameGetIDUtils.getStringId(this, "game_hint_title")))
                .setConfirmOnClickListener(getResources().getString(GameGetIDUtils.getStringId(this, "game_setting")), new View.OnClickListener() {//设置
                    @Override
                    public void onClick(View v) {
                        //去设置界面，开启权限
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI points the app details screen at this app.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        // Started for a result so onActivityResult can prune granted entries when
                        // the user returns.
                        startActivityForResult(intent, HubCode.GAME_SDK_PERMISSION_RESULT_CODE);
                    }
                })
                .setReturnOnClickListener(getResources().getString(GameGetIDUtils.getStringId(this, "game_return")), new View.OnClickListener() {//取消
                    @Override
                    public void onClick(View v) {
                        // Returning without opening settings ends the activity and leaves the
                        // stores unchanged.
                        finish();
                    }
                })
                .show();
    }

}
