package com.game.sdk.external;

import android.app.Activity;
import android.content.Intent;

/**
 * @desc:       sdk接口
 */
public interface HubApi {

    /**
     * need_permissions and noask_permissions are separate lists; the shorter overload passes only
     * the first.
     */
    void requestPermission(Activity context, String[] need_permissions, String[] noask_permissions);

    void requestPermission(Activity context, String[] need_permissions);

    /**
     * @Description: 初始化
     * @Param: context:        Activity
     * @Param: direction:      屏幕方向
     */
    void init(Activity context, int direction);

    /**
     * @Description: 登录
     */
    void login(Activity context);

    /**
     * @Description: 退出登录
     */
    void logout(Activity context);

    /**
     * @Description: 上报角色信息
     */
    void report(Activity context, GameRoleData roleData);

    /**
     * @Description: 支付
     * @Param: context:    Activity
     * @Param: payData:    支付信息
     */
    void pay(Activity context, GamePayData payData, GameRoleData roleData);

    /**
     * @Description: 监听sdk回调
     */
    void setSdkListener(HubAction action);

    /**
     * These mirror the Activity lifecycle and result callbacks of the same names.
     */
    void onPause(Activity context);

    void onResume(Activity context);

    void onDestroy(Activity context);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

}
