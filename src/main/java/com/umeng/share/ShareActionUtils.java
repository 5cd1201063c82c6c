/*
 * Maps a fixed five-platform order (QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA) to and from list
 * positions, builds the share-board layout, shows result toasts and starts shares. getShareMedia,
 * getMediaIndex and getMediaList each write out that same order on their own, so a position taken
 * from the list round-trips through the other two only while all three agree. The toast methods
 * build a message from a platform label plus a suffix picked by an integer code. Text goes out
 * through the Umeng ShareAction, while video is sent to QQ with a plain Android intent.
 */
package com.umeng.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActionUtils {

    /**
     * Inverse of getMediaIndex for positions 0 to 4; any other position, negative included, falls
     * back to QZONE, e.g. position 7 gives QZONE.
     */
    public static SHARE_MEDIA getShareMedia(int position) {
        SHARE_MEDIA share_media;
        switch (position) {
            case 0:
                share_media = SHARE_MEDIA.QQ;
                break;
            case 1:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case 2:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 4:
                share_media = SHARE_MEDIA.SINA;
                break;
            default:
                share_media = SHARE_MEDIA.QZONE;
                break;
        }

        return share_media;
    }

    /**
     * Returns -1 for null or for any platform outside the five, since indexOf finds no match; e.g.
     * WEIXIN gives 2.
     */
    public static int getMediaIndex(SHARE_MEDIA shareMedia) {
        List<SHARE_MEDIA> mediaList = new ArrayList<>();
        mediaList.add(SHARE_MEDIA.QQ);
        mediaList.add(SHARE_MEDIA.QZONE);
        mediaList.add(SHARE_MEDIA.WEIXIN);
        mediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        mediaList.add(SHARE_MEDIA.SINA);

        return mediaList.indexOf(shareMedia);
    }

    /**
     * A new list is built on each call, so callers may change it without affecting later calls.
     */
    public static List<SHARE_MEDIA> getMediaList() {
        List<SHARE_MEDIA> mediaList = new ArrayList<>();
        mediaList.add(SHARE_MEDIA.QQ);
        mediaList.add(SHARE_MEDIA.QZONE);
        mediaList.add(SHARE_MEDIA.WEIXIN);
        mediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        mediaList.add(SHARE_MEDIA.SINA);
        return mediaList;
    }

    /**
     * Centers the board and draws menu items on circular backgrounds.
     */
    public static ShareBoardConfig initShareBoard() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        return config;
    }

    /**
     * WEIXIN and WEIXIN_CIRCLE share one label; any other platform leaves the builder empty and
     * the toast shows empty text.
     */
    public static void showSuccessToast(SHARE_MEDIA platform, Activity activity) {
        StringBuilder info = new StringBuilder();
        if (platform == SHARE_MEDIA.QQ) {
            info.append("QQ");
        } else if (platform == SHARE_MEDIA.QZONE) {
            info.append("QQ空间");
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN) {
            info.append("微信");
        } else if (platform == SHARE_MEDIA.SINA) {
            info.append("微博");
        }
        Toast.makeText(activity, info.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Codes 1, 2 and 3 add the not-installed, failed and cancelled messages; any other code leaves
     * only the platform label.
     */
    public static void showErrorToast(SHARE_MEDIA platform, Activity activity, int error) {
        StringBuilder info = new StringBuilder();
        if (platform == SHARE_MEDIA.QQ) {
            info.append("QQ");
        } else if (platform == SHARE_MEDIA.QZONE) {
            info.append("QQ空间");
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN) {
            info.append("微信");
        } else if (platform == SHARE_MEDIA.SINA) {
            info.append("微博");
        }
        switch (error) {
            case 1:
                info.append("没有安装，请先下载安装!");
                break;
            case 2:
                info.append("分享失败");
                break;
            case 3:
                info.append("分享取消");
                break;
        }

        Toast.makeText(activity, info.toString(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Only QQ and WEIXIN get a label here, so a QZONE or WEIXIN_CIRCLE error shows just the code's
     * message.
     */
    public static void showAuthErrorToast(SHARE_MEDIA platform, Context context, int error) {
        StringBuilder info = new StringBuilder();
        if (platform == SHARE_MEDIA.QQ) {
            info.append("QQ");
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            info.append("微信");
        }
        switch (error) {
            case 1:
                info.append("没有安装，请先下载安装");
                break;
            case 2:
                info.append("绑定失败");
                break;
            case 3:
                info.append("绑定取消");
                break;
        }
        Toast.makeText(context, info.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Always targets WEIXIN_CIRCLE, whatever platform the caller has in mind.
     */
    public static void doShareText(Activity activity, String text) {
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(text)
                .share();
    }

    public static void shareQQVideo(Activity activity, File file) {
        // Builds a file scheme URI straight from the file's path string.
        Uri videoUri = Uri.parse("file://" + file.toString());
        // Names the QQ activity explicitly, so no other app is resolved for this send.
        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setComponent(comp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, videoUri);
        intent.setType("audio/mp4a-latm");
        // The intent is wrapped in a chooser titled for video sharing before being started.
        activity.startActivity(Intent.createChooser(intent, "分享视频"));
    }
}
