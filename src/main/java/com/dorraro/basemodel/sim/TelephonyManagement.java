/*
 * Keeps one lazily created manager that caches the device's first-slot IMEI, read through
 * TelephonyManager. getTelephonyInfo reads once and then returns the cache. updateTelephonyInfo
 * replaces the cache with a fresh read and returns the manager so calls can be chained. Every
 * caller of getInstance shares the cached value.
 */
package com.dorraro.basemodel.sim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the SIM information (SIM 1's IMEI). Reading needs READ_PHONE_STATE; without it, or where
 * the system refuses, the IMEI stays null.
 */
public class TelephonyManagement {

    private static TelephonyManagement instance;
    private TelephonyInfo telephonyInfo;

    private TelephonyManagement() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized TelephonyManagement getInstance() {
        if (instance == null) {
            instance = new TelephonyManagement();
        }
        return instance;
    }

    /**
     * 重新读取 SIM 信息
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public TelephonyManagement updateTelephonyInfo(Context context) {
        TelephonyInfo info = new TelephonyInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                // API 26 and up uses getImei(0) and API 23 to 25 uses getDeviceId(0) for slot 0.
                // Older versions use the single-slot getDeviceId().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    info.imeiSIM1 = tm.getImei(0);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    info.imeiSIM1 = tm.getDeviceId(0);
                } else {
                    info.imeiSIM1 = tm.getDeviceId();
                }
            } catch (SecurityException e) {
                info.imeiSIM1 = null;
            }
        }
        // Assigned even when tm is null or the read failed. A later getTelephonyInfo then returns
        // this empty info instead of reading again.
        telephonyInfo = info;
        return this;
    }

    /**
     * 获取 SIM 信息，未读取过时先读取
     */
    public TelephonyInfo getTelephonyInfo(Context context) {
        if (telephonyInfo == null) {
            updateTelephonyInfo(context);
        }
        return telephonyInfo;
    }

    public static class TelephonyInfo {

        private String imeiSIM1;

        public String getImeiSIM1() {
            return imeiSIM1;
        }
    }
}
