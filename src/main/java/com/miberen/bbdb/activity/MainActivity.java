/*
 * Runs the app's main screen: a bottom bar switching among three fragments (home, sign web page,
 * profile) shown in R.id.container, plus a permission request that leads to a guest login when no
 * user is logged in. initView builds the fragment array and hands it to a FragmentNavigator
 * through the inner adapter, wires the bar and registers a local "app_exit" receiver. processLogic
 * starts the permission flow, whose guest login later calls homeFragment, so the fragments must
 * already exist. Tab changes from bar taps, onNewIntent and changeIndex all go through
 * setCurrentTab. The activity finishes on two back presses within two seconds or on the exit
 * broadcast.
 */
package com.miberen.bbdb.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.Bottom.FragmentNavigator;
import com.dorraro.basemodel.Bottom.FragmentNavigatorAdapter;
import com.dorraro.basemodel.base.BaseActivity;
import com.dorraro.basemodel.base.BaseFragment;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.dialog.AuthPermissionsDialog;
import com.miberen.bbdb.fragment.bottomfragment.HomeFragment;
import com.miberen.bbdb.fragment.bottomfragment.MineFragment;
import com.miberen.bbdb.fragment.bottomfragment.SignWebFragment;
import com.miberen.bbdb.model.LoginBean;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.BottomNavigatorView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import permissions.RxPermissions;

public class MainActivity extends BaseActivity implements BottomNavigatorView.OnBottomNavigatorViewItemClickListener {
    private BottomNavigatorView bottomNavigatorView;
    /**
     * Tab count; it sizes mFragments and bounds setCurrentTab, which ignores positions of 3 or
     * more for showing.
     */
    private int mTabNum = 3;
    /**
     * Indexed by tab position (0 home, 1 sign web, 2 mine); the adapter reads it directly, so it
     * is filled before the navigator is created.
     */
    private BaseFragment[] mFragments;
    private HomeFragment homeFragment;
    private SignWebFragment signWebFragment;
    private MineFragment mineFragment;
    private FragmentNavigator mNavigator;
    /**
     * Passed to the navigator as its default tab, the home fragment.
     */
    private final int DEFAULT_POSITION = 0;
    /**
     * Time in millis of the last back press that showed the exit toast; starting at 0 makes the
     * first press always toast, since 0 + 2000 is far below the current time.
     */
    private long exitTime;
    /**
     * Kept so onDestroy unregisters from the same manager that registerExit used.
     */
    private LocalBroadcastManager broadcastManager;
    private boolean isShowTask;

    @Override
    public void setStatusBar() {
        setStatusBarFullTransparent();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        setBottomNavigatorView(savedInstanceState);
        registerExit();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        requestPermissions();
    }


    private void setBottomNavigatorView(final Bundle savedInstanceState) {
        mFragments = new BaseFragment[mTabNum];
        homeFragment = HomeFragment.newInstance();
        signWebFragment = SignWebFragment.newInstance("");
        mineFragment = MineFragment.newInstance();
        mFragments[0] = homeFragment;
        mFragments[1] = signWebFragment;
        mFragments[2] = mineFragment;
        mNavigator = new FragmentNavigator(getSupportFragmentManager(), new FragmentAdapter(), R.id.container);
        mNavigator.setDefaultPosition(DEFAULT_POSITION);
        // Hands the saved state to the navigator; its getCurrentPosition below decides the first
        // tab shown.
        mNavigator.onCreate(savedInstanceState);

        bottomNavigatorView = (BottomNavigatorView) getViewById(R.id.bottomNavigatorView);
        // The click listener is attached only if the layout contains the bar.
        if (bottomNavigatorView != null) {
            bottomNavigatorView.setOnBottomNavigatorViewItemClickListener(this);
        }
        // Syncs fragment and bar to the navigator's position, e.g. 0 on a first launch given the
        // default above.
        setCurrentTab(mNavigator.getCurrentPosition());
    }

    /**
     * Bar taps pass their view; onNewIntent and changeIndex reuse this with a null view.
     */
    @Override
    public void onBottomNavigatorViewItemClick(int position, View view) {
        setCurrentTab(position);
    }


