/*
 * Lists timed red-packet rounds and tracks a single selected round. The status value picks each
 * row's background, label and colours: 0 for running, negative for not yet started, 2 for all
 * claimed with the total count shown. index holds the selected position and shows a marker on that
 * row only. Clicking a round that has started moves index, rebinds every row so the marker moves,
 * and passes the bean to OnRedClickListener.
 */
package com.miberen.bbdb.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberen.bbdb.R;
import com.miberen.bbdb.model.HomeBean;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.List;

public class HomeTimeRedAdapter extends RecyclerView.Adapter<HomeTimeRedAdapter.ViewHolder> {

    private Activity activity;
    private List<HomeBean.DataBean.DuobaoBean> list;
    private OnRedClickListener listener;
    /**
     * Selected position, taken from the constructor and changed by clicks. A value outside the
     * list shows no marker on any row.
     */
    private int index;

    public HomeTimeRedAdapter(Activity activity, List<HomeBean.DataBean.DuobaoBean> list, int index) {
        this.activity = activity;
        this.list = list;
        this.index = index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_time_red_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HomeBean.DataBean.DuobaoBean bean = list.get(position);
        final int status = bean.getStatus();

        // Only 0, negative values and 2 are given a style here. Each styled branch sets
        // background, label fill and stroke, and text colours together.
        if (status == 0) {
            holder.itemBgIv.setImageResource(R.drawable.red_status_red);
            holder.itemStatusTv.getDelegate().setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_F00312));
            holder.itemStatusTv.getDelegate().setStrokeColor(ContextCompat.getColor(activity, R.color.bg_F00312));
            holder.itemStatusTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
            holder.itemStatusTv.setText("进行中");
            holder.itemPriceTv.setTextColor(ContextCompat.getColor(activity, R.color.text_FEF500));
        } else if (status < 0) {
            holder.itemBgIv.setImageResource(R.drawable.red_status_trans);
            holder.itemStatusTv.getDelegate().setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_tran_F00312));
            holder.itemStatusTv.getDelegate().setStrokeColor(ContextCompat.getColor(activity, R.color.bg_tran_F00312));
            holder.itemStatusTv.setTextColor(ContextCompat.getColor(activity, R.color.tran_white_50));
            holder.itemPriceTv.setTextColor(ContextCompat.getColor(activity, R.color.text_tran_FEF500));
            holder.itemStatusTv.setText("未开始");
        } else if (status == 2) {
            holder.itemBgIv.setImageResource(R.drawable.red_status_gary);
            holder.itemStatusTv.getDelegate().setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_e6));
            holder.itemStatusTv.getDelegate().setStrokeColor(ContextCompat.getColor(activity, R.color.gray_e6));
            holder.itemStatusTv.setTextColor(ContextCompat.getColor(activity, R.color.gray_99));
            holder.itemPriceTv.setTextColor(ContextCompat.getColor(activity, R.color.gray_99));
            holder.itemStatusTv.setText(String.format("%s人领完", bean.getTotalcount()));
        }

        // INVISIBLE rather than GONE keeps the marker's space, so rows do not shift when the
        // selection moves.
        if (position == index) {
            holder.itemIndexIv.setVisibility(View.VISIBLE);
        } else {
            holder.itemIndexIv.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // not-yet-started rounds are not selectable
                if (status < 0) {
                    return;
                }
                // index must change before notifyDataSetChanged so the rebind hides the old marker
                // and shows the new one. The listener is called afterwards.
                index = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.redClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setonRedClickListener(OnRedClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped round's bean, only for rounds whose status is 0 or higher.
     */
    public interface OnRedClickListener {
        void redClick(HomeBean.DataBean.DuobaoBean bean);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemBgIv;
        private TextView itemPriceTv;
        private ImageView itemIndexIv;
        private RoundTextView itemStatusTv;

        public ViewHolder(View itemView) {
            super(itemView);
            itemBgIv = (ImageView) itemView.findViewById(R.id.item_bg_iv);
            itemPriceTv = (TextView) itemView.findViewById(R.id.item_price_tv);
            itemIndexIv = (ImageView) itemView.findViewById(R.id.item_index_iv);
            itemStatusTv = (RoundTextView) itemView.findViewById(R.id.item_status_rtv);
        }
    }
}
