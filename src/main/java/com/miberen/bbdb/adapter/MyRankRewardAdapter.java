/*
 * Binds one RanksBean per cell, showing its place label and its money amount with a 元 suffix. The
 * list is held by reference, and the cell count follows its size.
 */
package com.miberen.bbdb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.HomeMyRankBean;

import java.util.List;

/**
 * The rank rewards, one cell per place (a 5-column grid).
 */
public class MyRankRewardAdapter extends RecyclerView.Adapter<MyRankRewardAdapter.ViewHolder> {

    private Context context;
    private List<HomeMyRankBean.RanksBean> list;

    public MyRankRewardAdapter(Context context, List<HomeMyRankBean.RanksBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_rank_reward_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeMyRankBean.RanksBean bean = list.get(position);
        // getRank() goes straight to setText, so it has to be text; an int there would be taken as
        // a string resource id.
        holder.itemRankTv.setText(bean.getRank());
        // e.g. a money of 50 shows as 50元.
        holder.itemMoneyTv.setText(String.format("%s元", bean.getMoney()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemRankTv;
        private TextView itemMoneyTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRankTv = (TextView) itemView.findViewById(R.id.item_rank_tv);
            itemMoneyTv = (TextView) itemView.findViewById(R.id.item_money_tv);
        }
    }
}
