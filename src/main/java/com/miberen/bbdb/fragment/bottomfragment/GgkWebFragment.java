/*
 * Shows a web page in an AgentWeb view and lets the page's script call native code through a
 * JavaScript bridge registered as "android". Bridge calls set videoType, plus reviveId, adTimes or
 * the callback fields as needed, and then show the preloaded reward video ad. When that ad closes,
 * the listener in loadAd dispatches on videoType to a server request, and a successful response
 * calls a JavaScript function back in the page; then the next ad is preloaded. A skipped or
 * unverified video sets videoType to 0, so closing it matches no reward branch. The loading and
 * error overlays are inflated lazily from view stubs, and the web view's pause, resume and destroy
 * follow the fragment.
 */
package com.miberen.bbdb.fragment.bottomfragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.dialog.DownloadDialog;
import com.miberen.bbdb.dialog.TurnTableRewardDialog;
import com.miberen.bbdb.model.AnswerReviveBean;
import com.miberen.bbdb.model.GetAnswerCardBean;
import com.miberen.bbdb.model.GetAnswerDoubleCardBean;
import com.miberen.bbdb.model.InviteDrawNumBean;
import com.miberen.bbdb.model.InviteEnergyBean;
import com.miberen.bbdb.model.NormalCallBack;
import com.miberen.bbdb.model.TurnTableRewardBean;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.LogUtil;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;

/**
 * Fragment whose only source of page content is the url argument or the default page built in
 * initView.
 */
public class GgkWebFragment extends BaseFragment {

    private final String TAG = GgkWebFragment.class.getSimpleName();

    public boolean signDialogShow;

    private AgentWeb agentWeb;
    private String url;
    private View errorView;
    private View loadingView;
    /**
     * Stays false until the first page load reaches progress 100; after that, progress events no
     * longer touch the loading overlay.
     */
    private boolean isNotFirst;
    private SmartRefreshLayout webLayout;
    private AnimationDrawable animationDrawable;
    /**
     * videoType picks the reward branch run in onAdClose: 1 to 9 map to a request or a JS call,
     * and 0 runs nothing. reviveId carries a log id for case 6 or a level for case 8, and adTimes
     * carries the amount for case 1.
     */
    private int videoType, reviveId, adTimes;
    public boolean isPause;
    private TTAdNative mTTAdNative;
    /**
     * Holds at most one loaded ad; it is set to null once shown, so each loaded ad is shown only
     * once until loadAd stores a new one.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Used only by case 9: the server url to post to after the ad, and the JavaScript to run in
     * the page afterwards.
     */
    private String vCallBackUrl, jsCallBack;

    /**
     * @param url 链接
     */
    public static GgkWebFragment newInstance(String url) {
        // The url travels in the arguments bundle and is read back in initView; an empty value
        // makes initView fall back to the default page.
        GgkWebFragment fragment = new GgkWebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // mTTAdNative must be created before loadAd, which calls it directly; preloading here
        // means an ad can be ready when the page first asks for one.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mActivity);
        loadAd();
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_web, container);
        // A missing or empty url argument selects the default page, whose query carries the app's
        // common request parameters.
        String tempUrl = getArguments().getString("url");
        if (!TextUtils.isEmpty(tempUrl)) {
            url = tempUrl;
        } else {
            url = String.format("http://api.example/index.php/guaka?b=%s", HttpParamUtils.initCommonParam(mActivity));
        }
        LogUtil.e("GgkWebFragmentUrl=" + url);

        // The refresh layout serves only as the web view's parent; both pull gestures are
        // disabled.
        webLayout = getViewById(R.id.webLayout);
        webLayout.setEnableLoadMore(false);
        webLayout.setEnableRefresh(false);

        // The bridge object is exposed to page script as window.android; go(url) starts loading at
        // once, before the extra web view settings below are applied.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(new MyWebChromeClient())
                .setWebViewClient(new MyWebViewClient())
                .addJavascriptInterface("android", new WebAppInterface())
                .createAgentWeb()
                .ready().go(url);

