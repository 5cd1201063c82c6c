/*
 * Shows ranking rows with a position marker and a round avatar. The first three positions use
 * medal images, and later positions show their rank number as text. Both marker views are set on
 * every bind, because RecyclerView reuses holders that still carry the previous row's visibility.
 */
package com.miberen.bbdb.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.HomeBean;
import com.miberen.bbdb.util.GlideLoadUtils;

import java.util.List;

public class HomeRankAdapter extends RecyclerView.Adapter<HomeRankAdapter.ViewHolder> {

    private Activity activity;
    private List<HomeBean.DataBean.RankBean> list;

    public HomeRankAdapter(Activity activity, List<HomeBean.DataBean.RankBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_rank_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeBean.DataBean.RankBean rankBean = list.get(position);
        // Positions 0 to 2 map to the three medal drawables and hide the text. Every branch sets
        // both views so a recycled holder does not show a stale medal or number.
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
            // Ranks are 1-based: position 3 shows "4" and position 9 shows "10".
            holder.itemRankTv.setText(String.valueOf(position + 1));
        }

        // Avatars are cropped to a circle, with icon_default_gary used as the default image.
        GlideLoadUtils.getInstance().glideCircleHeader(activity,
                rankBean.getAvatar(), holder.itemHeaderIv,
                R.drawable.icon_default_gary);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemRankIv;
        private TextView itemRankTv;
        private ImageView itemHeaderIv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRankIv = (ImageView) itemView.findViewById(R.id.item_rank_iv);
            itemRankTv = (TextView) itemView.findViewById(R.id.item_rank_tv);
            itemHeaderIv = (ImageView) itemView.findViewById(R.id.item_header_iv);
        }
    }
}
