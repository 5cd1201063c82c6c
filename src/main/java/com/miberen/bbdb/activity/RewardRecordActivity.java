/*
 * Shows the user's reward records as a list that loads more pages on scroll, fetching each page
 * with a POST request that carries a 1-based "page" parameter. processLogic and errorClick call
 * getRewardRecord, which sends the current page and replaces the adapter's list, or shows the
 * empty view when no records come back. When the list is scrolled to its end, mOnScrollListener
 * calls loadMoreListData, which raises page and appends the results. The two request paths share
 * page, isBottom and the footer state kept on mRecordRv. After a network error, tapping the footer
 * (mFooterClick) retries the same page.
 */
package com.miberen.bbdb.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorraro.basemodel.base.BaseSwipeActivity;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.model.RewardRecordBean;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.DividerItemDecoration;
import com.miberen.bbdb.widget.recyclerviewutils.EndlessRecyclerOnScrollListener;
import com.miberen.bbdb.widget.recyclerviewutils.HeaderAndFooterRecyclerViewAdapter;
import com.miberen.bbdb.widget.recyclerviewutils.LoadingFooter;
import com.miberen.bbdb.widget.recyclerviewutils.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardRecordActivity extends BaseSwipeActivity {

    private RecyclerView mRecordRv;
    private ViewStub mEmptyVs;
    private RecordAdapter adapter;
    /**
     * Raised before each load-more request and lowered again when that request fails. This keeps
     * it equal to the last page that loaded.
     */
    private int page = 1;
    /**
     * Passed to every footer-state call that takes a context.
     */
    private int REQUEST_COUNT = 10; //每页的请求条数
    /**
     * Set to true once a load-more response has no data or a status other than 1. Nothing here
     * sets it back, so after that, scrolling to the end only shows the TheEnd footer.
     */
    private boolean isBottom = false; //判断是否到底了
    /**
     * Inflated from mEmptyVs on the first setEmptyView call. A ViewStub can be inflated only once,
     * so the inflated view is kept here and reused.
     */
    private View mEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycleview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackTitle("获奖记录");
        mRecordRv = (RecyclerView) getViewById(R.id.record_rv);
        mEmptyVs = (ViewStub) getViewById(R.id.empty_vs);
        mRecordRv.setLayoutManager(new LinearLayoutManager(mContext));
        mRecordRv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, false, true, false)); //添加分割线
        adapter = new RecordAdapter();
        // The item adapter is wrapped so the list can carry a footer, whose state
        // RecyclerViewStateUtils reads and sets through mRecordRv.
        HeaderAndFooterRecyclerViewAdapter mAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecordRv.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mRecordRv.addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        getRewardRecord();
    }

    /**
     * Loads the current page and replaces the list. Status 1 with a non-empty list replaces the
     * adapter data. Status 1 with empty or null data shows the empty view. Any other status, or a
     * null body, leaves the list as it was. Any success response hides the loading and error
     * views, while onError shows the error view.
     */
    private void getRewardRecord() {
        PostRequest<RewardRecordBean> request = OkNetUtils.<RewardRecordBean>getBasePostRequest(mContext, "http://api.example/index.php/creditinfo/WinningRecord").params("page", page);
        request.execute(new NormalTypeCallback<RewardRecordBean>(RewardRecordBean.class) {
            @Override
            public void onSuccess(Response<RewardRecordBean> response) {
                RewardRecordBean bean = response.body();
                if (bean != null && bean.getStatus() == 1) {
                    List<RewardRecordBean.DataBean> data = bean.getData();
                    if (data != null && data.size() > 0) {
                        // The adapter takes this list object itself, so later addList calls append
                        // to the same list.
                        adapter.setList(data);
                    } else {
                        setEmptyView(true);
                    }
                }
                setLoadingView(false);
                setErrorView(false);
            }

            @Override
            public void onError(Response<RewardRecordBean> response) {
                super.onError(response);
                setLoadingView(false);
                setErrorView(true);
            }
        });
    }

    /**
     * Asks for the next page and appends it. An empty result or a non-1 status ends paging with
     * the TheEnd footer, and a failure puts the page number back.
     */
    private void loadMoreListData() {
        page++;
        PostRequest<RewardRecordBean> request = OkNetUtils.<RewardRecordBean>getBasePostRequest(mContext, "http://api.example/index.php/creditinfo/WinningRecord").params("page", page);
        request.execute(new NormalTypeCallback<RewardRecordBean>(RewardRecordBean.class) {
            @Override
            public void onSuccess(Response<RewardRecordBean> response) {
                RewardRecordBean bean = response.body();
                // A null body is taken as a failed load, as in onError.
                if (bean != null) {
                    if (bean.getStatus() == 1) {
                        List<RewardRecordBean.DataBean> data = bean.getData();
                        if (data != null && data.size() > 0) {
                            adapter.addList(data);
                            RecyclerViewStateUtils.setFooterViewState(mRecordRv, LoadingFooter.State.Normal);
                        } else {
                            // An empty page means there is no more data: the footer shows TheEnd
                            // and isBottom stops further requests.
                            RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT,
                                    LoadingFooter.State.TheEnd, null);
                            isBottom = true;
                        }
                    } else {
                        // A status other than 1 is handled the same way as an empty page, not as
                        // an error.
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT,
                                LoadingFooter.State.TheEnd, null);
                        isBottom = true;
                    }
                } else {
                    // Put the page number back so a footer retry asks for the same page again. For
                    // example, page 3 fails, page goes back to 2, and the retry raises it to 3
                    // again.
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }

            @Override
            public void onError(Response<RewardRecordBean> response) {
                super.onError(response);

                //出现异常、没网络走此方法
                page--;
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
            }
        });
    }

    /**
     * Set only on the NetWorkError footer. It shows the Loading footer and repeats the failed
     * page, but only when Utils.isTimeEnabled() returns true.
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
            // A Loading footer means a request is already running, so nothing is sent. An empty
            // list means the first page never filled the list.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecordRv);
            if (state == LoadingFooter.State.Loading || adapter.getList().size() == 0) {
                return;
            }

            // Fewer than 10 items means the first page was not full, so there are no more pages
            // and the method returns without a footer. With 7 items it just returns. With 10 items
            // and isBottom false, it shows Loading and requests page 2. With 20 items and isBottom
            // true, it shows TheEnd.
            if (isBottom || adapter.getList().size() < 10) { //不足一页时不再加载更多
                if (adapter.getList().size() < 10) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT,
                        LoadingFooter.State.TheEnd, null);
                return;
            } else {
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                loadMoreListData();
            }
        }
    };

    @Override
    public void errorClick() {
        super.errorClick();
        getRewardRecord();
    }

    /**
     * Inflates the stub and sets its text on first use, then only toggles visibility.
     */
    public void setEmptyView(boolean isShow) {
        if (mEmptyView == null) {
            mEmptyView = mEmptyVs.inflate();
            TextView mEmptyTv = (TextView) mEmptyView.findViewById(R.id.empty_tv);
            mEmptyTv.setText("暂无记录");
        }
        mEmptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * Holds the rows shown. setList swaps in a new list and addList appends to the current one;
     * both redraw everything with notifyDataSetChanged.
     */
    class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

        private List<RewardRecordBean.DataBean> list = new ArrayList<>();

        public void setList(List<RewardRecordBean.DataBean> data) {
            list = data;
            notifyDataSetChanged();
        }

        private void addList(List<RewardRecordBean.DataBean> data) {
            list.addAll(data);
            notifyDataSetChanged();
        }

        private List<RewardRecordBean.DataBean> getList() {
            return list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_reward_record_view, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            RewardRecordBean.DataBean bean = list.get(position);
            // The title line joins getQihao and getTitle with one space. The gold line puts "+"
            // before the value, so gold "5" shows "+5现金币".
            holder.itemTitleTv.setText(String.format("%s %s", bean.getQihao(), bean.getTitle()));
            holder.itemDateTv.setText(bean.getAddtimes());
            holder.itemGoldTv.setText(String.format("+%s现金币", bean.getGold()));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView itemTitleTv;
            private TextView itemDateTv;
            private TextView itemGoldTv;

            public ViewHolder(View itemView) {
                super(itemView);
                itemTitleTv = (TextView) itemView.findViewById(R.id.item_title_tv);
                itemDateTv = (TextView) itemView.findViewById(R.id.item_date_tv);
                itemGoldTv = (TextView) itemView.findViewById(R.id.item_gold_tv);
            }
        }
    }

}
