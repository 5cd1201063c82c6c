/*
 * Base fragment lifecycle plumbing. onAttach caches the activity, onCreate registers with EventBus
 * and onDestroy unregisters. onCreateView runs the subclass steps and returns whatever root
 * setContentView inflated. onUserVisible is raised both from setUserVisibleHint, for pager hosts,
 * and from onHiddenChanged, for show/hide hosts such as FragmentNavigator, but only once the view
 * exists.
 */
package com.dorraro.basemodel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorraro.basemodel.R;
import com.dorraro.basemodel.baseutils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for the tab fragments. The subclass inflates its root with setContentView(layout,
 * container) in initView; initView, setListener and processLogic run synchronously in
 * onCreateView, and mActivity is already set then (onAttach).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mActivity;
    protected View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used as the inflation context in setContentView and as the activity that plays the slide
        // in startActivity.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView(container, savedInstanceState);
        setListener();
        processLogic(savedInstanceState);
        // If initView never called setContentView, this is null and the fragment has no view.
        // getViewById would then throw.
        return mContentView;
    }

    /**
     * 设置根布局，在 initView 里调用
     */
    protected void setContentView(@LayoutRes int layoutResID, ViewGroup container) {
        // attachToRoot is false: the container only supplies layout params, and the
        // FragmentManager adds the returned view itself.
        mContentView = LayoutInflater.from(mActivity).inflate(layoutResID, container, false);
    }

    protected abstract void initView(ViewGroup container, Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * 每次对用户可见时调用（切换到该页面）
     */
    protected abstract void onUserVisible();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips hints delivered before onCreateView, when the subclass's views do
        // not exist yet.
        if (isVisibleToUser && mContentView != null) {
            onUserVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Raised only when the hidden state changes. A fragment newly added by showFragment gets
        // no call here, only a later show after a hide.
        if (!hidden && mContentView != null) {
            onUserVisible();
        }
    }

    /**
     * 用作 Fragment 的 tag
     */
    public String getTAG() {
        // Two instances of the same class get the same string.
        return getClass().getSimpleName();
    }

    /**
     * 查找View
     */
    protected <VT extends View> VT getViewById(@IdRes int id) {
        // Valid only after setContentView has run in initView; before that mContentView is null.
        return (VT) mContentView.findViewById(id);
    }

    //监听
    @Override
    public void onClick(View v) {

    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
        // The slide is played on the host activity, since a fragment has no
        // overridePendingTransition of its own.
        mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 短时间显示的Toast
     */
    public void ToastShort(String msg) {
        ToastUtils.toastCustomMessage(msg);
    }

    /**
     * 获取状态栏高度（取不到时为 0）
     */
    public static int getStatusHeight(Context context) {
        // Shares the activity's lookup and its 0 fallback.
        return BaseActivity.getStatusHeight(context);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate; the view may already be gone by now.
        super.onDestroy();
        //反注册eventbus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取到消息事件 eventBus（保证每个子类至少有一个订阅方法）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }
}
