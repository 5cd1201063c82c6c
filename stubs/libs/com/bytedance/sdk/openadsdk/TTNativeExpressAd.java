// Stand-in for the ad service's express ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd): renders a plain view; an interstitial shows it in a dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {

    /** Opens a page, not a download (TTAdConstant.INTERACTION_TYPE_DOWNLOAD). */
    private static final int INTERACTION_TYPE_PAGE = 2;

    private final Context context;
    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTDislikeDialogAbstract dislikeDialog;
    private TextView view;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Posts onRenderSuccess with a plain view of the slot's size; onAdShow follows once the view is on screen. */
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    view = new TextView(context);
                    view.setText("广告");
                    view.setGravity(Gravity.CENTER);
                    view.setBackgroundColor(Color.LTGRAY);
                    view.setTextColor(Color.DKGRAY);
                    view.setMinHeight(120);
                    view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            if (listener != null) {
                                listener.onAdShow(v, INTERACTION_TYPE_PAGE);
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                        }
                    });
                }
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    /** Shows the rendered view in a plain dialog over the activity. */
    public void showInteractionExpressAd(Activity activity) {
        if (view == null || activity.isFinishing()) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_PAGE;
    }

    /** No download ever starts, so the listener is not called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** The stand-in offers no "not interested" reasons. */
    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
