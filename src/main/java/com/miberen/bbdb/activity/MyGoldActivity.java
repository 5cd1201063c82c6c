/*
 * Shows the user's credit balance and a paged list of credit records. initView wraps a
 * NormalRecordAdapter in a HeaderAndFooterRecyclerViewAdapter. processLogic then calls getMyGold,
 * which fetches the page held in page, shows the balance, and either fills the list or inflates
 * the empty view. Scrolling to the end fires onLoadNextPage, which calls loadMoreListData while
 * the list holds at least ten rows and isBottom is false. That method appends the next page and
 * sets the loading footer to Normal, TheEnd or NetWorkError. The callbacks share page, isBottom,
 * the adapter's list and the footer state; a failed page rolls page back, and a tap on the error
 * footer retries it.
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
import com.miberen.bbdb.dialog.GoldGzDialog;
import com.miberen.bbdb.model.MyGoldBean;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.DividerItemDecoration;
import com.miberen.bbdb.widget.RoundTextView;
import com.miberen.bbdb.widget.recyclerviewutils.EndlessRecyclerOnScrollListener;
import com.miberen.bbdb.widget.recyclerviewutils.HeaderAndFooterRecyclerViewAdapter;
import com.miberen.bbdb.widget.recyclerviewutils.LoadingFooter;
import com.miberen.bbdb.widget.recyclerviewutils.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGoldActivity extends BaseSwipeActivity {

    private RoundTextView mGzRtv;
    private TextView mMyGoldTv;
    private RecyclerView mRecordRv;
    private ViewStub mEmptyVs;
    private NormalRecordAdapter adapter;
    private View mEmptyView;
    /**
     * Page number sent as the "page" parameter. It starts at 1; loadMoreListData raises it before
     * each request and lowers it again on failure.
     */
    private int page = 1;
    /**
     * Passed to each RecyclerViewStateUtils footer call; the scroll listener compares list sizes
     * against a literal 10 instead.
     */
    private int REQUEST_COUNT = 10;//每次加载10条
    /**
     * Set to true once a load-more gets no rows or a status other than 1. Nothing in this class
     * sets it back to false, so further scrolls only show TheEnd.
     */
    private boolean isBottom =false;//用以判断是否到了最后一页

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_gold;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setBackTitle("我的现金币");
        mGzRtv = (RoundTextView) getViewById(R.id.gz_rtv);
        mMyGoldTv = (TextView) getViewById(R.id.my_gold_tv);
        mRecordRv = (RecyclerView) getViewById(R.id.record_rv);
        mEmptyVs = (ViewStub) getViewById(R.id.empty_vs);
        mRecordRv.setLayoutManager(new LinearLayoutManager(mContext));
        mRecordRv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, false, false, false));
        adapter = new NormalRecordAdapter();
        // The wrapper gives RecyclerViewStateUtils a place to attach the loading footer.
        // NormalRecordAdapter itself holds only the records.
        RecyclerView.Adapter wrappedAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        mRecordRv.setAdapter(wrappedAdapter);
    }

    @Override
    protected void setListener() {
        mGzRtv.setOnClickListener(this);
        mRecordRv.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.gz_rtv) {
            GoldGzDialog dialog = new GoldGzDialog(mContext);
            dialog.createDialog().show();
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        getMyGold();//获取数据
    }

    //获取明细
    private void getMyGold() {
        // Sends the current page. On the first load from processLogic that is 1.
        PostRequest<MyGoldBean> request = OkNetUtils.<MyGoldBean>getBasePostRequest(mContext,
                "http://credits.example/index.php/Creditinfo/getCredits")
                .params("page", page);
        request.execute(new NormalTypeCallback<MyGoldBean>(MyGoldBean.class) {
            @Override
            public void onSuccess(Response<MyGoldBean> response) {
                MyGoldBean myGoldBean = response.body();
                if (myGoldBean != null) {
                    // Only status 1 updates the balance and the list. A null body or another
                    // status leaves both as they were, but still clears the loading and error
                    // views below.
                    if (myGoldBean.getStatus() == 1) {
                        mMyGoldTv.setText(String.valueOf(myGoldBean.getCredits()));
                        List<MyGoldBean.DataBean> data = myGoldBean.getData();
                        if (data != null && data.size() > 0) {
                            // Replaces the adapter's list with the response's own list object, so
                            // later addList calls append into it.
                            adapter.setList(data);
                        }else{
                            // A first page with no rows leaves the list unchanged and shows the
                            // placeholder instead.
                            setEmptyView(true);
                        }
                    }
                }
                setLoadingView(false);
                setErrorView(false);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<MyGoldBean> response) {
                super.onError(response);
                setLoadingView(false);
                // The error view's retry goes through errorClick, which repeats the request.
                setErrorView(true);

            }
        });
    }

    @Override
    public void errorClick() {
        super.errorClick();
        getMyGold();
    }

    public void setEmptyView(boolean show) {
        // A ViewStub can be inflated only once, so the inflated view is kept and later calls only
        // toggle its visibility.
        if (mEmptyView == null) {
            mEmptyView = mEmptyVs.inflate();
        }
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //加载更多
    private void loadMoreListData() {
        // Raised before the request so that it asks for the page after the last one loaded.
        page++;
        PostRequest<MyGoldBean> request = OkNetUtils.<MyGoldBean>getBasePostRequest(mContext,
                "http://credits.example/index.php/Creditinfo/getCredits")
                .params("page", page);
        request.execute(new NormalTypeCallback<MyGoldBean>(MyGoldBean.class) {
            @Override
            public void onSuccess(Response<MyGoldBean> response) {
                MyGoldBean myGoldBean = response.body();
                if (myGoldBean != null) {
                    if (myGoldBean.getStatus() == 1) {
                        List<MyGoldBean.DataBean> data = myGoldBean.getData();
                        if (data != null && data.size() > 0) {
                            adapter.addList(data);
                            // Putting the footer back to Normal lets the next onLoadNextPage
                            // request another page.
                            RecyclerViewStateUtils.setFooterViewState(mRecordRv, LoadingFooter.State.Normal);
                        } else {
                            // A page with no rows marks the end; isBottom then stops further
                            // requests.
                            RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                            isBottom=true;
                        }
                    }else{
                        RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                        isBottom=true;
                    }
                }else{
                    // A null body is handled like a network error. page is rolled back so the
                    // footer retry asks for the same page again: if page 3 fails, page returns to
                    // 2, and a tap raises it back to 3.
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }


            @Override
            public void onError(com.lzy.okgo.model.Response<MyGoldBean> response) {
                super.onError(response);
                page--;
                 RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);

            }
        });
    }

    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isTimeEnabled()) {
                // The footer is set to Loading before the request, so scroll events during the
                // retry are ignored by onLoadNextPage.
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                loadMoreListData();
            }
        }
    };


    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            //底部Loading View 状态
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecordRv);
            // A Loading footer means a request is already in flight, so none is started twice.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // Nothing was loaded (empty or failed first page), so there is nothing to page from.
            if (adapter.getList().size() == 0) {
                return;
            }
            // With 7 rows it returns without touching the footer, since a list under ten rows
            // counts as one complete page. With 20 rows and isBottom set, the footer shows TheEnd.
            // With 20 rows and isBottom false, the else-if branch below loads the next page.
            if (isBottom || adapter.getList().size() < 10) {
                if (adapter.getList().size() < 10) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }else if(adapter.getList().size() > 9 &&!isBottom){
                RecyclerViewStateUtils.setFooterViewState(mContext, mRecordRv, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                loadMoreListData();
            }


        }
    };

    /**
     * Plain adapter over a list of credit records. addList and getList are called only from this
     * activity's paging code, and getList returns the live list.
     */
    public class NormalRecordAdapter extends RecyclerView.Adapter<NormalRecordAdapter.ViewHolder> {

        private List<MyGoldBean.DataBean> list = new ArrayList<>();

        public void setList(List<MyGoldBean.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        private void addList(List<MyGoldBean.DataBean> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        private List<MyGoldBean.DataBean> getList() {
            return list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_reward_record_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MyGoldBean.DataBean dataBean = list.get(position);
            holder.itemTitleTv.setText(dataBean.getCtype());
            // The amount is inserted through %s after a plus sign: an amount of 5 shows "+5"
            // followed by the unit text.
            holder.itemGoldTv.setText(String.format("+%s现金币", dataBean.getAmount()));
            holder.itemDateTv.setText(dataBean.getAddtime());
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