        // File downloads started by the page open DownloadDialog instead of being handled by the
        // web view.
        agentWeb.getWebCreator().getWebView().setDownloadListener(downloadListener);
        agentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        agentWeb.getWebCreator().getWebView().setHorizontalScrollBarEnabled(false);
        agentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false);
        // Must run after agentWeb is built, because it reads the settings from it.
        initWebSetting();

        // The overlay stays up until MyWebChromeClient sees the first page reach progress 100.
        setLoadingView(true);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Applies the web view settings in order, so where a setting is written twice the later call
     * is the one in effect.
     */
    private void initWebSetting() {
        //参数设置.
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
        // This later call replaces the LOAD_NO_CACHE set above, so the normal cache mode is what
        // applies.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Before initView has built agentWeb, only the field is set and nothing loads; afterwards the
     * url is normalised and loaded straight away.
     */
    public void setUrl(String url) {
        if (agentWeb != null) {
            if (TextUtils.isEmpty(url)) {
                // An empty url shows the error overlay and leaves the current page as it is.
                setErrorView(true);
            } else {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = String.format("http://%s", url);
                }
                this.url = url;
                agentWeb.getUrlLoader().loadUrl(this.url);
            }
        } else {
            this.url = url;
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in errorView and reused
     * on later calls.
     */
    public void setErrorView(boolean isShow) {
        if (errorView == null) {
            ViewStub viewStub = getViewById(R.id.error_viewstub);
            errorView = viewStub.inflate();
        }
        // The listener is set again on each call; a tap retries through errorClick.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorClick();
            }
        });
        if (isShow) {
            // The network error toast appears only when the overlay is shown, not when it is
            // hidden.
            ToastShort(getString(R.string.net_error_tip));
        }
        errorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载失败重新加载点击事件
     */
    private void errorClick() {
        // Swaps the error overlay for the loading overlay before retrying.
        setErrorView(false);
        setLoadingView(true);
        // With no url there is nothing to reload, so the loading overlay is just shown for one
        // second and then hidden again through a Handler on the current thread.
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
     * Inflates the stub on first use and keeps the frame animation from its image, so start and
     * stop follow the overlay's visibility.
     */
    public void setLoadingView(boolean isShow) {
        if (loadingView == null) {
            ViewStub viewStub = getViewById(R.id.loading_viewstub);
            loadingView = viewStub.inflate();
            ImageView loadGif = loadingView.findViewById(R.id.loadgif_iv);
            loadGif.setImageResource(R.drawable.anim_h5_load);
            animationDrawable = (AnimationDrawable) loadGif.getDrawable();
        }
        if (isShow) {
            animationDrawable.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            animationDrawable.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Keeps url pointing at the last finished page, so errorClick's empty check and the
            // reload it triggers follow in-page navigation.
            GgkWebFragment.this.url = url;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * Routes by scheme, checked in this order: a url ending in .mp4 goes to an external video
         * player, even when it is http; telephone and messaging schemes open system apps; mailto
         * opens a compose screen; any other non-http scheme is parsed as an intent. Plain http and
         * https urls fall through to the default handling, which keeps them in the web view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                    || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                //弹出本地应用程序
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                // A missing CC leaves the extra null rather than an array holding null.
                intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                // Unlike the other branches, this one starts the activity through the fragment
                // rather than the web view's context.
                startActivity(intent);
                return true;
            } else if (!url.startsWith("http")) {
                Intent intent;
                try {
                    // URI_INTENT_SCHEME lets intent: urls carry a full intent; if parsing or
                    // starting fails, the exception falls through to the default handling below.
                    intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Adding BROWSABLE and clearing the component and selector means only
                    // activities that accept browsable links can receive the intent.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only the first load to reach 100 hides the overlay; later loads, reloads included,
            // skip this block because isNotFirst is then true.
            if (!isNotFirst) {
                if (newProgress == 100) {
                    setLoadingView(false);
                    isNotFirst = true;
                }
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

    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // contentLength is turned into a readable size string for the dialog before it is
            // shown.
            DownloadDialog dialog = new DownloadDialog(mActivity, url, userAgent, contentDisposition, mimetype, Formatter.formatFileSize(mActivity, contentLength)).createDialog();
            dialog.show();
        }
    };

    /**
     * H5 通过 window.android 调用的方法
     */
    public class WebAppInterface {
        /**
         * Bridge methods are called on a web view background thread, so the work is posted to the
         * UI thread. Action 1 opens an activity named by the page, 2 copies actionValue to the
         * clipboard, and 3 goes back in the web history; other action values do nothing.
         */
        @android.webkit.JavascriptInterface
        public void doAction(final int action, final String actionValue) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        case 1:
                            try {
                                // Loads the class by name without running its static initialisers.
                                // It is started only if it is an Activity subclass and the web
                                // view's current url passes Utils.isAppUrl; an unknown name is
                                // caught and logged.
                                Class<?> clazz = Class.forName(actionValue, false, mActivity.getClassLoader());
                                if (Activity.class.isAssignableFrom(clazz) && Utils.isAppUrl(agentWeb.getWebCreator().getWebView().getUrl())) {
                                    startActivity(clazz);
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            final ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(actionValue);
                            ToastUtils.toastCustomMessage(getString(R.string.copy_success));
                            break;
                        case 3:
                            agentWeb.back();
                            break;
                    }
                }
            });
        }

        /**
         * 转盘加media
         */
        @android.webkit.JavascriptInterface
        public void ttReward(final String json) {
            // Parses the page's JSON into a TurnTableRewardBean and shows the dialog in mode 1;
            // dismissing it calls the page's openbtn().
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TurnTableRewardBean turnTableRewardBean = GsonUtils.fromJson(json, TurnTableRewardBean.class);
                    TurnTableRewardDialog dialog = new TurnTableRewardDialog(mActivity, turnTableRewardBean, 1).createDialog();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            agentWeb.getJsAccessEntrace().callJs("javascript:openbtn()");
                        }
                    });
                    dialog.show();
                }
            });
        }

        /**
         * 金币猜猜获得的免费次数
         */
        @android.webkit.JavascriptInterface
        public void cardReward(final String json) {
            // Same flow as ttReward but with dialog mode 2, and the page's closePop() is called on
            // dismiss.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TurnTableRewardBean turnTableRewardBean = GsonUtils.fromJson(json, TurnTableRewardBean.class);
                    TurnTableRewardDialog dialog = new TurnTableRewardDialog(mActivity, turnTableRewardBean, 2).createDialog();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            agentWeb.getJsAccessEntrace().callJs("javascript:closePop()");
                        }
                    });
                    dialog.show();
                }
            });
        }

        /**
         * The callback url check runs on the bridge thread before anything is stored: a non-empty
         * url that fails Utils.isAppUrl ends the call. An empty url is accepted, and then only
         * jsCallback runs when the ad closes. The case is fixed at 9 whatever adType is passed.
         */
        @android.webkit.JavascriptInterface
        public void commonVideoAd(int adType, String callbackUrl, String jsCallback) {
            //回调地址只能是本应用服务器的
            if (!TextUtils.isEmpty(callbackUrl) && !Utils.isAppUrl(callbackUrl)) return;
            vCallBackUrl = callbackUrl;
            jsCallBack = jsCallback;
            videoType = 9;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCsjVideoAd();
                }
            });
        }

        /**
         * 转盘额外奖励视频
         */
        @android.webkit.JavascriptInterface
        public void extraReward(final int amount) {
            // amount becomes adTimes and is posted as "times" by ttExtraReward once the ad closes.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adTimes = amount;
                    videoType = 1;
                    showCsjVideoAd();
                }
            });
        }

        /**
         * 答题复活视频
         */
        @android.webkit.JavascriptInterface
        public void answerRevive(final int logId, int num) {
            // logId is kept in reviveId and posted as "logid" by answerRevive once the ad closes.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reviveId = logId;
                    videoType = 6;
                    showCsjVideoAd();
                }
            });
        }

        /**
         * 闯关奖励视频
         */
        @android.webkit.JavascriptInterface
        public void receiveQaLevel(final int level, int extra) {
            // Reuses reviveId to hold the level, which receiveQaLevelReward posts as "level" for
            // case 8.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reviveId = level;
                    videoType = 8;
                    showCsjVideoAd();
                }
            });
        }

        /**
         * 刷新卡片调用广告
         */
        @android.webkit.JavascriptInterface
        public void refreshCardNum(final int adType) {
            // The page supplies the case number directly, and videoType is set only when an ad is
            // ready; for example, refreshCardNum(4) makes onAdClose call refreshcard() in the
            // page.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mttRewardVideoAd != null) {
                        videoType = adType;
                        mttRewardVideoAd.showRewardVideoAd(mActivity);
                        mttRewardVideoAd = null;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // The web view's pause, resume and destroy are forwarded through AgentWeb's lifecycle so
        // they follow the fragment.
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
        // The web view is destroyed before the base class tears down the fragment's view.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    /**
     * Shows the ready ad once and clears the field, so a second request before the next load
     * completes does nothing; loadAd refills the field after the ad closes.
     */
    private void showCsjVideoAd() {
        // 广告尚未加载完成或已展示过时不处理
        if (mttRewardVideoAd == null) {
            return;
        }
        mttRewardVideoAd.showRewardVideoAd(mActivity);
        mttRewardVideoAd = null;
    }

    private void commonCallback() {
        // Posts to the page-supplied url. Only a status of 1 with a non-empty jsCallBack runs the
        // JavaScript and clears both fields; any other outcome leaves them set.
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, vCallBackUrl)
                .execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
                    @Override
                    public void onSuccess(Response<NormalCallBack> response) {
                        NormalCallBack normalCallBack = response.body();
                        if (normalCallBack != null && normalCallBack.getStatus() == 1) {
                            if (!TextUtils.isEmpty(jsCallBack)) {
                                agentWeb.getJsAccessEntrace().callJs(jsCallBack);
                                vCallBackUrl = "";
                                jsCallBack = "";
                            }
                        }
                    }
                });
    }

    /**
     * 转盘额外奖励
     */
    private void ttExtraReward() {
        // Posts the stored adTimes; on status 1 the page's reover() is called.
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, "http://api.example/index.php/Zhuanpan/additReward")
                .params("times", adTimes)
                .execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
                    @Override
                    public void onSuccess(Response<NormalCallBack> response) {
                        NormalCallBack normalCallBack = response.body();
                        if (normalCallBack != null && normalCallBack.getStatus() == 1) {
                            agentWeb.getJsAccessEntrace().callJs("javascript:reover()");
                        }
                    }
                });
    }

    /**
     * 双倍能量
     */
    private void inviteEnergy() {
        // On status 1, passes the returned bottle count to the page's changeBot.
        OkNetUtils.<InviteEnergyBean>getBasePostRequest(mActivity, "http://api.example/index.php/jsp/getbottle")
                .execute(new NormalTypeCallback<InviteEnergyBean>(InviteEnergyBean.class) {
                    @Override
                    public void onSuccess(Response<InviteEnergyBean> response) {
                        InviteEnergyBean inviteEnergyBean = response.body();
                        if (inviteEnergyBean != null && inviteEnergyBean.getStatus() == 1) {
                            agentWeb.getJsAccessEntrace().callJs(String.format("javascript:changeBot(%s)", inviteEnergyBean.getBottlenum()));
                        }
                    }
                });
    }

    /**
     * 双倍转盘抽奖次数
     */
    private void inviteDrawNum() {
        // On status 1, passes the returned number to the page's changeLuck.
        OkNetUtils.<InviteDrawNumBean>getBasePostRequest(mActivity, "http://api.example/index.php/jsp/getnumber")
                .execute(new NormalTypeCallback<InviteDrawNumBean>(InviteDrawNumBean.class) {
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
     * 答题双倍现金
     */
    private void getAnswerDoubleCard() {
        // On status 1, serialises the whole response bean to JSON and passes it, wrapped in single
        // quotes, to the page's jhGetbeinum.
        OkNetUtils.<GetAnswerDoubleCardBean>getBasePostRequest(mActivity, "http://api.example/index.php/Wenda/getBeiCard")
                .execute(new NormalTypeCallback<GetAnswerDoubleCardBean>(GetAnswerDoubleCardBean.class) {
                    @Override
                    public void onSuccess(Response<GetAnswerDoubleCardBean> response) {
                        GetAnswerDoubleCardBean getAnswerBeiCardBean = response.body();
                        if (getAnswerBeiCardBean != null && getAnswerBeiCardBean.getStatus() == 1) {
                            agentWeb.getJsAccessEntrace().callJs(String.format("javascript:jhGetbeinum('%s')", GsonUtils.toJson(getAnswerBeiCardBean)));
                        }
                    }
                });
    }

    /**
     * 答题提供答案卡
     */
    private void getAnswerWenCard() {
        // On status 1, the whole response bean is passed as a single-quoted JSON string to the
        // page's jhGetanswer.
        OkNetUtils.<GetAnswerCardBean>getBasePostRequest(mActivity, "http://api.example/index.php/Wenda/getWendaCard")
                .execute(new NormalTypeCallback<GetAnswerCardBean>(GetAnswerCardBean.class) {
                    @Override
                    public void onSuccess(Response<GetAnswerCardBean> response) {
                        GetAnswerCardBean getAnswerCardBean = response.body();
                        if (getAnswerCardBean != null && getAnswerCardBean.getStatus() == 1) {
                            agentWeb.getJsAccessEntrace().callJs(String.format("javascript:jhGetanswer('%s')", GsonUtils.toJson(getAnswerCardBean)));
                        }
                    }
                });
    }

    private void answerRevive() {
        // Posts reviveId as "logid"; on status 1 the response bean goes to the page's jhrevive as
        // a single-quoted JSON string.
        OkNetUtils.<AnswerReviveBean>getBasePostRequest(mActivity, "http://api.example/index.php/Wenda/fuhuo")
                .params("logid", reviveId)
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
     * 答题结束问题卡记录
     */
    private void answerFinish(int logid) {
        // The success handler is empty, so this request never calls back into the page.
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, "http://api.example/index.php/Wenda/getReward")
                .params("logid", logid)
                .execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
                    @Override
                    public void onSuccess(Response<NormalCallBack> response) {
                    }
                });
    }

    /**
     * 领取答题奖励
     */
    private void receiveQaLevelReward() {
        // On status 1, calls the page's getreward(); the server message is shown as a toast for
        // any non-null body, whatever the status.
        OkNetUtils.<NormalCallBack>getBasePostRequest(mActivity, "http://api.example/index.php/wenda/bonus")
                .params("level", reviveId)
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
     * 激励广告
     */
    private void loadAd() {
        //穿山甲
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("现金币") //奖励的名称
                .setAdCount(5) //请求广告数量为1到5
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        // On success the ad is stored and its listeners attached; onError does nothing, so
        // mttRewardVideoAd stays null and page requests for a video return without showing
        // anything.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                //获取广告对象成功
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        //广告展示
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        //广告的下载bar点击回调
                    }

                    // Dispatches on the videoType set by the bridge call. For example,
                    // extraReward(3) sets adTimes 3 and videoType 1, so closing runs
                    // ttExtraReward, which posts times=3 and then calls reover() in the page on
                    // status 1.
                    @Override
                    public void onAdClose() {
                        //广告关闭回调
                        if (videoType == 1) {
                            ttExtraReward();
                        } else if (videoType == 2) {
                            inviteEnergy();
                        } else if (videoType == 3) {
                            inviteDrawNum();
                        } else if (videoType == 4) {
                            agentWeb.getJsAccessEntrace().callJs("javascript:refreshcard()");
                        } else if (videoType == 5) {
                            getAnswerDoubleCard();
                        } else if (videoType == 6) {
                            answerRevive();
                        } else if (videoType == 7) {
                            getAnswerWenCard();
                        } else if (videoType == 8) {
                            receiveQaLevelReward();
                        } else if (videoType == 9) {
                            // A callback url takes precedence: the JavaScript then runs only after
                            // the server returns status 1. Without a url the JavaScript runs at
                            // once, and both fields are cleared.
                            if (!TextUtils.isEmpty(vCallBackUrl)) {
                                commonCallback();
                            } else if (!TextUtils.isEmpty(jsCallBack)) {
                                agentWeb.getJsAccessEntrace().callJs(jsCallBack);
                                vCallBackUrl = "";
                                jsCallBack = "";
                            }
                        }
                        // Preloads the next ad on every close, including closes with videoType 0,
                        // so later page requests have an ad to show.
                        loadAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        //视频播放完成回调
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                        //奖励未验证：关闭时不领奖励
                        if (!rewardVerify) videoType = 0;
                    }

                    @Override
                    public void onSkippedVideo() {
                        //跳过视频：关闭时不领奖励
                        videoType = 0;
                    }
                });

                // App download progress for the ad is received but not acted on.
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
