// Stand-in for the share and sign-in service (com.umeng.socialize.UMShareAPI): all platforms installed, one fixed WeChat profile.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The stand-in account of the sign-in service: the same profile each time, so signing in twice finds the same user. */
    private static final String STANDIN_ID = "standin0001";
    private static final int ACTION_GET_INFO = 0;
    private static final int ACTION_DELETE = 1;

    private static UMShareAPI sInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Posts onStart, then onComplete with the profile (name, unionid, iconurl, openid, gender). */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = new HashMap<>();
        profile.put("name", "微信用户" + STANDIN_ID.substring(STANDIN_ID.length() - 4));
        profile.put("unionid", "unionid_" + STANDIN_ID);
        profile.put("openid", "openid_" + STANDIN_ID);
        profile.put("iconurl", "http://app.example/standin/avatar.png");
        profile.put("gender", "男");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_INFO, profile);
            }
        });
    }

    /** Forgets the sign-in; the listener may be null. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
