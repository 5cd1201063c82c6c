/*
 * Shows a pop-up listing answer-count reward tiers fetched from the server, each with a progress
 * bar and a claim button, and ties each claim to a rewarded video ad. createDialog builds the
 * layout, starts loading an ad and requests the tier list, then returns a second dialog instance
 * that holds the view while this instance keeps the shared state. Tapping a reached tier records
 * its position, level and gold in fields, posts the level to the server, and plays the loaded ad
 * when the server answers with status 1. When the ad closes, the recorded row is removed and a
 * toast names the gold; a finished video starts loading the next ad.
 */
package com.miberen.bbdb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.model.IdiomExtraRewardBean;
import com.miberen.bbdb.model.NormalCallBack;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;
import com.miberen.bbdb.widget.ZzHorizontalProgressBar;

import java.util.List;

public class IdiomExtraRewardDialog extends Dialog {

    /**
     * Text inserted into the header line as given, with no parsing.
     */
    private String currectNum;
    private RecyclerView mRewardRv;
    private RewardAdapter adapter;
    /**
     * The instance actually displayed; the exit button dismisses this one, not the instance whose
     * fields drive the ad and the list.
     */
    private IdiomExtraRewardDialog dialog;
    /**
     * Read from this instance when exit is tapped, so setOnRefreshListener must be called on the
     * instance createDialog ran on, not on the returned dialog; if null, exit only dismisses.
     */
    private OnRefreshListener listener;
    private Activity activity;

    /**
     * Latest loaded ad, set by the load callback and cleared once shown, so each loaded ad is
     * played at most once.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    private List<IdiomExtraRewardBean.ListBean> list;

    /**
     * Position, level and gold of the tier tapped last; set before the claim request and read
     * later by the ad close callback, so another tap in between overwrites them.
     */
    private int index, level, gold;


    /**
     * The constructor createDialog needs, since it uses the activity for services, inflation and
     * ads.
     */
    public IdiomExtraRewardDialog(Activity activity, String currectNum) {
        super(activity);
        this.activity = activity;
        this.currectNum = currectNum;
    }

