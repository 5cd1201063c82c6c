/*
 * Ties every screen into app-wide services around the subclass's own steps. onCreate runs the
 * setStatusBar hook, sets the layout, records the screen with BaseApplication and registers with
 * EventBus, all before initView. onDestroy undoes that registration and that record. onResume and
 * onPause report to MobclickAgent. The start helpers play a slide-in from the right, and back
 * plays the reverse slide.
 */
package com.dorraro.basemodel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorraro.basemodel.R;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for screens that bring their own whole layout (status bar spacer, header and stubs
 * included). Unlike BaseSwipeActivity there is no shell and no loading overlay: getLayoutId() is
 * set as the content view, and initView, setListener and processLogic run inside onCreate, so the
 * views exist by onResume.
 */
abstract public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    protected final String TAG = BaseActivity.class.getSimpleName();
    protected BaseApplication mApp;
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance is set in BaseApplication.onCreate, so the app's Application must be
        // a BaseApplication; otherwise mApp is null and the setActivityList call below throws.
        mApp = BaseApplication.getInstance();
        mContext = this;
        // Runs before setContentView, so window flags such as those set by
        // setStatusBarFullTransparent are in place before the layout is inflated and laid out.
        setStatusBar();
        setContentView(getLayoutId());
        // setActivityList skips an activity it already holds, so the list never gets duplicates.
        mApp.setActivityList(this);
        //注册eventbus
        EventBus.getDefault().register(this);
        // Synchronous: subclasses use their views in onResume.
        initView(savedInstanceState);
        // Listeners are attached after initView, so the views they bind to already exist.
        setListener();
        // Gets the same bundle as initView: null on a fresh start, and the saved state after
        // recreation.
        processLogic(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * 设置状态栏，在 setContentView 之前调用；默认不处理，子类按需重写
     */
    public void setStatusBar() {
    }

    /**
     * 查找View
     *
     * @param id
     * @param <VT>
     * @return
     */
    protected <VT extends View> VT getViewById(int id) {
        // Unchecked cast: the caller's variable type decides VT, so a wrong type fails with
        // ClassCastException where the result is assigned, not here.
        return (VT) findViewById(id);
    }

    public void setData() {
        // 点击返回时调用，子类按需重写
    }

    //监听
    @Override
    public void onClick(View v) {

    }

    public void startActivity(Class<?> cls) {
        // Passes null data, so the Intent carries no extras.
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle data) {
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
        // Called right after startActivity, so the right-to-left slide replaces the default
        // animation for this transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        startActivityForResult(intent, requestCode);
        // Carries no extras; the result comes back to onActivityResult with requestCode.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 短时间显示的Toast
     *
     * @param msg
     */
    public void ToastShort(String msg) {
        ToastUtils.toastCustomMessage(msg);
    }

    /**
     * 透明状态栏
     */
    protected void setStatusBarFullTransparent() {
        // Lollipop and later get a fully transparent bar with content drawn beneath it. KitKat
        // only gets the system's translucent bar. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps
            // the insets steady. The layout must therefore leave its own top space, for example of
            // getStatusHeight.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状体栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context 需要用到的上下文
     * @return 状态栏高度的像素值，取不到时为 0（不会是 -1，-1 会被当作 MATCH_PARENT）
     */
    public static int getStatusHeight(Context context) {
        // Asks BaseSwipeActivity first and falls back to the platform "status_bar_height" dimen
        // only when that gives 0 or less. Example: -1 with no such resource stays -1, and Math.max
        // turns it into 0.
        int statusHeight = BaseSwipeActivity.getStatusHeight(context);
        if (statusHeight <= 0) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return Math.max(statusHeight, 0);
    }

    //返回键事件
    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super.onBackPressed, then plays the left-to-right slide
        // so the screen leaves the way it came in.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below, so MobclickAgent sees each visible period of the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册eventbus
        EventBus.getDefault().unregister(this);
        // Runs after the EventBus unregister, so the screen leaves the list only once it gets no
        // more events.
        mApp.removeActivity(this);
    }

    /**
     * 获取到消息事件 eventBus（保证每个子类至少有一个订阅方法）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }
}
