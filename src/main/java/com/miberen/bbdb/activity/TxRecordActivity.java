/*
 * Shows a paged list of withdrawal records, each page fetched by a POST request that carries a
 * page number. initView wraps the inner RecordAdapter in a header/footer adapter, processLogic
 * loads the first page, and the scroll listener asks for later pages when the user reaches the end
 * of the list. The fields page and isBottom are shared by both load paths: page says which page to
 * request next, and isBottom records that the server has run out of rows. The footer state kept by
 * RecyclerViewStateUtils stops loads from overlapping, and an empty first page inflates the
 * ViewStub to show an empty view.
 */
package com.miberen.bbdb.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorraro.basemodel.base.BaseSwipeActivity;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.model.TxRecordBean;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.DividerItemDecoration;
import com.miberen.bbdb.widget.recyclerviewutils.EndlessRecyclerOnScrollListener;
import com.miberen.bbdb.widget.recyclerviewutils.HeaderAndFooterRecyclerViewAdapter;
import com.miberen.bbdb.widget.recyclerviewutils.LoadingFooter;
import com.miberen.bbdb.widget.recyclerviewutils.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

public class TxRecordActivity extends BaseSwipeActivity {
    private RecyclerView mRecordRv;
    private RecordAdapter adapter;
    /**
     * One-based page number sent as the "page" parameter. loadMoreListData raises it before each
     * request and lowers it again on failure, so a retry asks for the same page.
     */
    private int page=1;
    /**
     * Passed to every footer-state call. The scroll listener's 9 and 10 thresholds match this page
     * size of ten rows.
     */
    private int REQUEST_COUNT = 10;
    /**
     * Set to true once a later page comes back with no rows or a non-1 status. Nothing here resets
     * it, so paging stays stopped for the life of the activity.
     */
    private boolean isBottom=false;
    private ViewStub mEmptyVs;
    /**
     * Stays null until setEmptyView first inflates the stub. It is cached because a ViewStub can
     * be inflated only once.
     */
    private View mEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycleview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackTitle("提现记录");
        mRecordRv = getViewById(R.id.record_rv);
        mRecordRv.setLayoutManager(new LinearLayoutManager(mContext));
        mEmptyVs = getViewById(R.id.empty_vs);
        mRecordRv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, false, false, false));

        adapter = new RecordAdapter();
        // The wrapper lets RecyclerViewStateUtils attach a loading footer below the rows, while
        // RecordAdapter still owns the data.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecordRv.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Only the first page is requested here; later pages come from the scroll listener.
        getRecordData();
    }

    @Override
    protected void setListener() {
        mRecordRv.addOnScrollListener(mOnScrollListener);
    }

    private void getRecordData() {
        PostRequest<TxRecordBean> basePostRequest = OkNetUtils.<TxRecordBean>getBasePostRequest(mContext, "http://api.example/index.php/Creditinfo/getCashInfo")
                .params("page", page);

        basePostRequest.execute(new NormalTypeCallback<TxRecordBean>(TxRecordBean.class) {
            @Override
            public void onSuccess(Response<TxRecordBean> response) {
                TxRecordBean bean = response.body();
                // A status of 1 marks success. A null body or any other status leaves the list
                // untouched and does not show the empty view.
                if (bean != null && bean.getStatus() == 1) {
                    List<TxRecordBean.DataBean> list = bean.getData();
                    if (list != null && list.size() > 0) {
                        // The response's own list object becomes the adapter's list, so later
                        // addList calls append into that same object.
                        adapter.setList(list);
                    } else {
                        setEmptyView(true);
                    }
                }
                // Both overlays are hidden after any parsed response, whether or not rows arrived.
                setLoadingView(false);
                setErrorView(false);
            }

            @Override
            public void onError(Response<TxRecordBean> response) {
                super.onError(response);
                setLoadingView(false);
                setErrorView(true);
            }
        });
    }

    //增加加载更多
    private void loadMoreListData() {
        // Increment before sending: after the first page, page becomes 2. On failure it drops back
        // to 1, and the next attempt raises it to 2 again.
        page++;
        PostRequest<TxRecordBean> basePostRequest = OkNetUtils.<TxRecordBean>getBasePostRequest(mContext, "http://api.example/index.php/Creditinfo/getCashInfo")
                .params("page", page);

        basePostRequest.execute(new NormalTypeCallback<TxRecordBean>(TxRecordBean.class) {
            @Override
            public void onSuccess(Response<TxRecordBean> response) {
                TxRecordBean bean = response.body();
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        List<TxRecordBean.DataBean> list = bean.getData();
                        if (list != null && list.size() > 0) {
                            adapter.addList(list);
                            // Setting the footer back to Normal lets the scroll listener trigger
                            // the next page.
                            RecyclerViewStateUtils.setFooterViewState(mRecordRv, LoadingFooter.State.Normal);
                        } else {
                            // An empty page means the data has ended, so the footer shows the end
                            // state and further paging is blocked.
                            RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                            isBottom=true;
                        }
                    }else{
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                        isBottom=true;
                    }
                }else{
                    // A null body is handled like a network error: the page is rolled back and the
                    // footer offers a tap to retry through mFooterClick.
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }

            @Override
            public void onError(Response<TxRecordBean> response) {
                super.onError(response);
                page--;
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
            }
        });
    }


    /**
     * Retries a failed page. It runs only when Utils.isTimeEnabled() returns true, and it sets the
     * footer to Loading first so scroll events are ignored while the retry is in flight.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isTimeEnabled()) {
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                loadMoreListData();
            }
        }
    };


    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            // The footer state is read first so that a load already in flight cannot raise page a
            // second time.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecordRv);
            if (state == LoadingFooter.State.Loading ) {
                return;
            }

            // No rows yet means either the first load is still pending or it came back empty, so
            // there is nothing to page after.
            if (adapter.getList().size() == 0) {
                return;
            }

            // More than 9 rows means at least one full page of 10 is shown. Example: 10 rows with
            // isBottom false loads page 2. Example: 7 rows falls to the else branch and returns,
            // so a short list shows no end footer.
            if (!isBottom && adapter.getList().size() > 9) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                loadMoreListData();
            } else {
                //the end
                if (adapter.getList().size() < 10)
                    return;
                // Reached with isBottom true and at least 10 rows, for example 25, so the end
                // footer is shown again.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);

            }
        }


    };

    /**
     * Inflates the stub lazily on first use, then only toggles the view between VISIBLE and GONE.
     */
    public void setEmptyView(boolean visibility) {

        if (mEmptyView == null) {
            mEmptyView = mEmptyVs.inflate();
        }
        mEmptyView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds the rows shown in the list. The enclosing activity drives it through setList for page
     * one and addList for each later page.
     */
    class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
        private List<TxRecordBean.DataBean> list = new ArrayList<>();

        public void setList(List<TxRecordBean.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends into the current list, which must be mutable. After setList, this is the list
         * object that came from the server response.
         */
        private void addList(List<TxRecordBean.DataBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the live list rather than a copy. The scroll listener reads its size to decide
         * whether to page.
         */
        private List<TxRecordBean.DataBean> getList() {
            return list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_tx_record_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TxRecordBean.DataBean model = list.get(position);
            holder.timeTv.setText(model.getAddtime());
            holder.txNumberTv.setText(model.getAmount());
            // TextUtils.equals is null-safe, so a null bank value falls through to the tx_ali
            // icon.
            if (TextUtils.equals("微信", model.getBank())) {
                holder.itemPayIv.setImageResource(R.drawable.tx_wchat);
            } else {
                holder.itemPayIv.setImageResource(R.drawable.tx_ali);
            }

            // Only status 0 gets the first label and orange colour. Any other value is shown with
            // the second label in green.
            if (model.getStatus() == 0) {
                holder.itemTxStateTv.setText("未到账");
                holder.itemTxStateTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_FF8A00));
            } else {
                holder.itemTxStateTv.setText("已到账");
                holder.itemTxStateTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_66CC66));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView txNumberTv, timeTv, itemTxStateTv;

            private ImageView itemPayIv;

            public ViewHolder(View itemView) {
                super(itemView);
                txNumberTv = (TextView) itemView.findViewById(R.id.tx_number_tv);
                timeTv = (TextView) itemView.findViewById(R.id.time_tv);
                itemTxStateTv = (TextView) itemView.findViewById(R.id.tx_state_tv);
                itemPayIv = (ImageView) itemView.findViewById(R.id.item_pay_icom);

            }
        }


    }
}