    /**
     * Leaves activity and currectNum unset, so createDialog must not be called on an instance made
     * this way; createDialog uses it only for the displayed window with the given theme.
     */
    public IdiomExtraRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public IdiomExtraRewardDialog createDialog() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Six sevenths of screen width and nine tenths of height; on a 1080 by 1920 display that
        // is 925 by 1728 pixels, with integer division rounding down.
        layoutParams.width = width * 6 / 7;
        layoutParams.height = height * 9 / 10;


        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_idiom_extra_reward, null);
        RoundTextView exitRtv = view.findViewById(R.id.exit_rtv);
        TextView quesNumTv = view.findViewById(R.id.ques_num_tv);
        mRewardRv = view.findViewById(R.id.reward_rv);

        // Header reads "currently accumulated correct answers: N questions".
        quesNumTv.setText(String.format("当前累计答对题目数：%s题", currectNum));
        mRewardRv.setLayoutManager(new LinearLayoutManager(activity));

        exitRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh and dismiss happen only when Utils.isTimeEnabled() returns true;
                // otherwise the tap is ignored.
                if (Utils.isTimeEnabled()) {
                    if (listener != null) {
                        listener.doRefresh();
                    }
                    dialog.dismiss();
                }
            }
        });
        // The params read from this instance's window are passed with the view as its size on the
        // new dialog.
        dialog = new IdiomExtraRewardDialog(activity, R.style.Dialog);
        dialog.addContentView(view, layoutParams);
        // Anchored to the top; outside touches do not close it, and only the exit button runs the
        // refresh listener.
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCanceledOnTouchOutside(false);


        // The ad native object must exist before loadVideoAd uses it; the ad load and list request
        // then run side by side, so a tier can be tapped before any ad has loaded.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        loadVideoAd();
        getExtraRewardList();

        return dialog;

    }

    private void receiveReward() {
        OkNetUtils.<NormalCallBack>getBasePostRequest(activity, "http://api.example/index.php/bu/get_reward")
                .params("level", level)
                .execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
                    @Override
                    public void onSuccess(Response<NormalCallBack> response) {
                        NormalCallBack callBack = response.body();
                        // Status 1 means the server accepted the claim for this level; any other
                        // status shows the server's message and plays nothing.
                        if (callBack.getStatus() == 1) {
                            // With no ad loaded yet, an accepted claim shows nothing and the row
                            // stays, because removal happens only in the ad's close callback.
                            if (mttRewardVideoAd != null) {
                                mttRewardVideoAd.showRewardVideoAd(activity);
                                mttRewardVideoAd = null;
                            }
                        } else {
                            ToastUtils.toastCustomMessage(callBack.getMsg());
                        }
                    }

    });
    }

    /**
     * Fetches tiers and installs a new adapter; a missing or empty list leaves the recycler
     * without an adapter, so no rows appear.
     */
    private void getExtraRewardList() {
        OkNetUtils.<IdiomExtraRewardBean>getBasePostRequest(activity, "http://api.example/index.php/bu/reward_list")
                .execute(new NormalTypeCallback<IdiomExtraRewardBean>(IdiomExtraRewardBean.class) {
                    @Override
                    public void onSuccess(Response<IdiomExtraRewardBean> response) {
                        IdiomExtraRewardBean bean = response.body();
                        if (bean != null) {
                            List<IdiomExtraRewardBean.ListBean> list = bean.getList();
                            if (list != null && list.size() > 0) {
                                adapter = new RewardAdapter(list);
                                mRewardRv.setAdapter(adapter);
                            }
                        }
                    }
                });

    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }


    /**
     * Binds each tier row from the list in the response; the ad close callback removes claimed
     * rows from this same list.
     */
    class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

        private List<IdiomExtraRewardBean.ListBean> list;

        public RewardAdapter(List<IdiomExtraRewardBean.ListBean> list) {
            this.list = list;
        }

        public List<IdiomExtraRewardBean.ListBean> getList() {
            return list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_idiom_reward_view, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final IdiomExtraRewardBean.ListBean bean = list.get(position);
            // Status 1 marks a reached tier with a full bar and a red claim button; any other
            // status shows the remaining count with a grey button.
            if (bean.getStatus() == 1) {
                holder.itemNumTv.setText("已完成");
                holder.itemSpeedPb.setMax(100);
                holder.itemSpeedPb.setProgress(100);
                holder.itemReceiveRtv.getDelegate().setStrokeColor(ContextCompat.getColor(activity, R.color.red_FF0036));
                holder.itemReceiveRtv.setTextColor(ContextCompat.getColor(activity, R.color.red_FF0036));
            } else {
                holder.itemNumTv.setText(String.format("再答对%s题", bean.getLimit()));
                holder.itemSpeedPb.setMax(bean.getMax_limit());
                // Progress counts answers already made toward the tier: with max_limit 10 and
                // limit 3 the bar shows 7 of 10.
                holder.itemSpeedPb.setProgress(bean.getMax_limit() - bean.getLimit());
                holder.itemReceiveRtv.getDelegate().setStrokeColor(ContextCompat.getColor(activity, R.color.gray_cc));
                holder.itemReceiveRtv.setTextColor(ContextCompat.getColor(activity, R.color.gray_cc));
            }
            holder.itemGoldTv.setText(String.format("+%s", bean.getReward_gold()));
            holder.itemReceiveRtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on grey rows do nothing; only status 1 rows start a claim.
                    if (bean.getStatus() == 1) {
                        // position is captured at bind time; after a removal, notifyDataSetChanged
                        // makes the rows rebind so captured positions follow the shortened list.
                        index = position;
                        level = bean.getLevel();
                        gold = bean.getReward_gold();
                        receiveReward();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView itemNumTv, itemGoldTv;
            private RoundTextView itemReceiveRtv;
            private ZzHorizontalProgressBar itemSpeedPb;

            public ViewHolder(View itemView) {
                super(itemView);
                itemNumTv = itemView.findViewById(R.id.item_num_tv);
                itemGoldTv = itemView.findViewById(R.id.item_gold_tv);
                itemReceiveRtv = itemView.findViewById(R.id.item_receive_rtv);
                itemSpeedPb = itemView.findViewById(R.id.item_speed_pb);
            }
        }

    }

    /**
     * Requests a vertical rewarded video for the configured code id; the listener below stores the
     * result in mttRewardVideoAd.
     */
    private void loadVideoAd() {
        //创建广告请求参数AdSlot

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra")//附加参数
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：竖屏
                .setAdCount(3)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures are only logged, and mttRewardVideoAd keeps its prior value, which
                // is null after an ad has been shown.
                Log.e("ssss", "error:" + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Removes the row claimed last, using the index stored at tap time; this
                        // row and the toast's gold come from the shared fields, not from the ad.
                        adapter.getList().remove(index);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showShort(activity, String.format("%s金币领取成功", gold));
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onVideoComplete() {
                        // Loads a fresh ad as soon as one finishes playing so the next claim has
                        // one to show; a skipped video does not reload here.
                        loadVideoAd();
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.e("ssss", "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {//广告可播放
                Log.e("ssss", "rewardVideoAd video cached");
            }
        });
    }

    /**
     * Called when the user leaves through the exit button, so the host can reload its own data.
     */
    public interface OnRefreshListener {
        void doRefresh();
    }


}
