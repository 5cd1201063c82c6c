/*
 * getMid prefers the telephony device id when READ_PHONE_STATE is granted and otherwise falls back
 * to getUid's ANDROID_ID. getChannel reads the manifest's application meta-data. getYid turns
 * versionCode into text.
 */
package com.dorraro.basemodel.baseutils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device and install identifiers for the common request parameters. Never null ("" when unknown).
 */
public class PhoneUtils {

    /**
     * 设备的 ANDROID_ID
     */
    public static String getUid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null; it becomes "" to keep the never-null rule.
        return id == null ? "" : id;
    }

    /**
     * 设备号：有 READ_PHONE_STATE 权限时取 IMEI，否则（或取不到时）用 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMid(Context context) {
        String mid = null;
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // API 26 and later use getImei; older versions use getDeviceId.
                    mid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
                }
            } catch (SecurityException e) {
                // A SecurityException from the telephony call counts as unknown and falls through
                // to the fallback.
                mid = null;
            }
        }
        // isEmpty covers both null and "", and both fall back to ANDROID_ID.
        return TextUtils.isEmpty(mid) ? getUid(context) : mid;
    }

    /**
     * 渠道：application 的 meta-data "UMENG_CHANNEL"，没有时为 ""
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
                // get returns an Object, so String.valueOf also handles a numeric meta-data value,
                // turning 123 into "123".
                return String.valueOf(metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("PhoneUtils", "getChannel: " + e.getMessage());
        }
        return "";
    }

    /**
     * 版本号 versionCode
     */
    public static String getYid(Context context) {
        try {
            // Example: versionCode 12 gives "12"; a lookup failure gives "".
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
