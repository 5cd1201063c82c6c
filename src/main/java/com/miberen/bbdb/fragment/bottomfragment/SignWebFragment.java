/*
 * Hosts a sign-in web page in a pull-to-refresh layout and connects it to native actions and
 * rewarded video ads. initView picks the page URL, builds the AgentWeb view, shows a loading
 * animation and asks the server for a sign-reward popup; processLogic then creates the ad loader
 * and preloads one ad. Page JavaScript calls WebAppInterface.doAction for navigation, clipboard,
 * dialogs and tab switches, or commonVideoAd to play the preloaded ad. When the ad closes, the
 * videoType field set beforehand picks which server reward request or JavaScript callback runs,
 * and a new ad is preloaded. EventBus events of type 1 reload the page.
 */
package com.miberen.bbdb.fragment.bottomfragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.base.BaseFragment;
import com.dorraro.basemodel.baseutils.GsonUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.miberen.bbdb.R;
import com.miberen.bbdb.activity.MainActivity;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.dialog.DownloadDialog;
import com.miberen.bbdb.dialog.RedTimeDialog;
import com.miberen.bbdb.dialog.SignRewardDialog;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.model.AnswerReviveBean;
import com.miberen.bbdb.model.GetAnswerCardBean;
import com.miberen.bbdb.model.GetAnswerDoubleCardBean;
import com.miberen.bbdb.model.GoWebBean;
import com.miberen.bbdb.model.InviteDrawNumBean;
import com.miberen.bbdb.model.InviteEnergyBean;
import com.miberen.bbdb.model.NormalCallBack;
import com.miberen.bbdb.model.TaskSignBean;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.LogUtil;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 挂载签到页面的fragment
 */

public class SignWebFragment extends BaseFragment {

    /**
     * Simple class name, returned by getTAG.
     */
    private final String TAG = SignWebFragment.class.getSimpleName();

    private AgentWeb agentWeb;
    private String url;
    private View errorView, loadingView;
    /**
     * False until the first page load reaches 100% progress; it makes the loading view hide only
     * once.
     */
    private boolean isNotFirst;
    private SmartRefreshLayout webLayout;
    private AnimationDrawable animationDrawable;

    /**
     * Created in processLogic; loadAd dereferences it, so no ad can be loaded before processLogic
     * runs.
     */
    private TTAdNative mTTAdNative;
    /**
     * The preloaded ad; null until onRewardVideoAdLoad delivers one, and set back to null as soon
     * as it is shown.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Sent as request parameters: adTimes as "times" in ttExtraReward, reviveId as "logid" in
     * answerRevive and as "level" in receiveQaLevelReward.
     */
    private int adTimes, reviveId;
    /**
     * signDialogShow is true from showing the page-triggered sign dialog (action 32) until that
     * dialog calls its refresh listener.
     */
    public boolean signDialogShow, isPause;
    /**
     * Chooses what onAdClose does: 1 to 9 map to the reward requests or callbacks there, and 0
     * (set by an unverified or skipped video) matches no branch.
     */
    private int videoType;
    /**
     * Set by commonVideoAd and consumed after the ad closes; reset to "" once the callback has
     * run.
     */
    private String vCallBackUrl;
    private String jsCallBack;

