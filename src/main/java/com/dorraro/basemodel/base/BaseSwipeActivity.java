package com.dorraro.basemodel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraro.basemodel.R;
import com.dorraro.basemodel.baseutils.StatusBarUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for swipe-to-close screens. It sets activity_base as a shared shell (status bar spacer,
 * header, loading, error and content stubs), and the subclass layout from getLayoutId() is
 * inflated into the content stub later, not by setContentView.
 */
abstract public class BaseSwipeActivity extends SwipeBackActivity implements View.OnClickListener {

    protected final String TAG = BaseSwipeActivity.class.getSimpleName();
    protected BaseApplication mApp;
    protected Activity mContext;
    private View errorView; // 错误页面
    private AnimationDrawable animationDrawable; // 动画
    private boolean isHookListener; // 标题栏有无功能
    private TextView titleView;
    private View homeView;
    Handler LoadHandler = new Handler();
    private View loadingView;
    private int center = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-back starts only from the left edge, within a touch band of 100.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        mSwipeBackLayout.setEdgeSize(100);

        mApp = BaseApplication.getInstance();
        mContext = this;
        // The loading overlay is shown before the content is inflated so it covers the empty
        // shell. Subclasses must call setLoadingView(false) themselves.
        setLoadingView(true);
        // Registered here and removed again in onDestroy.
        mApp.setActivityList(this);
        final View statusBarView = getViewById(R.id.statusbar_view);
        //注册eventbus
        EventBus.getDefault().register(this);

