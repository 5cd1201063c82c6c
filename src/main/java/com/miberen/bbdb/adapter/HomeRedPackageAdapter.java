/*
 * Binds red-package tiles, each driven by a countdown. cdtime is the full wait in seconds and
 * now_cdtime is what remains. The progress bar shows elapsed time, and a tile becomes claimable
 * when the countdown reaches zero. Tapping a claimable tile restarts its full countdown and
 * reports the item id to OnInviteListener. The canInvite flag lives on the bean, so a rebind keeps
 * the state. The last list entry is always the invite/share tile: guests are sent to
 * WxLoginActivity and others to the invite web page.
 */
package com.miberen.bbdb.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.iwgang.countdownview.CountdownView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.activity.WxLoginActivity;
import com.miberen.bbdb.model.HomeBean;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.ZzHorizontalProgressBar;

import java.util.List;

public class HomeRedPackageAdapter extends RecyclerView.Adapter<HomeRedPackageAdapter.ViewHolder> {

    private Activity activity;
    private List<HomeBean.DataBean.HongbaosBean> list;
    private OnInviteListener listener;
    /**
     * A value of 1 means a guest session and switches the share tile to the login screen.
     */
    private int guest;

    public HomeRedPackageAdapter(Activity activity, List<HomeBean.DataBean.HongbaosBean> list, int guest) {
        this.activity = activity;
        this.list = list;
        this.guest = guest;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_redpackage_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HomeBean.DataBean.HongbaosBean bean = list.get(position);
        // Both values are seconds. For example, cdtime 60 and now_cdtime 20 give a bar with max 60
        // and progress 40, meaning 40 seconds elapsed.
        final int now_cdtime = bean.getNow_cdtime();
        final int maxcdtime = bean.getCdtime();
        holder.itemRushPb.setMax(maxcdtime);
        holder.itemRushPb.setProgress(maxcdtime - now_cdtime);

        // At zero the timer and bar are hidden and the tile is marked claimable. A positive
        // remainder shows them and starts the timer.
        if (now_cdtime == 0) {
            holder.itemTimerCv.setVisibility(View.GONE);
            holder.itemRushPb.setVisibility(View.GONE);
            bean.setCanInvite(true);
            holder.itemBgIv.setImageResource(R.drawable.tiny_red_pack_fulled);
        } else if (now_cdtime > 0) {
            holder.itemTimerCv.setVisibility(View.VISIBLE);
            holder.itemRushPb.setVisibility(View.VISIBLE);
            // CountdownView takes milliseconds, so 20 seconds becomes 20000.
            holder.itemTimerCv.start(now_cdtime * 1000);
            holder.itemBgIv.setImageResource(R.drawable.tiny_red_pack_un_open);
        }

        // the last item is the invite/share entry
        if (position == list.size() - 1) {
            // Overrides the background picked above, while the timer and bar visibility from the
            // countdown branch still apply.
            holder.itemBgIv.setImageResource(R.drawable.tiny_red_pack_share);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured at bind time, and list.size() is read at click time.
                if (position == list.size() - 1) {
                    if (guest == 1) {
                        Intent intent = new Intent(activity, WxLoginActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // The common request parameters from HttpParamUtils are put into the
                        // invite page's b query parameter.
                        Utils.gotoNoHeaderWebActivity(activity, String.format("http://app.example/index.php/Invitenew/index?b=%s", HttpParamUtils.initCommonParam(activity)), false);
                    }

                } else {
                    // Only a claimable tile reacts. It restarts at 0 progress with the full cdtime
                    // timer and clears canInvite, so repeated taps during the countdown do nothing
                    // until onEnd sets it again.
                    if (bean.isCanInvite()) {
                        holder.itemRushPb.setVisibility(View.VISIBLE);
                        holder.itemTimerCv.setVisibility(View.VISIBLE);
                        holder.itemBgIv.setImageResource(R.drawable.tiny_red_pack_un_open);
                        holder.itemRushPb.setProgress(0);
                        holder.itemTimerCv.start(maxcdtime * 1000);
                        bean.setCanInvite(false);
                        if (listener != null) {
                            listener.onInvite(bean.getItemid());
                        }
                    }
                }
            }
        });

        // When the timer finishes, the tile returns to the claimable look and state, the same as a
        // bind with now_cdtime 0.
        holder.itemTimerCv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                holder.itemTimerCv.setVisibility(View.GONE);
                holder.itemRushPb.setVisibility(View.GONE);
                holder.itemBgIv.setImageResource(R.drawable.tiny_red_pack_fulled);
                bean.setCanInvite(true);
            }

            @Override
            public void onPregress(int progress) {
                // Uses the same max-minus-value formula as the initial bind to turn the reported
                // value into bar progress.
                holder.itemRushPb.setProgress(maxcdtime - progress);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnInviteListener(OnInviteListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the item id of a tile that was just claimed and restarted.
     */
    public interface OnInviteListener {
        void onInvite(int itemId);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CountdownView itemTimerCv;
        private ZzHorizontalProgressBar itemRushPb;
        private ImageView itemBgIv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTimerCv = (CountdownView) itemView.findViewById(R.id.item_timer_cv);
            itemRushPb = (ZzHorizontalProgressBar) itemView.findViewById(R.id.item_rush_pb);
            itemBgIv = (ImageView) itemView.findViewById(R.id.item_bg_iv);
        }
    }
}
