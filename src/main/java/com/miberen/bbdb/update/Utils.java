/*
 * Keeps the update check's state in the private preferences file updatePre_u: the cached response
 * JSON and the day it was fetched, plus a helper giving the start of the current local day. The
 * setters use commit, so values are on disk when they return.
 */
package com.miberen.bbdb.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setUpdatePre(Context mContext,String value){
        final SharedPreferences preferences = mContext.getSharedPreferences("updatePre_u", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("updatej_ujson",value);
        editor.commit();
    }

    public static String getUpdatePre(Context mContext){
        final SharedPreferences preferences = mContext.getSharedPreferences("updatePre_u", Context.MODE_PRIVATE);
        return preferences.getString("updatej_ujson",null);
    }

    public static void setUpdateTimePre(Context mContext,long value){
        final SharedPreferences preferences = mContext.getSharedPreferences("updatePre_u", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("updatej_utime",value);
        editor.commit();
    }

    public static long getUpdateTimePre(Context mContext){
        final SharedPreferences preferences = mContext.getSharedPreferences("updatePre_u", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored, which checkUpdate treats as never checked.
        return preferences.getLong("updatej_utime",0);
    }

    /**
     * 获取当前凌晨时间
     */
    public static long getTodayTime() {
        // Shifts UTC millis by the zone offset, floors to whole days and shifts back, giving local
        // midnight as UTC millis; with offset 8 h and curTime 20 h past a UTC midnight, local 28 h
        // floors to 24 h, and minus 8 h gives 16 h.
        long curTime = System.currentTimeMillis();
        long oneDayTime = 3600000 * 24;
        long offset = TimeZone.getDefault().getOffset(curTime);
        return ((curTime + offset)/oneDayTime)*oneDayTime - offset;
    }
}