        // Deferred 10 ms, so the content stub, initView, setListener and processLogic run after
        // onCreate returns and after the window flags and spacer height below are set. Subclass
        // views do not exist yet when super.onCreate returns. The order matters: the layout must
        // be inflated before initView looks up views, and views must exist before listeners are
        // attached.
        LoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHomeView(true);
                initView(savedInstanceState);
                setListener();
                processLogic(savedInstanceState);
            }
        }, 10);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //虚拟导航栏
            Window window = getWindow();
            //虚拟键盘也透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // The status bar is made transparent and content draws under it. The statusbar_view spacer
        // is then sized to the status bar height so the header starts below it.
        setStatusBarFullTransparent();
        StatusBarUtils.statusBarLightMode(mContext);

        int statusHeight = BaseActivity.getStatusHeight(mContext);
        // The cast requires statusbar_view to sit directly in a LinearLayout in activity_base.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = statusHeight;
        statusBarView.setLayoutParams(params);
    }


    /**
     * Forces fontScale to 1.0 on every call, so text ignores the system font size setting. This
     * changes the shared Configuration object in place.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration(); // 获得res资源对象中的配置文件
        config.fontScale = 1.0f; // 设置字体缩放系数不随系统的字体变化而变化
        res.updateConfiguration(config, res.getDisplayMetrics()); // Context的资源对象管理所有的资源
        return res;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * 查找View
     *
     * @param id
     * @param <VT>
     * @return
     */
    protected <VT extends View> VT getViewById(int id) {
        // Unchecked cast. A mismatched target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (VT) findViewById(id);
    }

    /**
     * 显示没有菜单，后退的标题栏
     *
     * @param title
     */
    public void setBackTitle(int title) {
        TextView titleTv = getViewById(R.id.header_title_tv);
        titleTv.setText(title);
        // setData runs before finish, so a subclass can set a result that is still delivered. The
        // slide animation mirrors the one used by startActivity.
        getViewById(R.id.header_back_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
                finish();
                BaseSwipeActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /**
     * 设置标题栏是否显示
     *
     * @param visible
     */
    public void setBackTitle(boolean visible) {
        // true shows the header and false removes it (GONE).
        getViewById(R.id.header).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示没有菜单，后退的标题栏
     *
     * @param title
     */
    public void setBackTitle(String title) {
        TextView titleTv = getViewById(R.id.header_title_tv);
        titleTv.setText(title);
        getViewById(R.id.header_back_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
                finish();
                BaseSwipeActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    /**
     * 显示标题栏右边的文字按钮 带监听
     *
     * @param title
     */
    public void setBackTitle(String title, String rightText, int header_bg, OnClickListener onClickListener) {
        // Styles the header for a coloured background: white bold title, visible white right text,
        // and header_bg applied as a resource.
        TextView titleTv = getViewById(R.id.header_title_tv);
        TextView rightTv = getViewById(R.id.save_tv);
        titleTv.setText(title);
        titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        titleTv.getPaint().setFakeBoldText(true);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(rightText);
        rightTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        getViewById(R.id.header_rl).setBackgroundResource(header_bg);

        getViewById(R.id.header_back_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
                finish();
                BaseSwipeActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        rightTv.setOnClickListener(onClickListener);
    }

    /**
     * 控制右边文字的可见性
     *
     * @param visibility
     */
    public void setRightTv(int visibility) {
        TextView save = getViewById(R.id.save_tv);
        save.setVisibility(visibility);
    }

    /**
     * 显示标题栏右边的文字按钮 带监听
     * 用于设置右边文字点击事件
     *
     * @param visibility
     * @param text
     * @param onClickListener
     */
    public void setRightTv(int visibility, String text, OnClickListener onClickListener) {
        // Hides the menu icon so the right text takes its place.
        ImageView dotIcon = getViewById(R.id.header_menu_iv);
        dotIcon.setVisibility(View.GONE);
        TextView save = getViewById(R.id.save_tv);
        save.setVisibility(visibility);
        save.setText(text);
        save.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题栏的返回按钮图片
     */
    public void setBackImg(int img) {
        ImageView back = getViewById(R.id.header_back_iv);
        back.setImageResource(img);
    }

    /**
     * 设置标题的背景
     **/
    public void setThemeTitle() {
        ((RelativeLayout) getViewById(R.id.header_rl)).setBackgroundColor(getResources().getColor(R.color.themeBlue));
        ((ImageView) getViewById(R.id.header_back_iv)).setImageResource(R.drawable.action_header_back_white);
        ((TextView) getViewById(R.id.header_title_tv)).setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * 显示了菜单按钮的标题栏
     *
     * @param drawable
     */
    public void setHeaderMenu(int drawable) {
        ImageView menu = getViewById(R.id.header_menu_iv);
        menu.setImageResource(drawable);
        // A click is delegated to setMenu, which subclasses override.
        getViewById(R.id.header_menu_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenu();
            }
        });
    }

    public void setMenu() {
        // 用来添加菜单，匹配 setHeaderMenu 使用
    }

    public void setData() {
        // 点击返回时调用，匹配 setBackTitle 使用
    }

    /**
     * 设置加载页面显示与隐藏
     *
     * @param visible true 显示,false 隐藏
     */
    public void setLoadingView(boolean visible) {
        // A ViewStub can inflate only once, so the overlay is created on first use and then only
        // toggled. The cast requires anim_h5_load to be an animation-list drawable.
        if (loadingView == null) {
            loadingView = ((ViewStub) getViewById(R.id.loading_viewstub)).inflate();
            ImageView loadgif = (ImageView) loadingView
                    .findViewById(R.id.loadgif_iv);
            loadgif.setImageResource(R.drawable.anim_h5_load);
            animationDrawable = (AnimationDrawable) loadgif.getDrawable();
        }
        if (visible) {
            animationDrawable.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            animationDrawable.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置错误页面显示与隐藏
     *
     * @param visible true 显示,false 隐藏
     */
    public void setErrorView(boolean visible) {
        // Hiding before the error view was ever shown does nothing, so the stub is not inflated
        // just to be hidden. Each show also posts the network error toast.
        if (visible || errorView != null) {
            if (errorView == null) {
                errorView = ((ViewStub) findViewById(R.id.error_viewstub))
                        .inflate();
            }
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorClick();
                }
            });
            if (visible) {
                ToastShort(getString(R.string.net_error_tip));
            }
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 当网络连接超时或者网络断开的布局的点击事件
     */
    public void errorClick() {
        // Default retry hides the error page and shows loading. Subclasses override this to
        // actually reload.
        setErrorView(false);
        setLoadingView(true);
    }

    /**
     * 设置主页面显示与隐藏
     *
     * @param visible true 显示,false 隐藏
     */
    public void setHomeView(boolean visible) {
        // Inflated once. The layout resource must be set on the stub before inflate.
        if (homeView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.content_viewstub);
            stub.setLayoutResource(getLayoutId());
            homeView = stub.inflate();
        }
        homeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //监听
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. The empty onEvent(String) subscriber below
        // means every subclass has at least one @Subscribe method, so registration does not fail
        // for subclasses that declare none.
        super.onDestroy();
        //反注册eventbus
        EventBus.getDefault().unregister(this);
        mApp.removeActivity(this);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle data) {
        // Extras are added only for a non-null bundle. The screen slides in from the right, and
        // back reverses this.
        Intent intent = new Intent(this, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle extras,
                                       int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void showToast(String text) {
        ToastUtils.showShort(mApp, text);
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
     * 长时间显示的Toast
     *
     * @param msg
     */
    public void ToastLong(String msg) {
        ToastUtils.showLong(mApp, msg);
    }


    /**
     * 隐藏状态栏
     */
    public void hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            //透明状态栏
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状体栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 透明状态栏 显示状体栏
     */
    public void hideStatusBarShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //虚拟键盘也透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状体栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 状态栏颜色
     *
     * @param color     颜色
     * @param darkColor 是否要设置深色模式
     */
    public void setStatusBarColor(Window window, int color, boolean darkColor) {
        // On API 23+ the translucent flag is cleared, because it stops setStatusBarColor from
        // taking effect. darkColor true requests dark status icons; false resets all system UI
        // flags to visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //虚拟导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | getWindow().getAttributes().flags);
            //设置状体栏深色模式
            if (darkColor) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            //设置状体栏颜色
            window.setStatusBarColor(color);
            View mContentView = window.findViewById(Window.ID_ANDROID_CONTENT);
            // 设置测量过的mContentView不会在Buffer中请求Foreground Drawable
            if (mContentView != null) {
                mContentView.setForeground(null);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //虚拟导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状体栏颜色
            window.setStatusBarColor(color);
        }
    }

    /**
     * 设置状泰栏颜色
     *
     * @param mActivity
     * @param mColor    颜色 0xff7abf8a
     */
    public static void setStatusBarColor(Activity mActivity, int mColor) {
        // When both the status colour and the navigation bar are black, system bar background
        // drawing is turned off. Otherwise it is turned on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            Window window = mActivity.getWindow();
            //如果状态栏是深色和导航栏颜色是深色的话那么不绘制系统栏背景
            if (mColor == Color.BLACK && window.getNavigationBarColor() == Color.BLACK) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            //设置状体栏颜色
            window.setStatusBarColor(mColor);
        }
    }

    /**
     * 需要在activity里面setContentView 之后使用
     * 设置状态栏为全透明动态颜色
     * setSystemBarTransparent
     *
     * @param mActivity activity
     */
    public SystemBarTintManager setStatusBarColor(Activity mActivity) {
        // Returns null below API 21, so callers must check. #20000000 has alpha 0x20 of 0xFF,
        // about 12% black.
        SystemBarTintManager mTintManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            mTintManager = new SystemBarTintManager(mActivity);//创建状态栏的管理实例
            mTintManager.setStatusBarTintEnabled(true);//激活状态栏设置
            mTintManager.setNavigationBarTintEnabled(true);
            mTintManager.setTintColor(Color.parseColor("#20000000"));
        }
        return mTintManager;
    }

    /**
     * 沉浸式ToolBar 可动态改变颜色
     * setSystemBarTransparent
     *
     * @param mActivity activity
     * @param toolbar   toolbar
     */
    public SystemBarTintManager setStatusBarColor(Activity mActivity, Toolbar toolbar) {
        // A null toolbar clears the translucent flag and returns null. Otherwise the toolbar gets
        // top padding equal to the status bar height, for example 24dp at 3x density gives 72 px.
        SystemBarTintManager mTintManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            if (toolbar == null) {//如果toolbar为空，就要清除掉透明状态栏的FLAG
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                return null;
            }
            mTintManager = new SystemBarTintManager(mActivity);//创建状态栏的管理实例
            mTintManager.setStatusBarTintEnabled(true);//激活状态栏设置
            mTintManager.setNavigationBarTintEnabled(true);
            mTintManager.setTintColor(Color.parseColor("#00000000"));
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);//设置顶部内边距, 高度为状态栏的高度, 防止toolbar的内容与状态栏位置重叠

        }
        return mTintManager;
    }

    /**
     * 沉浸式ToolBar 可动态改变颜色
     * setSystemBarTransparent
     *
     * @param mActivity activity
     * @param toolbar   toolbar
     * @param color     顶部渐变色
     */
    public SystemBarTintManager setStatusBarColor(Activity mActivity, Toolbar toolbar, String color) {
        SystemBarTintManager mTintManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            if (toolbar == null) {//如果toolbar为空，就要清除掉透明状态栏的FLAG
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                return null;
            }
            mTintManager = new SystemBarTintManager(mActivity);//创建状态栏的管理实例
            mTintManager.setStatusBarTintEnabled(true);//激活状态栏设置
            mTintManager.setNavigationBarTintEnabled(true);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            mTintManager.setTintColor(Color.parseColor(color));
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);//设置顶部内边距, 高度为状态栏的高度, 防止toolbar的内容与状态栏位置重叠
        }
        return mTintManager;
    }

    /**
     * 沉浸式ToolBar 可动态改变颜色
     * setSystemBarTransparent
     *
     * @param mActivity activity
     * @param color     顶部渐变色
     */
    public SystemBarTintManager setStatusBarColor(Activity mActivity, String color) {
        SystemBarTintManager mTintManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            mTintManager = new SystemBarTintManager(mActivity);//创建状态栏的管理实例
            mTintManager.setStatusBarTintEnabled(true);//激活状态栏设置
            mTintManager.setNavigationBarTintEnabled(true);
            mTintManager.setTintColor(Color.parseColor(color));
        }
        return mTintManager;
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns 0 when the system dimen is not found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 使用反射获取状态栏高度
     *
     * @param context 需要用到的上下文
     * @return 状态栏高度的像素值
     */
    public static int getStatusHeight(Context context) {
        // Reads the internal dimen through reflection. Any failure (class or field not found,
        // access refused) is printed and -1 is returned. onCreate sizes the spacer through
        // BaseActivity.getStatusHeight, which then falls back to the public dimen (or 0).
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 透明状态栏
     */
    protected void setStatusBarFullTransparent() {
        // API 21+ lays content out under a transparent status bar. API 19–20 only gets the
        // translucent status flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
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

    //返回键事件
    @Override
    public void onBackPressed() {
        // Finishes with the reverse slide instead of the default back transition.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing. onResume and onPause must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 获取到消息事件 eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }
}
