/*
 * Keeps the latest battery level and charging state in a static JSONObject for other code to read.
 * The single receiver from getInstance is registered on an Activity for battery changed, low and
 * okay broadcasts. Every broadcast creates the object if it is missing, but only a changed
 * broadcast writes values into it. Readers get the object itself, and null before the first
 * broadcast arrives.
 */
package com.calralix.game.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryChangeReceiver extends BroadcastReceiver {
    private String TAG = "BatteryChangeReceiver";
    private static BatteryChangeReceiver _inst;
    private static JSONObject _batteryInfo;

    public static JSONObject getBatteryInfo() {
        return _batteryInfo;
    }

    public static BatteryChangeReceiver getInstance() {
        if (_inst == null) {
            _inst = new BatteryChangeReceiver();
        }

        return _inst;
    }

    /**
     * Registration errors are logged, not thrown; unregister has no such guard, so call it only
     * after a successful register on the same Activity.
     */
    public void register(Activity ctx) {
        try {
            IntentFilter intFilter = new IntentFilter();
            intFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intFilter.addAction(Intent.ACTION_BATTERY_LOW);
            intFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            ctx.registerReceiver(this, intFilter);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    public void unregister(Activity ctx) {
        ctx.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive" + intent.toString());
        try {
            if (_batteryInfo == null) {
                _batteryInfo = new JSONObject();
            }
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                // The level is stored as a fraction of EXTRA_SCALE: level 45 with scale 100 stores
                // 0.45. The defaults -1 and 100 apply when an extra is absent.
                int present_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                double ratio = (double)present_level/scale;
                _batteryInfo.put("level", ratio);

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Only BATTERY_STATUS_CHARGING counts; full, discharging and unknown statuses
                // store false.
                boolean isCharge = (status == BatteryManager.BATTERY_STATUS_CHARGING );
                _batteryInfo.put("charging", isCharge);
            }
            Log.d(TAG, "update result " + _batteryInfo.toString());

        } catch(JSONException e) {
            Log.e(TAG,e.toString(),e);
        }
    }

}
