/*
 * Shows each game entry as one image tile in a RecyclerView. Each tile's picture is loaded through
 * GlideLoadUtils, and a tap passes the entry's action and actionvalue to CommonClickUtils, which
 * decides where to go. The list is kept by reference, so a caller who changes it must notify the
 * adapter.
 */
package com.miberen.bbdb.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.HomeBean;
import com.miberen.bbdb.util.CommonClickUtils;
import com.miberen.bbdb.util.GlideLoadUtils;

import java.util.List;

public class HomeBannerAdapter extends RecyclerView.Adapter<HomeBannerAdapter.ViewHolder> {

    private Activity activity;
    private List<HomeBean.DataBean.GamesBean> list;

    public HomeBannerAdapter(Activity activity, List<HomeBean.DataBean.GamesBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_banner_iv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bean is final so the click listener can capture it. Each bind replaces the listener
        // on a recycled view, so a tap always uses the current entry.
        final HomeBean.DataBean.GamesBean bean = list.get(position);
        GlideLoadUtils.getInstance().glideLoad(activity, bean.getPic(), holder.itemGameIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonClickUtils.itemCommonClick(activity, bean.getAction(), bean.getActionvalue());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemGameIv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemGameIv = (ImageView) itemView.findViewById(R.id.item_game_iv);
        }
    }
}
