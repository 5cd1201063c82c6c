/*
 * Binds each join record to a row: avatar, nickname, join time, treasure code and gold spent, plus
 * two badges. The list passed in is held by reference. addList appends to it in place and tells
 * the RecyclerView only about the new range, so later pages go onto the end without rebinding
 * earlier rows.
 */
package com.miberen.bbdb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.DuobaoJoinRecordBean;
import com.miberen.bbdb.util.DateUtils;
import com.miberen.bbdb.util.GlideLoadUtils;

import java.util.List;

/**
 * The join records of one treasure period. When isExistMax is set, the first row is the
 * best-luck entry; a row with self == 1 is the user's own.
 */
public class KjRecordAdapter extends RecyclerView.Adapter<KjRecordAdapter.ViewHolder> {

    private Context context;
    private List<DuobaoJoinRecordBean.DataBean.LogsBean> list;
    private boolean isExistMax;

    public KjRecordAdapter(Context context, List<DuobaoJoinRecordBean.DataBean.LogsBean> list, boolean isExistMax) {
        this.context = context;
        this.list = list;
        this.isExistMax = isExistMax;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kj_record_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DuobaoJoinRecordBean.DataBean.LogsBean bean = list.get(position);
        GlideLoadUtils.getInstance().glideCircleHeader(context, bean.getAvatar(), holder.itemHeaderIv, R.drawable.icon_default_gary);
        holder.itemNameTv.setText(bean.getNickname());
        // addtime is in seconds
        holder.itemTimeTv.setText(DateUtils.getTimeSpecific(bean.getAddtime() * 1000L));
        holder.itemNumberTv.setText(String.format("夺宝码：%s", bean.getItemno()));
        holder.itemGoldTv.setText(String.format("%s现金币", bean.getGold()));

        // Both branches set visibility because rows are recycled. Without the else, a reused first
        // row would keep its best-luck badge at another position.
        if (isExistMax && position == 0) {
            holder.itemMaxTv.setVisibility(View.VISIBLE);
        } else {
            holder.itemMaxTv.setVisibility(View.GONE);
        }
        // Other users' rows get a transparent background for the same reason: a recycled own row
        // would otherwise stay highlighted.
        if (bean.getSelf() == 1) {
            holder.itemSelfTv.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.dlg_row_self));
        } else {
            holder.itemSelfTv.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so appends made by addList are counted at once.
        return list.size();
    }

    public void addList(List<DuobaoJoinRecordBean.DataBean.LogsBean> logs) {
        // start is taken before addAll so the notified range begins at the first new item. For
        // example, 20 rows held plus 10 new ones notifies positions 20 to 29.
        int start = list.size();
        list.addAll(logs);
        notifyItemRangeInserted(start, logs.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemHeaderIv;
        private TextView itemNameTv;
        private TextView itemMaxTv;
        private TextView itemSelfTv;
        private TextView itemTimeTv;
        private TextView itemNumberTv;
        private TextView itemGoldTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemHeaderIv = (ImageView) itemView.findViewById(R.id.item_header_iv);
            itemNameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
            itemMaxTv = (TextView) itemView.findViewById(R.id.item_max_tv);
            itemSelfTv = (TextView) itemView.findViewById(R.id.item_self_tv);
            itemTimeTv = (TextView) itemView.findViewById(R.id.item_time_tv);
            itemNumberTv = (TextView) itemView.findViewById(R.id.item_number_tv);
            itemGoldTv = (TextView) itemView.findViewById(R.id.item_gold_tv);
        }
    }
}
