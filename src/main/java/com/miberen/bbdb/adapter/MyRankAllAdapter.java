/*
 * Binds the rank list. Rows 0 to 2 show a medal image and later rows show a number, each with
 * avatar, nickname and draw count. Tapping a row's look button passes that row's user id and draw
 * count to the OnOpenLuckListener the screen set. With no listener set, the tap does nothing.
 */
package com.miberen.bbdb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.HomeMyRankBean;
import com.miberen.bbdb.util.GlideLoadUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.List;

/**
 * Today's rank list; a row's button opens that user's draws.
 */
public class MyRankAllAdapter extends RecyclerView.Adapter<MyRankAllAdapter.ViewHolder> {

    private Context context;
    private List<HomeMyRankBean.RanklistBean> list;
    /**
     * Null until setOnOpenLuckListener is called; it is checked on every tap.
     */
    private OnOpenLuckListener listener;

    public MyRankAllAdapter(Context context, List<HomeMyRankBean.RanklistBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_rank_all_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HomeMyRankBean.RanklistBean bean = list.get(position);
        // Every branch sets the visibility of both views because rows are recycled. A row reused
        // past third place must hide the medal again.
        if (position == 0) {
            holder.itemRankIv.setVisibility(View.VISIBLE);
            holder.itemRankTv.setVisibility(View.GONE);
            holder.itemRankIv.setImageResource(R.drawable.home_rank_1);
        } else if (position == 1) {
            holder.itemRankIv.setVisibility(View.VISIBLE);
            holder.itemRankTv.setVisibility(View.GONE);
            holder.itemRankIv.setImageResource(R.drawable.home_rank_2);
        } else if (position == 2) {
            holder.itemRankIv.setVisibility(View.VISIBLE);
            holder.itemRankTv.setVisibility(View.GONE);
            holder.itemRankIv.setImageResource(R.drawable.home_rank_3);
        } else {
            holder.itemRankIv.setVisibility(View.GONE);
            holder.itemRankTv.setVisibility(View.VISIBLE);
            // Places are 1-based on screen, e.g. position 3 shows 4.
            holder.itemRankTv.setText(String.valueOf(position + 1));
        }

        GlideLoadUtils.getInstance().glideCircleHeader(context, bean.getAvatar(), holder.itemHeaderIv, R.drawable.icon_default_gary);
        holder.itemNameTv.setText(bean.getNickname());
        holder.itemTimesTv.setText(String.format("已抽%s次", bean.getTimes()));
        // A new listener is set on each bind so the captured bean always belongs to the row now
        // shown. bean is final so the anonymous class can read it.
        holder.itemLookRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, not at bind time, so a listener set
                // after binding still gets the call.
                if (Utils.isTimeEnabled() && listener != null) {
                    listener.openLuckNum(bean.getUserid(), bean.getTimes());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnOpenLuckListener(OnOpenLuckListener listener) {
        this.listener = listener;
    }

    public interface OnOpenLuckListener {
        void openLuckNum(int userId, int times);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemRankIv;
        /**
         * Only one of itemRankIv and itemRankTv is visible in any row.
         */
        private TextView itemRankTv;
        private ImageView itemHeaderIv;
        private TextView itemNameTv;
        private TextView itemTimesTv;
        private RoundTextView itemLookRtv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRankIv = (ImageView) itemView.findViewById(R.id.item_rank_iv);
            itemRankTv = (TextView) itemView.findViewById(R.id.item_rank_tv);
            itemHeaderIv = (ImageView) itemView.findViewById(R.id.item_header_iv);
            itemNameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
            itemTimesTv = (TextView) itemView.findViewById(R.id.item_times_tv);
            itemLookRtv = (RoundTextView) itemView.findViewById(R.id.item_look_rtv);
        }
    }
}
