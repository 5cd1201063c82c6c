/*
 * Loads the task list from a POST endpoint and shows it in a RecyclerView through the inner
 * adapter, swapping in an inflated empty view when the list is missing or empty. The same response
 * carries an exchange maximum and the user's credit, which are kept in fields so the exchange
 * dialog opened from a row uses the values from the latest load. A reward video ad is requested as
 * soon as the view is built and held in a field until a row with action 9 plays it. A verified
 * reward is reported to a second endpoint; on success the task list is reloaded and an event of
 * type 3 is posted. Closing the ad requests the next one.
 */
package com.miberen.bbdb.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.base.BaseFragment;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.dialog.GoldExchangeDialog;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.model.NormalCallBack;
import com.miberen.bbdb.model.RedTaskBean;
import com.miberen.bbdb.util.CommonClickUtils;
import com.miberen.bbdb.util.GlideLoadUtils;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedTaskFragment extends BaseFragment {

    private RecyclerView mRedTaskRv;
    private ViewStub mEmptyVs;
    private View mEmptyView;

    /**
     * Limits from the last successful task load, handed to the exchange dialog on every action-8
     * click; they stay 0 until a load with status 1 arrives.
     */
    private int exchangeMax;
    private int myCredit;

    private TTAdNative mTTAdNative;
    /**
     * The loaded reward ad waiting to be shown: set by the load callback and cleared right after
     * it is shown, so each loaded ad plays only once.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_red_task, container);

        mRedTaskRv = (RecyclerView) getViewById(R.id.red_task_rv);
        mEmptyVs = (ViewStub) getViewById(R.id.empty_vs);
        mRedTaskRv.setLayoutManager(new LinearLayoutManager(mActivity));

        // The ad loader has to exist before loadAd runs, because loadAd uses it immediately to
        // request the first ad.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        loadAd();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        getRedTask();
    }

    @Override
    protected void setListener() {

    }

    /**
     * Rebuilds the whole list with a new adapter each time; it runs on the first load, on events
     * of type 1 or 3, and after a credited ad reward. A null body or a status other than 1 leaves
     * the current rows and both credit fields untouched.
     */
    private void getRedTask() {
        OkNetUtils.<RedTaskBean>getBasePostRequest(mActivity, "http://api.example/index.php/Index/duobao_task").execute(new NormalTypeCallback<RedTaskBean>(RedTaskBean.class) {

            @Override
            public void onSuccess(Response<RedTaskBean> response) {
                RedTaskBean taskBean = response.body();
                if (taskBean != null) {
                    if (taskBean.getStatus() == 1) {
                        final List<RedTaskBean.DuobaoTaskBean> list = taskBean.getDuobao_task();
                        // The credit fields are refreshed whenever status is 1, even when the task
                        // list itself comes back empty.
                        exchangeMax = taskBean.getMax();
                        myCredit = taskBean.getMycredit();
                        if (list != null && list.size() > 0) {
                            setEmptyView(false);
                            mRedTaskRv.setAdapter(new RedTaskAdapter(list));
                        } else {
                            // Dropping the adapter clears rows left over from a previous load
                            // before the empty view is shown.
                            mRedTaskRv.setAdapter(null);
                            setEmptyView(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread, so getRedTask and its view updates can be called straight from
     * here; event types other than 1 and 3 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTypeInfo event) {
        int type = event.getType();
        if (type == 1 || type == 3) {
            getRedTask();
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and later calls reuse
     * it and only toggle its visibility; the label text is set again on every call.
     */
    public void setEmptyView(boolean isEmpty) {
        if (mEmptyView == null) mEmptyView = mEmptyVs.inflate();
        TextView tv = (TextView) mEmptyView.findViewById(R.id.empty_tv);
        tv.setText("暂无任务");
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the list given at construction; it never changes its data, since each reload builds a
     * new adapter instead.
     */
    class RedTaskAdapter extends RecyclerView.Adapter<RedTaskAdapter.ViewHolder> {

        private List<RedTaskBean.DuobaoTaskBean> list;

        public RedTaskAdapter(List<RedTaskBean.DuobaoTaskBean> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_red_task_view, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            final RedTaskBean.DuobaoTaskBean duobaoTaskBean = list.get(position);
            GlideLoadUtils.getInstance().glideCircleHeader(mActivity,
                    duobaoTaskBean.getImg(), viewHolder.itemIconIv, R.drawable.icon_default_gary);
            viewHolder.itemTitleTv.setText(duobaoTaskBean.getTitle());
            viewHolder.itemSubTitleTv.setText(duobaoTaskBean.getTxt());
            // A null or empty count hides the badge; any other text is shown as it is.
            String number = duobaoTaskBean.getNum();
            if (TextUtils.isEmpty(number)){
                viewHolder.itemCountRtv.setVisibility(View.GONE);
            }else {
                viewHolder.itemCountRtv.setText(number);
                viewHolder.itemCountRtv.setVisibility(View.VISIBLE);
            }
            String btnText = duobaoTaskBean.getBtn_txt();
            // An ampersand in the button text marks a line break, so "Go&Now" is shown on two
            // lines.
            if (btnText.contains("&")){
                btnText = btnText.replace("&", "\n");
            }
            viewHolder.itemDoingTv.setText(btnText);
            // Only click == 1 enables the button; any other value greys it out and disables it,
            // and a disabled view does not receive taps, so the listener below fires only for
            // enabled rows.
            if (duobaoTaskBean.getClick() == 1){
                viewHolder.itemDoingTv.setEnabled(true);
                viewHolder.itemDoingTv.setBackground(getResources().getDrawable(R.drawable.bg_task_normal_btn));
            }else {
                viewHolder.itemDoingTv.setEnabled(false);
                viewHolder.itemDoingTv.setBackground(getResources().getDrawable(R.drawable.bg_gary_btn));
            }
            // Action 8 opens the exchange dialog with the stored limits, action 9 plays the reward
            // ad, and every other action goes, with its action value, to the shared click handler.
            viewHolder.itemDoingTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (duobaoTaskBean.getAction() == 8){
                        new GoldExchangeDialog(mActivity, exchangeMax, myCredit)
                                .createDialog().show();
                    }else if (duobaoTaskBean.getAction() == 9){
                        showCsjVideoAd();
                    }else {
                        CommonClickUtils.itemCommonClick(mActivity, duobaoTaskBean.getAction(), duobaoTaskBean.getActionvalue());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView itemIconIv;
            private TextView itemTitleTv;
            private TextView itemSubTitleTv;
            private RoundTextView itemCountRtv;
            private TextView itemDoingTv;

            public ViewHolder(View itemView) {
                super(itemView);
                itemIconIv = (ImageView) itemView.findViewById(R.id.item_icon_iv);
                itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
                itemSubTitleTv = (TextView) itemView.findViewById(R.id.item_subtitle_tv);
                itemCountRtv = (RoundTextView) itemView.findViewById(R.id.item_count_rtv);
                itemDoingTv = (TextView) itemView.findViewById(R.id.item_doing_tv);
            }
        }
    }

    private void showCsjVideoAd(){
        //在获取到广告后展示，未加载完成时不做处理
        if (mttRewardVideoAd == null) {
            return;
        }
        mttRewardVideoAd.showRewardVideoAd(mActivity);
        // Clearing the field stops the same ad from being replayed; the next ad is requested only
        // when this one is closed, so taps in between do nothing.
        mttRewardVideoAd = null;
    }

    /**
     * Reports a watched ad to the server. On status 1 it reloads the tasks and posts event type 3,
     * which the record list also reacts to by reloading from page 1; any other status shows the
     * server's message as a toast.
     */
    private void addDuobaoCount(){
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, "http://api.example/index.php/Duobao/adfun").execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {

            @Override
            public void onSuccess(Response<NormalCallBack> response) {
                NormalCallBack normalCallBack = response.body();
                if (normalCallBack != null) {
                    if (normalCallBack.getStatus() == 1) {
                        getRedTask();
                        EventBus.getDefault().post(new EventTypeInfo(3));
                    }else {
                        ToastShort(normalCallBack.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 加载广告
     */
    private void loadAd(){
        // Describes a portrait, full-screen reward video request, with the reward name and amount
        // the SDK passes back in the reward callback.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId("945540213")
                .setSupportDeepLink(true)
                //期望视频所提供资源大小：宽*高
                .setImageAcceptedSize(1080, 1920)
                //奖励的名称
                .setRewardName("金币")
                //请求的广告个数
                .setAdCount(5)
                //奖励的数量
                .setRewardAmount(3)
                //用户Id
                .setUserID("user123")
                //替补参数
                .setMediaExtra("media_extra")
                //设备的方向
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        // Load errors are ignored and nothing retries, so the field stays null and action-9 taps
        // do nothing until a later load succeeds.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored before the listeners are attached; a new load replaces any ad that was
                // not shown yet.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Requesting the next ad when this one closes keeps one ready for the next
                        // action-9 tap.
                        loadAd();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Only a verified reward is reported to the server, which then triggers
                        // the task reload.
                        if (rewardVerify) {
                            addDuobaoCount();
                        }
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
            public void onRewardVideoCached() {

            }
        });
    }

}
