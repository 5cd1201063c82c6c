/*
 * Binds one LogsBean per row. addtime and ftype are shown as the bean holds them, and num is
 * turned into text. The list is held by reference and is never changed here, so a caller that
 * changes it must notify the adapter itself.
 */
package com.miberen.bbdb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.OtherLuckDetailBean;

import java.util.List;

/**
 * Another user's draw records: date, kind of draw and count.
 */
public class OtherLuckAdapter extends RecyclerView.Adapter<OtherLuckAdapter.ViewHolder> {

    private Context context;
    private List<OtherLuckDetailBean.LogsBean> list;

    public OtherLuckAdapter(Context context, List<OtherLuckDetailBean.LogsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_other_luck_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OtherLuckDetailBean.LogsBean bean = list.get(position);
        // addtime is set directly as text, so no date formatting happens here, unlike the
        // join-record rows.
        holder.itemDateTv.setText(bean.getAddtime());
        holder.itemTypeTv.setText(bean.getFtype());
        // String.valueOf turns num into text, e.g. 3 shows as 3. An int never reaches setText,
        // where it would be read as a resource id.
        holder.itemTimesTv.setText(String.valueOf(bean.getNum()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView itemDateTv;
        private TextView itemTypeTv;
        private TextView itemTimesTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemDateTv = (TextView) itemView.findViewById(R.id.item_date_tv);
            itemTypeTv = (TextView) itemView.findViewById(R.id.item_type_tv);
            itemTimesTv = (TextView) itemView.findViewById(R.id.item_times_tv);
        }
    }
}
