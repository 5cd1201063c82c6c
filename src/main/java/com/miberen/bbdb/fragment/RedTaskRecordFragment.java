/*
 * Shows a paged record list: the first page fills a RecordAdapter wrapped in a header and footer
 * adapter, and scrolling to the end fetches later pages and appends them. The page field tracks
 * the last requested page and isBottom marks that the server has run out of rows; an event of type
 * 3 resets both and reloads from page 1. The footer shows loading, end-of-list or a network error
 * with a retry click, and a failed page load rolls page back so that a retry asks for the same
 * page again.
 */
package com.miberen.bbdb.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.base.BaseFragment;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.model.RedTaskRecordBean;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.DividerItemDecoration;
import com.miberen.bbdb.widget.recyclerviewutils.EndlessRecyclerOnScrollListener;
import com.miberen.bbdb.widget.recyclerviewutils.HeaderAndFooterRecyclerViewAdapter;
import com.miberen.bbdb.widget.recyclerviewutils.LoadingFooter;
import com.miberen.bbdb.widget.recyclerviewutils.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedTaskRecordFragment extends BaseFragment {

    private RecyclerView mTaskRecordRv;
    private ViewStub mEmptyVs;
    private View mEmptyView;

    private RecordAdapter adapter;

    /**
     * page is the last page requested; REQUEST_COUNT is handed to the footer helper and matches
     * the 10-row threshold in the scroll listener; isBottom is set once a later page comes back
     * empty or with a status other than 1.
     */
    private int page = 1;
    private int REQUEST_COUNT = 10;
    private boolean isBottom = false;

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_red_task_record, container);

        mTaskRecordRv = (RecyclerView) getViewById(R.id.task_record_rv);
        mEmptyVs = (ViewStub) getViewById(R.id.empty_vs);
        mTaskRecordRv.setLayoutManager(new LinearLayoutManager(mActivity));
        mTaskRecordRv.addItemDecoration(new DividerItemDecoration(mActivity,
                LinearLayoutManager.VERTICAL, false, false, false));

        adapter = new RecordAdapter();
        // The inner adapter holds the rows, and the wrapper adds the footer that
        // RecyclerViewStateUtils switches between loading, end and error.
        mTaskRecordRv.setAdapter(new HeaderAndFooterRecyclerViewAdapter(adapter));
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        getRecord();
    }

    @Override
    protected void setListener() {
        // The scroll listener calls onLoadNextPage when the list is scrolled to its end, which
        // drives all paging after the first load.
        mTaskRecordRv.addOnScrollListener(mOnScrollListener);
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and afterwards only its
     * visibility changes.
     */
    public void setEmptyView(boolean isEmpty) {
        if (mEmptyView == null) mEmptyView = mEmptyVs.inflate();
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the adapter contents with the page held in the field; it is only reached with page
     * at 1, on the first load and after a type-3 event, so it always loads the first page.
     */
    private void getRecord() {
        OkNetUtils.<RedTaskRecordBean>getBasePostRequest(mActivity, "http://api.example/index.php/Creditinfo/getDuoDaoCi")
                .params("page", page).execute(new NormalTypeCallback<RedTaskRecordBean>(RedTaskRecordBean.class) {

            @Override
            public void onSuccess(Response<RedTaskRecordBean> response) {
                RedTaskRecordBean taskRecordBean = response.body();
                if (taskRecordBean != null) {
                    if (taskRecordBean.getStatus() == 1) {
                        final List<RedTaskRecordBean.DataBean> recordBeanList = taskRecordBean.getData();
                        if (recordBeanList != null && recordBeanList.size() > 0) {
                            setEmptyView(false);
                            adapter.setList(recordBeanList);
                        } else {
                            // An empty list rather than null keeps getItemCount and the scroll
                            // listener's size checks from dereferencing null.
                            adapter.setList(new ArrayList<RedTaskRecordBean.DataBean>());
                            setEmptyView(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Type 3 is posted after an ad reward is credited, so paging restarts from page 1 and the end
     * marker is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTypeInfo event) {
        int type = event.getType();
        if (type == 3) {
            page = 1;
            isBottom = false;
            getRecord();
        }
    }

    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

        private List<RedTaskRecordBean.DataBean> list = new ArrayList<>();

        /**
         * Keeps the given list itself, so a later addList appends to that same list.
         */
        public void setList(List<RedTaskRecordBean.DataBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends the rows of the next page to the current list in place and redraws everything.
         */
        private void addList(List<RedTaskRecordBean.DataBean> addList) {
            this.list.addAll(addList);
            notifyDataSetChanged();
        }

        private List<RedTaskRecordBean.DataBean> getList() {
            return list;
        }

        @Override
        public RecordAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_other_luck_view, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            RedTaskRecordBean.DataBean dataBean = list.get(position);
            viewHolder.itemDateTv.setText(dataBean.getAddtime());
            viewHolder.itemTypeTv.setText(dataBean.getFtype());
            // The count goes through String.valueOf because setText with an int would be read as a
            // string resource id.
            viewHolder.itemTimesTv.setText(String.valueOf(dataBean.getNum()));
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

    /**
     * 上拉加载更多
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            // Scroll callbacks are ignored while a page request is in flight, so the same page is
            // not requested twice.
            if (RecyclerViewStateUtils.getFooterViewState(mTaskRecordRv) == LoadingFooter.State.Loading) {
                return;
            }

            if (adapter.getList().size() == 0) {
                //数据为空不加载更多
                return;
            }

            // More pages are fetched only while no empty page has been seen and the list has at
            // least 10 rows, meaning the first page was full. For example, 7 rows from page 1
            // means no paging and no end marker; 10 rows triggers page 2; if page 3 then comes
            // back empty, isBottom is true and the 20 rows get the end marker.
            if (!isBottom && adapter.getList().size() > 9) {
                RecyclerViewStateUtils.setFooterViewState(mActivity, mTaskRecordRv, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                loadMoreListData();
            } else {
                //不足十条时不显示到底提示
                if (adapter.getList().size() >= 10) {
                    RecyclerViewStateUtils.setFooterViewState(mActivity, mTaskRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                }
            }
        }
    };

    private void loadMoreListData() {
        // The page is raised before the request so the request carries the next page number; the
        // failure paths below lower it again.
        page = page + 1;
        OkNetUtils.<RedTaskRecordBean>getBasePostRequest(mActivity, "http://api.example/index.php/Creditinfo/getDuoDaoCi")
                .params("page", page).execute(new NormalTypeCallback<RedTaskRecordBean>(RedTaskRecordBean.class) {

            @Override
            public void onSuccess(Response<RedTaskRecordBean> response) {
                RedTaskRecordBean recordBean = response.body();
                if (recordBean != null) {
                    if (recordBean.getStatus() == 1) {
                        List<RedTaskRecordBean.DataBean> dataBeanList = recordBean.getData();

                        if (dataBeanList != null && dataBeanList.size() > 0) {
                            adapter.addList(dataBeanList);
                            // Setting the footer back to Normal lets the next scroll to the end
                            // fetch another page.
                            RecyclerViewStateUtils.setFooterViewState(mTaskRecordRv, LoadingFooter.State.Normal);
                        } else {
                            // An empty page marks the end of the data, which stops any further
                            // page requests.
                            RecyclerViewStateUtils.setFooterViewState(mActivity, mTaskRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                            isBottom = true;
                        }
                    } else {
                        // A status other than 1 is also taken as the end of the data, and page is
                        // not rolled back here.
                        RecyclerViewStateUtils.setFooterViewState(mActivity, mTaskRecordRv, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
                        isBottom = true;
                    }
                } else {
                    // With a null body the increment is undone and the error footer is shown,
                    // whose click retries the same page.
                    page = page - 1;
                    RecyclerViewStateUtils.setFooterViewState(mActivity, mTaskRecordRv, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }

            @Override
            public void onError(Response<RedTaskRecordBean> response) {
                super.onError(response);
                page = page - 1;
                RecyclerViewStateUtils.setFooterViewState(mActivity, mTaskRecordRv, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
            }
        });
    }

    /**
     * Retries a failed page load from the error footer, but only when Utils.isTimeEnabled returns
     * true. Because page was rolled back on failure, loadMoreListData asks for the same page
     * number again.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Utils.isTimeEnabled()) {
                RecyclerViewStateUtils.setFooterViewState(mActivity, mTaskRecordRv, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                loadMoreListData();
            }
        }
    };
}
