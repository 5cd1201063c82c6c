// Stand-in for the ad service's rewarded video (com.bytedance.sdk.openadsdk.TTRewardVideoAd): showing it plays for 5 s on the app's clock, then grants the slot's reward; skipped before its end, it grants none.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    /** The video playing on the screen, until its end or its skip. */
    private static TTRewardVideoAd playing;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** No download ever starts, so the listener is not called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Posts onAdShow at once; the video plays for 5 s, then onVideoComplete, onRewardVerify(true, amount, name), onAdClose. */
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        playing = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playing = null;
                l.onVideoComplete();
                l.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
                l.onAdClose();
            }
        }, 5000);
    }

    /** The user's skip of the playing video before its end: onSkippedVideo, then onAdClose; no completion, no reward. */
    public static void skipVideo() {
        TTRewardVideoAd ad = playing;
        if (ad == null) {
            return;
        }
        playing = null;
        ad.handler.removeCallbacksAndMessages(null);
        ad.listener.onSkippedVideo();
        ad.listener.onAdClose();
    }
}