    /**
     * 请求权限
     */
    private void requestPermissions() {
        // Both permissions are required; if either is missing, both are requested again.
        boolean hasPermission = (Utils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Utils.hasPermission(mContext, Manifest.permission.READ_PHONE_STATE));

        if (hasPermission) {
            // Writes 1 under "sp_ysfw" only on this already-granted path; the grant callback below
            // does not write it.
            PreferencesUtils.putSaveIntSp(mContext, "sp_ysfw", 1);
            if (!Utils.isLoginState(mContext)) {
                guestLogin();
            }
        } else {
            RxPermissions rxPermissions = new RxPermissions(mContext);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean granted) {
                            // RxPermissions emits true only when every requested permission was
                            // granted.
                            if (granted) {
                                if (!Utils.isLoginState(mContext)) {
                                    guestLogin();
                                }
                            } else {
                                // On denial, a dialog is shown whose confirm button reruns
                                // requestPermissions, so each further denial brings up a new
                                // dialog.
                                AuthPermissionsDialog authPermissionsDialog = new AuthPermissionsDialog(mContext);
                                authPermissionsDialog.setOnSureListener(new AuthPermissionsDialog.OnSureListener() {
                                    @Override
                                    public void sure() {
                                        requestPermissions();
                                    }
                                });
                                authPermissionsDialog.createDialog().show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Posts to the guest login endpoint; on a body with status 1 and a member, the member's fields
     * are stored in preferences and the home fragment reloads.
     */
    private void guestLogin() {
        OkNetUtils.<LoginBean>getBasePostRequest(mContext, "http://app-server.example/index.php/Login/guestlogin")
                .execute(new NormalTypeCallback<LoginBean>(LoginBean.class) {
                    @Override
                    public void onSuccess(Response<LoginBean> response) {
                        LoginBean loginBean = response.body();
                        // A null body, any status other than 1 or a missing member leaves
                        // preferences unchanged.
                        if (loginBean != null && loginBean.getStatus() == 1) {
                            LoginBean.MemberBean memberBean = loginBean.getMember();
                            if (memberBean != null) {
                                PreferencesUtils.putIntSp(mContext, "user_uid", memberBean.getUid());
                                PreferencesUtils.putStringSp(mContext, "user_nickname", memberBean.getNickname());
                                // The invite code goes through String.valueOf so it is stored as a
                                // string like the other fields.
                                PreferencesUtils.putStringSp(mContext, "sp_inviter_code", String.valueOf(memberBean.getInvitecode()));
                                PreferencesUtils.putStringSp(mContext, "user_phone", memberBean.getMobile());
                                PreferencesUtils.putStringSp(mContext, "sp_inviter", memberBean.getInviter());
                                PreferencesUtils.putStringSp(mContext, "user_icon", memberBean.getAvatar());
                                // Called after all preferences are written, so home data is
                                // fetched once the guest account is saved.
                                homeFragment.getData();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LoginBean> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Maps each navigator position straight to mFragments; the tag comes from the fragment's
     * getTAG and the count is the array length, 3.
     */
    public class FragmentAdapter implements FragmentNavigatorAdapter {

        @Override
        public Fragment onCreateFragment(int position) {
            return mFragments[position];
        }

        @Override
        public String getTag(int position) {
            return mFragments[position].getTAG();
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }

    /**
     * Position 1 triggers getHalfHourInvite before the bounds check and even if that tab is
     * already shown; a position of 3 or more shows nothing.
     */
    public void setCurrentTab(int position) {
        if (position == 1) {
            signWebFragment.getHalfHourInvite();
        }
        if (position < mTabNum) {
            mNavigator.showFragment(position);
            bottomNavigatorView.select(position);
        }
    }

    /**
     * A null intent returns before super; otherwise the "index" extra picks the tab, defaulting to
     * 0, so an intent without it returns to home.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
        onBottomNavigatorViewItemClick(intent.getIntExtra("index", 0), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The invite refresh runs only when the sign tab is current, after clearing its pause
        // flag; onPause sets the flag whatever tab is shown.
        if (mNavigator != null && mNavigator.getCurrentPosition() == 1 && signWebFragment != null) {
            signWebFragment.isPause = false;
            signWebFragment.getHalfHourInvite();
        }
    }

    /**
     * Entry point for other components to switch tabs by position.
     */
    public void changeIndex(int position) {
        onBottomNavigatorViewItemClick(position, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (signWebFragment != null) {
            signWebFragment.isPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(exitBoradCast);
    }

    //连续点击两次退出程序
    @Override
    public void onBackPressed() {
        // When homeFragment.isBack() is false the press is dropped with no toast or finish,
        // whichever tab is showing.
        boolean isExit = homeFragment.isBack();
        if (!isExit) {
            return;
        }
        //比较两次点击物理返回键之间的时间差是否小于2秒
        if ((exitTime + 2000) > System.currentTimeMillis()) {
            finish();
        } else {
            ToastShort(getString(R.string.app_exit));
            exitTime = System.currentTimeMillis();
        }
    }

    private ExitBoradCast exitBoradCast;

    /**
     * Registers with LocalBroadcastManager, so only "app_exit" broadcasts sent inside this process
     * finish the activity.
     */
    private void registerExit() {
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("app_exit");
        exitBoradCast = new ExitBoradCast();
        broadcastManager.registerReceiver(exitBoradCast, intentFilter);
    }

    class ExitBoradCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals tolerates a null action.
            if (TextUtils.equals(action, "app_exit")) {
                finish();
            }
        }
    }
}
