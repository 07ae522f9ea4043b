/*
 * Collects device and app details as plain Strings, caching only the device id in shared storage
 * and working out the rest afresh on each call.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.external.GamePlatformData;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息
 */
public class GamePhoneData {

    /**
     * 设备标识：首次调用时生成并保存在 sd_save_device_uin 中，此后同一安装内不变。不需要任何权限。
     */
    public static synchronized String getDeviceUin(Context context) {
        // Read and write run under the class lock, so two first calls cannot each create and store
        // a different id.
        String uin = (String) GameSpUtils.get(GamePlatformData.sd_save_device_uin, context, "deviceUin", "");
        if (TextUtils.isEmpty(uin)) {
            // A UUID string has 36 characters including 4 dashes; removing them leaves 32 hex
            // digits.
            uin = UUID.randomUUID().toString().replace("-", "");
            GameSpUtils.put(GamePlatformData.sd_save_device_uin, context, "deviceUin", uin);
        }
        return uin;
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为 ""
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses come back in the order the system lists them, so the chosen
            // address can change as networks come and go.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            GameLogUtils.Log_i("getIPAddress: " + e);
        }
        return "";
    }

    /**
     * MD5，小写十六进制
     */
    public static String MD5(String str) {
        try {
            // A null str throws NullPointerException at getBytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte such as -1 into 255, printed as ff, and %02x pads
                // 10 to 0a, so the 16-byte digest always gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 应用名称
     */
    public static String GetAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