    /**
     * The URL travels in the arguments under "url" so initView can read it; a null or empty value
     * makes initView use the default sign page.
     */
    public static SignWebFragment newInstance(String url) {
        SignWebFragment signWebFragment = new SignWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        signWebFragment.setArguments(args);
        return signWebFragment;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_web, container);
        String urlStr = getArguments().getString("url");
        // Without a usable argument, the default sign page is used, with the common request
        // parameters passed in the "b" query parameter.
        if (!TextUtils.isEmpty(urlStr)) {
            url = urlStr;
        } else {
            url = String.format("http://api.tasks.example/index.php/Task/taskSign?b=%s", HttpParamUtils.initCommonParam(mActivity));
        }
        LogUtil.e("SignWebFragmentUrl=" + url);
        webLayout = (SmartRefreshLayout) getViewById(R.id.webLayout);
        webLayout.setEnableLoadMore(false);
        webLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        // The web view fills webLayout, and the bridge object is exposed to page scripts under the
        // name "android", so the page calls android.doAction(...) and android.commonVideoAd(...).
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(new MyWebChromeClient())
                .setWebViewClient(new MyWebViewClient())
                .addJavascriptInterface("android", new WebAppInterface())
                .createAgentWeb()//创建AgentWeb。
                .ready()
                .go(url);//WebView载入该url地址的页面并显示,
        // Downloads started by the page are not fetched here; they open a DownloadDialog with the
        // URL, headers and a formatted file size.
        agentWeb.getWebCreator().getWebView().setDownloadListener(downloadListener);
        agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        agentWeb.getWebCreator().getWebView().setHorizontalScrollBarEnabled(false);
        agentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false);
        initWebSetting();

        // The loading animation stays up until MyWebChromeClient sees progress 100 for the first
        // time.
        setLoadingView(true);
        // Asks for the sign popup as soon as the view is built, independently of the page load.
        getHalfHourInvite();
    }

    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            new DownloadDialog(mActivity, url, userAgent, contentDisposition, mimetype, Formatter.formatFileSize(mActivity, contentLength)).createDialog().show();
        }
    };

    /**
     * Several settings are written twice; the later call wins, so the effective cache mode is
     * LOAD_DEFAULT, not LOAD_NO_CACHE.
     */
    private void initWebSetting() {
        // 开启js支持
        WebSettings settings = agentWeb.getAgentWebSettings().getWebSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        // With a wide viewport and overview mode, the page uses its viewport meta width and is
        // first shown zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setUrl(String url) {

        if (agentWeb != null) {
            if (TextUtils.isEmpty(url)) {
                setErrorView(true);
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = String.format("http://%s", url);
            }
            this.url = url;
            agentWeb.getUrlLoader().loadUrl(url);
        } else {
            this.url = url;
        }
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Must run before loadAd, which uses this loader.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        //预加载
        loadAd();

    }

    /**
     * Shows the preloaded ad at most once. If no ad has loaded, the request is dropped without
     * notice, but the videoType and callback fields set by the caller stay as they are.
     */
    private void showCsjVideoAd() {
        // 广告尚未加载完成时不展示
        if (mttRewardVideoAd == null) {
            return;
        }
        mttRewardVideoAd.showRewardVideoAd(mActivity);
        // Cleared so the same ad object is never shown twice; onAdClose calls loadAd to fetch the
        // next one.
        mttRewardVideoAd = null;
    }

    /**
     * Type 1 is posted by commonCallback and by the popup from getHalfHourInvite; it reloads the
     * page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTypeInfo event) {
        if (event.getType() == 1) {
            agentWeb.getUrlLoader().reload();
        }
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * The error stub is inflated on the first call only, and later calls reuse the view. The click
     * listener is set again on every call, and the toast appears only when the view is being
     * shown.
     */
    public void setErrorView(boolean show) {
        if (null == errorView) {
            errorView = ((ViewStub) getViewById(R.id.error_viewstub)).inflate();
        }
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorClick();
            }
        });
        if (show) {
            ToastShort(getString(R.string.net_error_tip));
        }
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Swaps the error view for the loading view. With no URL, the loading view is hidden after one
     * second without loading anything; otherwise the current page is reloaded.
     */
    private void errorClick() {
        setErrorView(false);
        setLoadingView(true);
        if (TextUtils.isEmpty(url)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLoadingView(false);
                }
            }, 1000);
        } else {
            agentWeb.getUrlLoader().reload();
        }
    }

    /**
     * The loading stub is inflated once, and its AnimationDrawable is kept so later calls only
     * start or stop it together with the visibility change.
     */
    public void setLoadingView(boolean show) {
        if (null == loadingView) {
            loadingView = ((ViewStub) getViewById(R.id.loading_viewstub)).inflate();
            ImageView imageView = loadingView.findViewById(R.id.loadgif_iv);
            //加载动画
            imageView.setImageResource(R.drawable.anim_h5_load);
            animationDrawable = ((AnimationDrawable) (imageView.getDrawable()));
        }
        if (show) {
            animationDrawable.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            animationDrawable.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only the first load to reach 100% hides the loading view; later loads and reloads do
            // not touch it.
            if (!isNotFirst && newProgress == 100) {
                setLoadingView(false);
                isNotFirst = true;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String webUrl) {
            // Keeps url equal to the page actually shown, after redirects or in-page navigation,
            // so errorClick and reloads act on it.
            url = webUrl;
        }

        @Override
        public void onPageStarted(WebView view, String webUrl, Bitmap favicon) {
        }

        @Override
        public void onLoadResource(WebView view, String webUrl) {
        }

        /**
         * Checked in order: .mp4 links open in a video player, phone and message schemes go to a
         * matching app, mailto becomes a send intent, and any other non-http scheme is parsed as
         * an intent. Returning true stops the web view from loading the link, and http(s) links
         * fall through to the superclass.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
            if (webUrl.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(webUrl), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } else if (webUrl.startsWith("tel:") || webUrl.startsWith("sms:") || webUrl.startsWith("smsto:") || webUrl.startsWith("mms:") || webUrl.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } else if (webUrl.startsWith("mailto:")) {
                // MailTo splits the link into recipient, subject, cc and body; cc is passed as an
                // array only when present, else as null. Unlike the other branches, this starts
                // the activity from the fragment without FLAG_ACTIVITY_NEW_TASK.
                MailTo mailTo = MailTo.parse(webUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                startActivity(intent);
                return true;
            } else if (!webUrl.startsWith("http")) {
                try {
                    // URI_INTENT_SCHEME lets "intent:" links carry a full intent. Clearing
                    // component and selector and adding CATEGORY_BROWSABLE means the link cannot
                    // name an explicit activity, and only activities that declare themselves
                    // browsable can receive it.
                    Intent intent = Intent.parseUri(webUrl, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    view.getContext().startActivity(intent);
                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(view, webUrl);
                }
            }
            return super.shouldOverrideUrlLoading(view, webUrl);
        }
    }

    //设置向下拉的事件
    @Override
    protected void setListener() {
        // Pull-to-refresh calls the page's own loadPage() function instead of reloading the web
        // view, and ends the refresh animation at once without waiting for the page.
        webLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                agentWeb.getJsAccessEntrace().callJs("javascript:loadPage()");
                webLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Its methods are called from the page on a JavaScript bridge thread, not the UI thread, so
     * any work that touches views is posted with runOnUiThread.
     */
    public class WebAppInterface {
        @JavascriptInterface
        public void doAction(final int action, final String actionValue) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Action codes: 1 opens an activity by class name, 2 copies text, 24 opens a
                    // web page, 27 shows a timed red-packet dialog, 32 shows the sign reward
                    // dialog and 34 switches the main tab; other codes are ignored.
                    switch (action) {
                        case 1:
                            Class clazz = null;
                            try {
                                // The activity is started only when the page currently shown
                                // passes Utils.isAppUrl; an unknown class name is logged and
                                // nothing opens.
                                clazz = Class.forName(actionValue);
                                if (Utils.isAppUrl(agentWeb.getWebCreator().getWebView().getUrl())) {
                                    startActivity(clazz);
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(actionValue);
                            ToastUtils.toastCustomMessage(getString(R.string.copy_success));
                            break;
                        case 24:
                            // actionValue is JSON for a GoWebBean; if it fails to parse to an
                            // object, nothing opens.
                            GoWebBean goWebBean = GsonUtils.fromJson(actionValue, GoWebBean.class);
                            if (goWebBean != null) {
                                if (goWebBean.getIslogin() == 1 && Utils.isAppUrl(goWebBean.getUrl())) {
                                    // For a login page on an app URL, the common parameters and
                                    // paramstr are appended; e.g. URL u with paramstr "&id=5"
                                    // opens "u?b=<common params>&id=5". Any other page opens with
                                    // its URL unchanged.
                                    Utils.gotoNoHeaderWebActivity(mActivity, goWebBean.getUrl() + "?b=" + HttpParamUtils.initCommonParam(mActivity) + goWebBean.getParamstr(), false);
                                } else {
                                    Utils.gotoNoHeaderWebActivity(mActivity, goWebBean.getUrl(), false);
                                }
                            }
                            break;
                        case 27:
                            new RedTimeDialog(mActivity, actionValue).createDialog().show();
                            break;
                        case 32:
                            //签到领取奖励弹窗
                            TaskSignBean taskSignBean = GsonUtils.fromJson(actionValue, TaskSignBean.class);
                            if (taskSignBean != null) {
                                SignRewardDialog signRewardDialog = new SignRewardDialog(mActivity, taskSignBean);
                                signRewardDialog.setOnRefreshListener(new SignRewardDialog.OnRefreshListener() {
                                    @Override
                                    public void doRefresh(boolean refresh) {
                                        signDialogShow = false;
                                        if (refresh) {
                                            agentWeb.getUrlLoader().reload();
                                        }
                                    }
                                });
                                signRewardDialog.createDialog().show();
                                // Set after show() and cleared in doRefresh, so outside code can
                                // read whether this dialog is up.
                                signDialogShow = true;
                            }
                            break;
                        case 34:
                            //切换底部模块
                            MainActivity mainActivity = (MainActivity) mActivity;
                            // actionValue must be a tab index in decimal; text that is not a
                            // number throws NumberFormatException on the UI thread.
                            int index = Integer.valueOf(actionValue);
                            mainActivity.setCurrentTab(index);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        //播放激励视频，关闭后请求回调地址或执行js回调
        @JavascriptInterface
        public void commonVideoAd(int type, String callBackUrl, String callBack) {
            //回调地址只能是本应用服务器的
            if (!TextUtils.isEmpty(callBackUrl) && !Utils.isAppUrl(callBackUrl)) return;
            // These fields are written on the bridge thread before the ad is shown, and onAdClose
            // reads them later; videoType 9 is the branch that uses them.
            vCallBackUrl = callBackUrl;
            jsCallBack = callBack;
            videoType = 9;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCsjVideoAd();
                }
            });
        }
    }

    //看广告领取额外奖励
    private void ttExtraReward() {
        // POSTs the number of ads watched; on status 1 the page's reover() function is called. No
        // failure handling is added in this callback.
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/Zhuanpan/additReward")
                .params("times", adTimes).execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
            @Override
            public void onSuccess(Response<NormalCallBack> response) {
                NormalCallBack normalCallBack = response.body();
                if (normalCallBack != null && normalCallBack.getStatus() == 1) {
                    agentWeb.getJsAccessEntrace().callJs("javascript:reover()");
                }
            }
        });
    }

    //广告结束回调
    private void commonCallback() {
        // Requests the URL supplied by the page. Only with status 1 and a non-empty JavaScript
        // callback does it post the reload event, run the callback and clear both fields; in every
        // other case they stay set.
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, vCallBackUrl).execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
            @Override
            public void onSuccess(Response<NormalCallBack> response) {
                NormalCallBack callBack = response.body();
                if (callBack != null && callBack.getStatus() == 1 && !TextUtils.isEmpty(jsCallBack)) {
                    /**
                     * 刷新签到数据
                     */
                    EventBus.getDefault().post(new EventTypeInfo(1));
                    agentWeb.getJsAccessEntrace().callJs(jsCallBack);
                    vCallBackUrl = jsCallBack = "";
                }
            }
        });
    }

    //看广告得能量瓶
    private void inviteEnergy() {
        // On status 1 the new bottle count is written into the script as a bare number, e.g. 7
        // gives changeBot(7).
        OkNetUtils.<InviteEnergyBean>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/jsp/getbottle").execute(new NormalTypeCallback<InviteEnergyBean>(InviteEnergyBean.class) {
            @Override
            public void onSuccess(Response<InviteEnergyBean> response) {
                InviteEnergyBean inviteEnergyBean = response.body();
                if (inviteEnergyBean != null && inviteEnergyBean.getStatus() == 1) {
                    agentWeb.getJsAccessEntrace().callJs(String.format("javascript:changeBot(%s)", inviteEnergyBean.getBottlenum()));
                }
            }
        });
    }

    //领取抽奖次数
    private void inviteDrawNum() {
        // Same pattern as inviteEnergy: on status 1 the new number is passed unquoted to
        // changeLuck.
        OkNetUtils.<InviteDrawNumBean>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/jsp/getnumber").execute(new NormalTypeCallback<InviteDrawNumBean>(InviteDrawNumBean.class) {
            @Override
            public void onSuccess(Response<InviteDrawNumBean> response) {
                InviteDrawNumBean inviteDrawNumBean = response.body();
                if (inviteDrawNumBean != null && inviteDrawNumBean.getStatus() == 1) {
                    agentWeb.getJsAccessEntrace().callJs(String.format("javascript:changeLuck(%s)", inviteDrawNumBean.getNumber()));
                }
            }
        });
    }

    /**
     * 答题获得双倍奖励卡
     **/
    private void getAnswerDoubleCard() {
        // On status 1 the whole response bean is serialised to JSON and passed to jhGetbeinum
        // inside single quotes, as one string argument.
        OkNetUtils.<GetAnswerDoubleCardBean>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/Wenda/getBeiCard").execute(new NormalTypeCallback<GetAnswerDoubleCardBean>(GetAnswerDoubleCardBean.class) {
            @Override
            public void onSuccess(Response<GetAnswerDoubleCardBean> response) {
                GetAnswerDoubleCardBean getAnswerDoubleCardBean = response.body();
                if (getAnswerDoubleCardBean != null && getAnswerDoubleCardBean.getStatus() == 1) {
                    agentWeb.getJsAccessEntrace().callJs(String.format("javascript:jhGetbeinum('%s')", GsonUtils.toJson(getAnswerDoubleCardBean)));
                }
            }
        });
    }

    /**
     * 获得答题卡
     **/
    private void getAnswerWenCard() {
        // Same as getAnswerDoubleCard, with the card response passed as a quoted JSON string to
        // jhGetanswer.
        OkNetUtils.<GetAnswerCardBean>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/Wenda/getWendaCard").execute(new NormalTypeCallback<GetAnswerCardBean>(GetAnswerCardBean.class) {
            @Override
            public void onSuccess(Response<GetAnswerCardBean> response) {
                GetAnswerCardBean getAnswerCardBean = response.body();
                if (getAnswerCardBean != null && getAnswerCardBean.getStatus() == 1) {
                    agentWeb.getJsAccessEntrace().callJs(String.format("javascript:jhGetanswer('%s')", GsonUtils.toJson(getAnswerCardBean)));
                }
            }
        });
    }

    /**
     * 答题复活
     **/
    private void answerRevive() {
        // Sends reviveId as "logid"; on status 1 the response is handed to jhrevive as a quoted
        // JSON string.
        OkNetUtils.<AnswerReviveBean>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/Wenda/fuhuo").params("logid", reviveId)
                .execute(new NormalTypeCallback<AnswerReviveBean>(AnswerReviveBean.class) {
                    @Override
                    public void onSuccess(Response<AnswerReviveBean> response) {
                        AnswerReviveBean answerReviveBean = response.body();
                        if (answerReviveBean != null && answerReviveBean.getStatus() == 1) {
                            agentWeb.getJsAccessEntrace().callJs(String.format("javascript:jhrevive('%s')", GsonUtils.toJson(answerReviveBean)));
                        }
                    }
                });
    }

    /**
     * 答题结束领取奖励
     **/
    private void answerFinish(int logId) {
        // Sends the log id; the response is not read, so the page gets no callback.
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/Wenda/getReward").params("logid", logId)
                .execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
                    @Override
                    public void onSuccess(Response<NormalCallBack> response) {
                    }
                });
    }

    /**
     * 看视频领取对应关卡的奖励
     **/
    private void receiveQaLevelReward() {
        // reviveId is sent as the "level" parameter. The server message is toasted whatever the
        // status, and getreward() runs only on status 1.
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/wenda/bonus").params("level", reviveId)
                .execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
                    @Override
                    public void onSuccess(Response<NormalCallBack> response) {
                        NormalCallBack normalCallBack = response.body();
                        if (normalCallBack != null) {
                            if (normalCallBack.getStatus() == 1) {
                                agentWeb.getJsAccessEntrace().callJs("javascript:getreward()");
                            }
                            ToastShort(normalCallBack.getMsg());
                        }
                    }
                });
    }

    /**
     * 请求签到弹窗
     */
    public void getHalfHourInvite() {
        // Returns early when the fragment has no activity, since the request and the dialog both
        // need it.
        if (mActivity == null) return;
        OkNetUtils.<TaskSignBean>getBasePostRequest(mActivity, "http://api.tasks.example/index.php/Task/popup").execute(new NormalTypeCallback<TaskSignBean>(TaskSignBean.class) {
            @Override
            public void onSuccess(Response<TaskSignBean> response) {
                TaskSignBean taskSignBean = response.body();
                if (taskSignBean != null) {
                    // The dialog opens only on status 1; its refresh listener posts the reload
                    // event whatever refresh value it gets.
                    if (taskSignBean.getStatus() == 1) {
                        SignRewardDialog signRewardDialog = new SignRewardDialog(mActivity, taskSignBean);
                        signRewardDialog.setOnRefreshListener(new SignRewardDialog.OnRefreshListener() {
                            @Override
                            public void doRefresh(boolean refresh) {
                                EventBus.getDefault().post(new EventTypeInfo(1));
                            }
                        });
                        signRewardDialog.createDialog().show();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Forwarding the fragment lifecycle lets AgentWeb pause and resume the web view together
        // with the fragment.
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The web view is torn down with the fragment's view, but agentWeb itself is not set to
        // null.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    /**
     * Requests one vertical rewarded video through the ad loader. On error nothing is stored, so
     * mttRewardVideoAd stays null and showCsjVideoAd skips later requests until a load succeeds.
     */
    private void loadAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("现金币") //奖励的名称
                .setAdCount(5)
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向：竖屏
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Replaces any ad loaded earlier; the listeners below are attached to each newly
                // loaded ad.
                mttRewardVideoAd = ttRewardVideoAd;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Each close runs the branch that matches videoType, then preloads the
                        // next ad, also when videoType is 0 and no branch ran.
                        if (videoType == 1) ttExtraReward();
                        else if (videoType == 2) inviteEnergy();
                        else if (videoType == 3) inviteDrawNum();
                        else if (videoType == 4) agentWeb.getJsAccessEntrace().callJs("javascript:refreshcard()");
                        else if (videoType == 5) getAnswerDoubleCard();
                        else if (videoType == 6) answerRevive();
                        //获取答题卡
                        else if (videoType == 7) getAnswerWenCard();
                        //领取闯关奖励
                        else if (videoType == 8) receiveQaLevelReward();
                        //网页发起的通用视频回调
                        else if (videoType == 9) {
                            // The server callback URL takes precedence; the JavaScript callback
                            // then runs inside commonCallback only after a successful response.
                            if (!TextUtils.isEmpty(vCallBackUrl)) {
                                commonCallback();
                            } else if (!TextUtils.isEmpty(jsCallBack)) {
                                // With no URL, the JavaScript callback runs right away and both
                                // fields are cleared.
                                agentWeb.getJsAccessEntrace().callJs(jsCallBack);
                                vCallBackUrl = jsCallBack = "";
                            }
                        }
                        loadAd();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        //奖励未验证：关闭时不领奖励
                        if (!rewardVerify) videoType = 0;
                    }

                    @Override
                    public void onSkippedVideo() {
                        //跳过视频：关闭时不领奖励
                        videoType = 0;
                    }
                });
                // Download progress of apps promoted by the ad is received but not acted on.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
            }
        });

    }

}
