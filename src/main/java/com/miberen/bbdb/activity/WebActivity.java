/*
 * Hosts server-driven web pages in an AgentWeb WebView and lets their scripts drive native
 * features through a bridge object registered as "android". Page scripts call WebAppInterface
 * methods, which switch to the UI thread to navigate, share, save images, read contacts, open
 * reward dialogs or play a reward video. For videos, loadAd keeps one preloaded TTRewardVideoAd in
 * mttRewardVideoAd. A bridge call first records what the reward is for in videoType (plus
 * reviveId, adTimes or the callback fields), then shows the ad and clears the field. onAdClose
 * dispatches on videoType to a server POST whose success calls a JavaScript function back in the
 * page, and then preloads the next ad. File uploads travel from MyWebChromeClient to this
 * activity, through a storage permission check and the gallery picker, and end in
 * onActivityResult.
 */
package com.miberen.bbdb.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tu.loadingdialog.LoadingDailog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorraro.basemodel.base.BaseActivity;
import com.dorraro.basemodel.baseutils.GsonUtils;
import com.dorraro.basemodel.baseutils.LogUtils;
import com.dorraro.basemodel.baseutils.StatusBarUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.umeng.share.ShareActionUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.dialog.DownloadDialog;
import com.miberen.bbdb.dialog.FragmentRewardDialog;
import com.miberen.bbdb.dialog.QuestionRewardDialog;
import com.miberen.bbdb.dialog.ShareBottomDialog;
import com.miberen.bbdb.dialog.TurnTableRewardDialog;
import com.miberen.bbdb.listener.EventTypeInfo;
import com.miberen.bbdb.listener.EventUserInfo;
import com.miberen.bbdb.listener.OnShareMoreListener;
import com.miberen.bbdb.listener.OpenFileChooserCallBack;
import com.miberen.bbdb.model.AnswerReviveBean;
import com.miberen.bbdb.model.CreatePostBean;
import com.miberen.bbdb.model.FragRewardBean;
import com.miberen.bbdb.model.GetAnswerCardBean;
import com.miberen.bbdb.model.GetAnswerDoubleCardBean;
import com.miberen.bbdb.model.GoWebBean;
import com.miberen.bbdb.model.InviteDrawNumBean;
import com.miberen.bbdb.model.InviteEnergyBean;
import com.miberen.bbdb.model.JsRefreshMethodBean;
import com.miberen.bbdb.model.NormalCallBack;
import com.miberen.bbdb.model.PhoneDto;
import com.miberen.bbdb.model.ShareImgbean;
import com.miberen.bbdb.model.TaskShareBean;
import com.miberen.bbdb.model.TurnTableRewardBean;
import com.miberen.bbdb.util.BitmapUtils;
import com.miberen.bbdb.util.DialogUtils;
import com.miberen.bbdb.util.HttpParamUtils;
import com.miberen.bbdb.util.LogUtil;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.PhoneUtil;
import com.miberen.bbdb.util.PictureFileUtils;
import com.miberen.bbdb.util.PreferencesUtils;
import com.miberen.bbdb.util.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.RxPermissions;

/**
 * Implements OpenFileChooserCallBack so that MyWebChromeClient, which receives the activity in its
 * constructor, can hand the WebView's file-chooser requests back here; the pending callback is
 * kept in a field until onActivityResult answers it.
 */
public class WebActivity extends BaseActivity implements OpenFileChooserCallBack {
    /**
     * Tags the gallery picker launched by gotoPhoto so that onActivityResult can match its result;
     * photoPermissionCheck also passes it when it reports a refused permission as a cancel.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x1111;
    private View errorView;
    private AgentWeb agentWeb;
    /**
     * Starts as the intent's "url" extra and is replaced in onPageFinished by each page that
     * finishes loading, so it follows the current page; onEvent type 8 matches against it and
     * errorClick reloads when it is non-empty.
     */
    private String url;
    private ImageView mBackIv;
    /**
     * The single preloaded reward video: set in onRewardVideoAdLoad and set back to null right
     * after each show, so one ad object is never shown twice; null means no ad is ready, and the
     * show paths check it first.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * adTimes is sent as "times" by ttExtraReward; reviveId is shared by two flows, sent as
     * "logid" by answerRevive and as "level" by receiveQaLevelReward, so it holds whichever of
     * those was set last.
     */
    private int adTimes, reviveId;
    /**
     * firstUrl keeps the launch URL for action 19; vCallBackUrl and jsCallBack hold the server
     * callback URL and the script run after a videoType 9 ad closes, and are emptied once used.
     */
    private String firstUrl, vCallBackUrl, jsCallBack;
    private TextView mTitleTv, mFinishTv;
    /**
     * isDownload and isload gate the one-time download toast in bindAdListener; isTown comes from
     * the "town" extra and decides what action 19 does after closing.
     */
    private boolean adLoaded, isDownload, isTown, isload;
    /**
     * videoType picks the reward action in onAdClose (1 to 9); 0 matches no branch and is set when
     * the video is skipped or its reward is not verified. gameID is set by putGameId and passed to
     * jhGameBack.
     */
    private int videoType, gameID;
    /**
     * Shared by both getSharePic overloads and by shareListener, which dismisses it whenever a
     * share ends; getOneQrcodesImg uses its own local dialog instead.
     */
    private LoadingDailog progressDialog;
    private View loadingView;
    private AnimationDrawable animationDrawable;
    /**
     * isNotFirst makes onProgressChanged hide the loading overlay only once, the first time a page
     * reaches 100 percent.
     */
    private boolean isStartGDT, isNotFirst;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    /**
     * Older WebView upload callback that takes a single Uri; onActivityResult answers it once and
     * then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Newer upload callback that takes a Uri array; it is answered once in onActivityResult and
     * then set back to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Fallback Uri that onActivityResult hands to the page when the picker result carries no data.
     */
    private Uri photoUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Reads the "url", "showHeader" and "town" extras, builds the AgentWeb view with the custom
     * clients and the bridge, starts loading the URL, then applies scroll, download and web
     * settings and shows the loading overlay, which MyWebChromeClient hides later.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarFullTransparent();
        setSwipeBackEnable(false);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        boolean showHeader = intent.getBooleanExtra("showHeader", false);
        isTown = intent.getBooleanExtra("town", false);
        FrameLayout webLayout = (FrameLayout) getViewById(R.id.webLayout);
        LinearLayout headerLl = (LinearLayout) getViewById(R.id.header_ll);
        mTitleTv = (TextView) getViewById(R.id.title_tv);
        mBackIv = (ImageView) getViewById(R.id.back_iv);
        mFinishTv = (TextView) getViewById(R.id.finish_tv);
        // The header bar appears only when the launcher asked for it; initStatusBar then sizes its
        // spacer because the status bar was made fully transparent above.
        if (showHeader) {
            headerLl.setVisibility(View.VISIBLE);
            initStatusBar();
        } else {
            headerLl.setVisibility(View.GONE);
        }
        // Keeps the launch URL apart from url, which onPageFinished overwrites with every page
        // that finishes loading.
        firstUrl = url;

        // The bridge is registered as "android", so page scripts reach WebAppInterface's
        // @JavascriptInterface methods through that name; the progress indicator is closed because
        // the activity shows its own loading overlay instead.
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(webLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .closeIndicator()//关闭进度条
                .setWebChromeClient(new MyWebChromeClient(this))
                .setWebViewClient(new MyWebViewClient())
                .addJavascriptInterface("android", new WebAppInterface())
                .createAgentWeb()
                .ready()
                .go(url);
        // Downloads that the page starts go to downloadListener, which shows a DownloadDialog
        // rather than leaving the request with the WebView.
        agentWeb.getWebCreator().getWebView().setDownloadListener(downloadListener);
        agentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        agentWeb.getWebCreator().getWebView().setHorizontalScrollBarEnabled(false);
        agentWeb.getWebCreator().getWebView().setVerticalScrollBarEnabled(false);
        initWebSetting();
        // The overlay stays visible until MyWebChromeClient sees the first page reach 100 percent
        // progress.
        setLoadingView(true);
    }

    @Override
    protected void setListener() {
        mBackIv.setOnClickListener(this);
        mFinishTv.setOnClickListener(this);
    }

    /**
     * Turns on light status bar mode and sets the spacer view's height to the status bar height,
     * so header content sits below the transparent status bar instead of under it.
     */
    private void initStatusBar() {
        StatusBarUtils.statusBarLightMode(mContext);
        int statusHeight = getStatusHeight(mContext);
        View statusbarView = getViewById(R.id.statusbar_view);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusbarView.getLayoutParams();
        linearParams.height = statusHeight; // 控件的高设为状态栏高度
        statusbarView.setLayoutParams(linearParams);
    }

    /**
     * Creates the ad loader and preloads the first reward video so that one is likely ready when a
     * page asks for it; mTTAdNative must exist before loadAd or loadExpressAd run.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        loadAd();
    }

    /**
     * Configures the WebView that AgentWeb created; several settings are set more than once, and
     * for those the last call is the one in effect.
     */
    private void initWebSetting() {
        WebSettings settings = agentWeb.getAgentWebSettings().getWebSettings();
        settings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access from the WebView is turned off.
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // This cache mode is replaced a few lines below, so pages end up loading with
        // LOAD_DEFAULT.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // The final cache mode: cached content is used when valid, otherwise the network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);

        //设置自适应屏幕，两者合用
        settings.setSupportZoom(false);  //关闭缩放
        // Zoom stays off because setSupportZoom(false) above disables it; the wide viewport and
        // overview mode below fit the page width to the screen.
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);  // 缩放至屏幕的大小
    }

    /**
     * Decides for each navigation whether the WebView loads the URL itself or hands it to another
     * app by scheme.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Records the page that just finished so that url always names the current page for
            // errorClick and for the type 8 refresh event.
            WebActivity.this.url = url;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("tel:") ||
                    url.startsWith("sms:") ||
                    url.startsWith("smsto:") ||
                    url.startsWith("mms:") ||
                    url.startsWith("mmsto:")) {
                Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                sms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(sms);

                return true;
            } else if (url.startsWith("mailto:")) {
                // A mailto link becomes an ACTION_SEND text/html intent carrying To, Subject, body
                // and, only when the link has one, a CC address wrapped in an array.
                MailTo mailTo = MailTo.parse(url);
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                mailIntent.setType("text/html");
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                mailIntent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
                mailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                startActivity(mailIntent);
                return true;
            } else if (url.startsWith("http")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // Other schemes are parsed as intent: URIs; clearing the component and selector
                // and adding BROWSABLE means the page cannot pick a specific component, and only
                // activities that accept browsable intents can handle the link.
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        }
    }

    /**
     * Handles progress, titles, alerts and file choosers; every file-chooser variant is forwarded
     * to the OpenFileChooserCallBack passed in, which is this activity.
     */
    public class MyWebChromeClient extends com.just.agentweb.WebChromeClient {
        private OpenFileChooserCallBack mOpenFileChooserCallBack;

        public MyWebChromeClient(OpenFileChooserCallBack openFileChooserCallBack) {
            mOpenFileChooserCallBack = openFileChooserCallBack;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only the first time any page reaches 100 percent is the overlay hidden; isNotFirst
            // then stays true, so later navigations never touch the overlay.
            if (!isNotFirst && newProgress == 100) {
                setLoadingView(false);
                isNotFirst = true;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title.startsWith("http") || title.startsWith("mall.portal.example")) {
                mTitleTv.setText("");
            } else {
                mTitleTv.setText(title);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        /**
         * The three legacy openFileChooser overloads all funnel into the two-argument one; the
         * accept type and capture hint travel along, but the activity always opens an image
         * picker.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openFileChooser(valueCallback, "");
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback,
                                    String acceptType) {
            mOpenFileChooserCallBack.openFileChooserCallBack(valueCallback, acceptType);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        /**
         * Returning true tells the WebView that the callback will be answered later, which happens
         * in onActivityResult after the picker closes.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mOpenFileChooserCallBack.openFileChooser5CallBack(webView, filePathCallback, fileChooserParams);
            return true;
        }

        /**
         * Confirms every alert() immediately and reports it handled, so no dialog appears and the
         * page script continues at once.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            result.confirm();
            return true;
        }
    }


    /**
     * The back icon steps back through web history and closes the activity only when there is none
     * left; the finish text closes at once; both use the slide-out animation.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_iv:
                if (!agentWeb.back()) {
                    finish();
                    WebActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                break;
            case R.id.finish_tv:
                finish();
                WebActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    /**
     * Keeps the single-Uri callback for onActivityResult; the accept type is not used.
     */
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType) {
        mUploadMessage = uploadFile;
        photoPermissionCheck();
    }

    /**
     * Keeps the Uri-array callback; the chooser parameters are not used, and an image picker
     * always opens after the permission check.
     */
    @Override
    public void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        //相册
        photoPermissionCheck();
    }

    /**
     * Asks for storage permission. If granted, the picker opens; if refused, a toast appears and
     * the request is made a second time. A second grant stores 1 under "sp_ysfw" and clears the
     * picture cache before opening the picker; a second refusal reports a cancel, so the waiting
     * upload callback receives null.
     */
    private void photoPermissionCheck() {
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    gotoPhoto();
                } else {
                  ToastUtils.showShort(mContext, mContext.getString(R.string.picture_jurisdiction));
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                PreferencesUtils.putSaveIntSp(mContext, "sp_ysfw", 1);
                                PictureFileUtils.deleteCacheDirFile(mContext);
                                gotoPhoto();
                            } else {
                              ToastUtils.showShort(mContext, mContext.getString(R.string.picture_jurisdiction));
                                //仍未授权：按取消选择回复网页
                                onActivityResult(REQUEST_CODE_PICK_IMAGE, RESULT_CANCELED, null);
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

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Opens an ACTION_PICK over external images inside a chooser titled in Chinese; the chosen
     * image comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE.
     */
    private void gotoPhoto() {
        Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String title = "请选择图片";
        startActivityForResult(Intent.createChooser(photo, title), REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Type 8 carries a JsRefreshMethodBean as JSON in the nickName slot, posted by doAction 33;
     * its script runs only if this activity's current url contains the bean's suffix, so one page
     * can trigger a refresh in a WebActivity showing a matching page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUserInfo eventUserInfo) {
        switch (eventUserInfo.getType()) {
            case 8:
                JsRefreshMethodBean jsRefreshMethodBean = GsonUtils.fromJson(eventUserInfo.getNickName(), JsRefreshMethodBean.class);
                if (jsRefreshMethodBean == null)
                    return;

                if (url.contains(jsRefreshMethodBean.getSuffix())) {
                    agentWeb.getJsAccessEntrace().callJs(jsRefreshMethodBean.getJs());
                }
                break;
        }
    }

    /**
     * 穿山甲视频
     */
    private void showCsjVideoAd() {
        // 广告尚未加载完成时不展示
        if (mttRewardVideoAd == null) {
            return;
        }
        mttRewardVideoAd.showRewardVideoAd(mContext);
        mttRewardVideoAd = null;
    }


    /**
     * Type 2 is posted by doAction 19 from a town instance and calls the page's jhGameBack with
     * the id stored by putGameId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTypeInfo eventTypeInfo) {
        switch (eventTypeInfo.getType()) {
            case 2:
                agentWeb.getJsAccessEntrace().callJs(String.format("javascript:jhGameBack(%s)", gameID));
                break;
        }
    }

    /**
     * The hardware back key behaves like the back icon: web history first, and the activity closes
     * only when no history is left.
     */
    @Override
    public void onBackPressed() {
        if (!agentWeb.back()) {
            finish();
            WebActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Answers whichever upload callback is pending. A cancel gives each one null; OK gives the
     * picked Uri, or photoUri when the result has no data, wrapped in an array for the newer
     * callback. Each callback is cleared after it is answered, so a later chooser request starts
     * clean.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            Uri result = null;
            // When no upload is pending, such as a second result for the same request, nothing is
            // sent.
            if (mUploadMessage == null && this.filePathCallback == null) {
                return;
            } else if (resultCode == RESULT_CANCELED) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            } else if (resultCode == RESULT_OK) {
                // The picked image's content Uri arrives as the result intent's data.
                if (data != null && data.getData() != null) {
                    result = data.getData();
                }
                if (result == null && this.photoUri != null) {
                    result = this.photoUri;
                }
                Uri[] results = new Uri[]{result};
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                }
            }
        }

    }

    /**
     * Methods called from page scripts on the WebView's JavaScript thread; every one except
     * putGameId switches to the UI thread with runOnUiThread before touching views, dialogs or the
     * ad, and some store fields before switching.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public void doAction(int action, String actionValue) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("action=" + action + "  " + actionValue);
                    switch (action) {
                        // Action 25 closes this page with the slide animation.
                        case 25:
                            WebActivity.this.finish();
                            WebActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            break;
                        // Action 3 behaves like the back key.
                        case 3:
                            WebActivity.this.onBackPressed();
                            break;
                        // Action 19 closes this page; if the launch URL was not the town task
                        // page, a non-town instance opens the town page with the common
                        // parameters, and a town instance posts EventTypeInfo type 2 so that a
                        // subscribed town page calls jhGameBack. The return only leaves this
                        // Runnable.
                        case 19:
                            WebActivity.this.finish();
                            WebActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            if (firstUrl.contains("/index.php/Task/town")) {
                                return;
                            }
                            if (!isTown) {
                                Utils.gotoNoHeaderWebActivity(mContext, String.format("http://api.service.example/index.php/Task/town?b=%s", HttpParamUtils.initCommonParam(mContext)), false);
                            } else {
                                EventBus.getDefault().post(new EventTypeInfo(2));
                            }
                            break;
                        // Action 15 opens WxLoginActivity first when "sp_guest" is 1 and still
                        // goes on to share; sharetype 1 shares to WEIXIN and any other value to
                        // WEIXIN_CIRCLE, and shareListener reports the outcome.
                        case 15:
                            if (PreferencesUtils.getIntSp(mContext, "sp_guest") == 1) {
                                WebActivity.this.startActivity(WxLoginActivity.class);
                            }
                            TaskShareBean wxShareBean = GsonUtils.fromJson(actionValue, TaskShareBean.class);
                            if (wxShareBean != null) {
                                UMImage image = new UMImage(mContext, wxShareBean.getShareimg());
                                UMWeb web = new UMWeb(wxShareBean.getShareurl());
                                web.setThumb(image);
                                web.setTitle(wxShareBean.getSharetitle());
                                web.setDescription(wxShareBean.getSharecontent());
                                new ShareAction(mContext).withMedia(web)
                                        .setPlatform(wxShareBean.getSharetype() == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(shareListener).share();
                            }
                            break;
                        // Action 14 opens a new page; URLs that Utils.isAppUrl accepts get "?b="
                        // plus the common parameters appended, so "X" becomes "X?b=<params>",
                        // while other URLs pass through unchanged.
                        case 14:
                            Utils.gotoNoHeaderWebActivity(mContext, Utils.isAppUrl(actionValue) ? actionValue + "?b=" + HttpParamUtils.initCommonParam(mContext) : actionValue, true);
                            break;
                        // Action 18 opens another WebActivity with town true and no header, so a
                        // later action 19 inside it posts the game-back event instead of opening
                        // the town page.
                        case 18:
                            Bundle bundle18 = new Bundle();
                            bundle18.putString("url", Utils.isAppUrl(actionValue) ? actionValue + "?b=" + HttpParamUtils.initCommonParam(mContext) : actionValue);
                            bundle18.putBoolean("town", true);
                            bundle18.putBoolean("showHeader", false);
                            WebActivity.this.startActivity(WebActivity.class, bundle18);
                            break;
                        // Action 20 opens IdiomGameActivity with town set to true.
                        case 20:
                            Bundle bundle20 = new Bundle();
                            bundle20.putBoolean("town", true);
                            WebActivity.this.startActivity(IdiomGameActivity.class, bundle20);
                            break;
                        // Action 21 reads contacts only when the WebView's live URL, not the url
                        // field, passes Utils.isAppUrl.
                        case 21:
                            if (Utils.isAppUrl(agentWeb.getWebCreator().getWebView().getUrl())) {
                                getPhoneContact();
                            }
                            break;
                        // Action 17 closes this page and opens MainActivity with index 2.
                        case 17:
                            WebActivity.this.finish();
                            Bundle bundle17 = new Bundle();
                            bundle17.putInt("index", 2);
                            WebActivity.this.startActivity(MainActivity.class, bundle17);
                            break;
                        // Action 12 treats actionValue as an image URL: Glide loads it as a
                        // bitmap, which is saved to the gallery before the success toast is shown.
                        case 12:
                            Glide.with(mContext).load(actionValue).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                  BitmapUtils.saveImageToGallery(mContext, resource);
                                  ToastShort(mContext.getString(R.string.save_success));
                                }
                            });
                            break;
                        // Action 27 posts EventTypeInfo type 1 for other subscribers; this class's
                        // EventTypeInfo handler acts only on type 2.
                        case 27:
                            EventBus.getDefault().post(new EventTypeInfo(1));
                            break;
                        // Action 1 treats actionValue as a fully qualified class name, loaded by
                        // reflection and started only when the current page passes Utils.isAppUrl;
                        // an unknown name is just logged.
                        case 1:
                            try {
                                Class activityClass = Class.forName(actionValue);
                                if (Utils.isAppUrl(agentWeb.getWebCreator().getWebView().getUrl())) {
                                    WebActivity.this.startActivity(activityClass);
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        // Action 24 opens a GoWebBean URL. When islogin is 1 and the URL passes
                        // Utils.isAppUrl, "?b=", the common parameters and paramstr are appended,
                        // so "U" with paramstr "&id=5" becomes "U?b=<params>&id=5"; otherwise the
                        // URL opens as given. A null bean ends the Runnable.
                        case 24:
                            GoWebBean goWebBean = GsonUtils.fromJson(actionValue, GoWebBean.class);
                            if (goWebBean == null)
                                return;
                            if (goWebBean.getIslogin() == 1 && Utils.isAppUrl(goWebBean.getUrl())){
                                Utils.gotoNoHeaderWebActivity(mContext, goWebBean.getUrl() + "?b=" + HttpParamUtils.initCommonParam(mContext) + goWebBean.getParamstr(), false);
                            }else{
                                Utils.gotoNoHeaderWebActivity(mContext, goWebBean.getUrl(), false);
                            }
                            break;
                        // Action 2 copies actionValue to the clipboard through Utils.copyText.
                        case 2:
                          Utils.copyText(mContext, actionValue);
                            break;
                        // Action 33 relays actionValue, a JsRefreshMethodBean JSON, as an
                        // EventUserInfo type 8; this activity's own onEvent receives it as well.
                        case 33:
                            EventBus.getDefault().post(new EventUserInfo(8, "", actionValue));
                            break;
                    }
                }
            });

        }

        /**
         * Shows the reward dialog in mode 1 from the page's JSON and calls the page's openbtn()
         * once the user dismisses it.
         */
        @JavascriptInterface
        public void ttReward(String json) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TurnTableRewardBean turnTableRewardBean = GsonUtils.fromJson(json, TurnTableRewardBean.class);
                    TurnTableRewardDialog turnTableRewardDialog = new TurnTableRewardDialog(mContext, turnTableRewardBean, 1).createDialog();
                    turnTableRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            agentWeb.getJsAccessEntrace().callJs("javascript:openbtn()");
                        }
                    });
                    turnTableRewardDialog.show();
                }
            });

        }

        /**
         * Same as ttReward but with dialog mode 2, and calls closePop() on dismiss.
         */
        @JavascriptInterface
        public void cardReward(String json) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TurnTableRewardBean turnTableRewardBean = GsonUtils.fromJson(json, TurnTableRewardBean.class);
                    TurnTableRewardDialog turnTableRewardDialog = new TurnTableRewardDialog(mContext, turnTableRewardBean, 2).createDialog();
                    turnTableRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            agentWeb.getJsAccessEntrace().callJs("javascript:closePop()");
                        }
                    });
                    turnTableRewardDialog.show();
                }
            });
        }

        /**
         * Requests an interstitial express ad, which bindAdListener shows once it renders, and
         * calls openbtn() right away without waiting for the ad.
         */
        @JavascriptInterface
        public void giftReward() {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadExpressAd();
                    agentWeb.getJsAccessEntrace().callJs("javascript:openbtn()");
                }
            });


        }

        /**
         * Stores the count for ttExtraReward, then on the UI thread sets videoType 1 and shows the
         * video only if one is ready; if none is ready, nothing is shown and no reward request is
         * made.
         */
        @JavascriptInterface
        public void extraReward(int amount) {
            adTimes = amount;
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mttRewardVideoAd != null) {
                        videoType = 1;
                        mttRewardVideoAd.showRewardVideoAd(mContext);
                        mttRewardVideoAd = null;
                    }
                }
            });
        }

        /**
         * Sets the count and videoType 1 before switching threads, then shows the video through
         * showCsjVideoAd when one is ready.
         */
        @JavascriptInterface
        public void extraReward(int amount, int integer) {
            adTimes = amount;
            videoType = 1;

            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mttRewardVideoAd != null) {
                        showCsjVideoAd();
                    }
                }
            });
        }

        /**
         * An empty callback URL is accepted and means a script-only reward; any other URL must
         * pass Utils.isAppUrl or the call is dropped. videoType 9 makes onAdClose POST to the URL
         * first, or run the script directly when there is no URL.
         */
        @JavascriptInterface
        public void commonVideoAd(int goldNum, String callBackUrl, String jsCallback) {
            //回调地址只能是本应用服务器的
            if (!TextUtils.isEmpty(callBackUrl) && !Utils.isAppUrl(callBackUrl)) return;
            // Kept for onAdClose and commonCallback, which empty both once the script has run.
            vCallBackUrl = callBackUrl;
            jsCallBack = jsCallback;
            videoType = 9;
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCsjVideoAd();
                }
            });
        }

        /**
         * Stores the answer log id in reviveId and sets videoType 6, so closing the video sends
         * the revive request with that id.
         */
        @JavascriptInterface
        public void answerRevive(int logId, int num) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reviveId = logId;
                    videoType = 6;
                    showCsjVideoAd();
                }
            });
        }

        /**
         * Stores the level in reviveId and sets videoType 8, so closing the video requests that
         * level's bonus; nothing happens when no ad is ready.
         */
        @JavascriptInterface
        public void receiveQaLevel(int level, int extra) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reviveId = level;
                    videoType = 8;
                    if (mttRewardVideoAd != null) {
                        showCsjVideoAd();
                    }
                }
            });
        }

        /**
         * Shows the question reward dialog built from the raw JSON and calls the page's
         * Jhstarttime() when it is dismissed.
         */
        @JavascriptInterface
        public void overQaGame(String json) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    QuestionRewardDialog questionRewardDialog = new QuestionRewardDialog(mContext, json).createDialog();
                    questionRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            agentWeb.getJsAccessEntrace().callJs("javascript:Jhstarttime()");
                        }
                    });
                    questionRewardDialog.show();
                }
            });

        }

        /**
         * Only stores the id, so it skips the UI thread switch; the EventTypeInfo type 2 handler
         * reads it later.
         */
        @JavascriptInterface
        public void putGameId(int id) {
            gameID = id;
        }

        /**
         * Generic video trigger: type is copied into videoType, so 4 only calls refreshcard() in
         * the page on close, while 7 requests a question card from the server.
         */
        @JavascriptInterface
        public void openVidepAd(final int type, int number) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    videoType = type;
                    showCsjVideoAd();
                }
            });
        }

        /**
         * Same as openVidepAd but checks that a video is ready before changing videoType, so an
         * earlier pending type is kept when none is.
         */
        @JavascriptInterface
        public void refreshCardNum(final int type) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mttRewardVideoAd != null) {
                        Log.e("ssss", "视频");
                        videoType = type;
                        mttRewardVideoAd.showRewardVideoAd(mContext);
                        mttRewardVideoAd = null;
                    }
                }
            });
        }

        /**
         * Shows the fragment reward dialog. Non-empty refresh data is passed to getDeshu, and a
         * draw calls lastChace with both numbers as quoted strings, so onDraw(3, 1) runs
         * lastChace('3','1').
         */
        @JavascriptInterface
        public void fragReward(String json) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragRewardBean fragRewardBean = GsonUtils.fromJson(json, FragRewardBean.class);
                    FragmentRewardDialog fragmentRewardDialog = new FragmentRewardDialog(mContext, fragRewardBean);
                    fragmentRewardDialog.setOnRefreshListener(new FragmentRewardDialog.OnRefreshListener() {
                        @Override
                        public void onRefresh(String data) {
                            if (!TextUtils.isEmpty(data))
                                agentWeb.getJsAccessEntrace().callJs(String.format("javascript:getDeshu('%s')", data));
                        }

                        @Override
                        public void onDraw(int num, int type) {
                            agentWeb.getJsAccessEntrace().callJs(String.format("javascript:lastChace('%s','%s')", num, type));
                        }
                    });
                    fragmentRewardDialog.createDialog().show();
                }
            });

        }

        /**
         * Same pattern as refreshCardNum; with the onAdClose mapping, type 2 fetches the bottle
         * count and type 3 fetches the draw count.
         */
        @JavascriptInterface
        public void energyInvite(final int type) {
            WebActivity.this.mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mttRewardVideoAd != null) {
                        videoType = type;
                        mttRewardVideoAd.showRewardVideoAd(mContext);
                        mttRewardVideoAd = null;
                    }
                }
            });

        }


    }

    /**
     * Every share outcome dismisses progressDialog when one exists; errors show code 1 when the
     * target platform's app is not installed and code 2 otherwise, and a cancel shows code 3.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (!UMShareAPI.get(mContext).isInstall(mContext, platform)) {
               ShareActionUtils.showErrorToast(platform, mContext, 1);
            } else {
              ShareActionUtils.showErrorToast(platform, mContext, 2);
            }
        }


        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (progressDialog != null)
                progressDialog.dismiss();
           ShareActionUtils.showErrorToast(platform, mContext, 3);
        }
    };


    /**
     * Shares an image by URL, using the same image as its own thumbnail.
     */
    private void doImgShare(String imgUrl, SHARE_MEDIA shareMedia) {
        UMImage image = new UMImage(mContext, imgUrl);
        image.setThumb(image);
        new ShareAction(mContext).withMedia(image).setPlatform(shareMedia).setCallback(shareListener).share();
    }

    /**
     * POSTs to the page-supplied callback URL; only on status 1 with a non-empty script does it
     * run the script and empty both fields, so a failed or rejected call leaves them in place.
     */
    private void commonCallback() {
        OkNetUtils.<NormalCallBack>getBasePostRequest(mContext, vCallBackUrl).execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {

            @Override
            public void onSuccess(Response<NormalCallBack> response) {
                NormalCallBack normalCallBack = response.body();
                if (normalCallBack != null && normalCallBack.getStatus() == 1 && !TextUtils.isEmpty(jsCallBack)) {
                    agentWeb.getJsAccessEntrace().callJs(jsCallBack);
                    vCallBackUrl = "";
                    jsCallBack = "";
                }
            }
        });
    }

    /**
     * Reports the extra-reward count as "times"; on status 1 the page's reover() is called.
     */
    private void ttExtraReward() {
        OkNetUtils.<NormalCallBack>getBasePostRequest(mContext, "http://api.service.example/index.php/Zhuanpan/additReward").params("times", adTimes).execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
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
     * Fetches the bottle count and passes it unquoted, so a count of 5 runs changeBot(5).
     */
    private void inviteEnergy() {
        OkNetUtils.<InviteEnergyBean>getBasePostRequest(mContext, "http://api.service.example/index.php/jsp/getbottle").execute(new NormalTypeCallback<InviteEnergyBean>(InviteEnergyBean.class) {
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
     * Fetches the draw count and passes it unquoted to changeLuck, in the same way as
     * inviteEnergy.
     */
    private void inviteDrawNum() {
        OkNetUtils.<InviteDrawNumBean>getBasePostRequest(mContext, "http://api.service.example/index.php/jsp/getnumber").execute(new NormalTypeCallback<InviteDrawNumBean>(InviteDrawNumBean.class) {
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
     * On status 1 the whole response bean is serialized to JSON and passed inside single quotes to
     * jhGetbeinum.
     */
    private void getAnswerDoubleCard() {
        OkNetUtils.<GetAnswerDoubleCardBean>getBasePostRequest(mContext, "http://api.service.example/index.php/Wenda/getBeiCard").execute(new NormalTypeCallback<GetAnswerDoubleCardBean>(GetAnswerDoubleCardBean.class) {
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
     * Same shape as getAnswerDoubleCard, passing the bean's JSON to jhGetanswer.
     */
    private void getAnswerWenCard() {
        OkNetUtils.<GetAnswerCardBean>getBasePostRequest(mContext, "http://api.service.example/index.php/Wenda/getWendaCard").execute(new NormalTypeCallback<GetAnswerCardBean>(GetAnswerCardBean.class) {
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
     * Sends reviveId as "logid"; on status 1 the response JSON goes to jhrevive.
     */
    private void answerRevive() {
        OkNetUtils.<AnswerReviveBean>getBasePostRequest(mContext, "http://api.service.example/index.php/Wenda/fuhuo").params("logid", reviveId).execute(new NormalTypeCallback<AnswerReviveBean>(AnswerReviveBean.class) {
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
     * Sends the log id as "logid"; the response is ignored.
     */
    private void answerFinish(int logid) {
        OkNetUtils.<NormalCallBack>getBasePostRequest(mContext, "http://api.service.example/index.php/Wenda/getReward").params("logid", logid).execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
            @Override
            public void onSuccess(Response<NormalCallBack> response) {
            }
        });
    }

    /**
     * Sends reviveId as "level"; on status 1 the page's getreward() runs, and any non-null
     * response's message is shown as a toast.
     */
    private void receiveQaLevelReward() {
        OkNetUtils.<NormalCallBack>getBasePostRequest(mContext, "http://api.service.example/index.php/wenda/bonus").params("level", reviveId).execute(new NormalTypeCallback<NormalCallBack>(NormalCallBack.class) {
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
     * Each choice in the bottom sheet fetches the poster image for the sku; the save choice passes
     * SHARE_MEDIA.SINA, which getOneQrcodesImg reads as "save to the gallery" rather than as a
     * share target.
     */
    private void openShareDialog(final long skuid, final int source) {
        ShareBottomDialog shareBottomDialog = new ShareBottomDialog(mContext, true).createDialog();
        shareBottomDialog.setOnShareListener(new OnShareMoreListener() {
            @Override
            public void onSaveShare() {
                getOneQrcodesImg(skuid, source, SHARE_MEDIA.SINA);
            }

            @Override
            public void onWeiXinCircleShare() {
                getOneQrcodesImg(skuid, source, SHARE_MEDIA.WEIXIN_CIRCLE);
            }

            @Override
            public void onWeiXinShare() {
                getOneQrcodesImg(skuid, source, SHARE_MEDIA.WEIXIN);
            }

            @Override
            public void onQqShare() {
                getOneQrcodesImg(skuid, source, SHARE_MEDIA.QQ);
            }
        });
        shareBottomDialog.show();
    }

    /**
     * Uses a local progress dialog, so it cannot clash with the field one; it is dismissed on each
     * path: a rejected response, a request error, a failed image load or a ready image.
     */
    private void getOneQrcodesImg(long skuid, int source, final SHARE_MEDIA share_media) {
        final LoadingDailog progressDialog = DialogUtils.showProgressDialog(mContext, getString(R.string.onebuy_share));
        OkNetUtils.<CreatePostBean>getBasePostRequest(mContext, "http://api.service.example/index.php/Qrcodes/get_mg_img")
                .params("skuId", skuid)
                .params("source", source)
                .execute(new NormalTypeCallback<CreatePostBean>(CreatePostBean.class) {
                    @Override
                    public void onSuccess(Response<CreatePostBean> response) {
                        CreatePostBean createPostBean = response.body();
                        if (createPostBean != null && createPostBean.getStatus() == 1) {
                            Glide.with(mContext)
                                    .load(createPostBean.getImg())
                                    .asBitmap()
                                    .error(R.drawable.placeholder)
                                    .placeholder(R.drawable.placeholder)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            progressDialog.dismiss();
                                            // SINA here means save: the bitmap goes to the gallery
                                            // and a toast confirms only a successful save; any
                                            // other platform shares the bitmap.
                                            if (share_media == SHARE_MEDIA.SINA) {
                                              boolean isSuccess = BitmapUtils.saveImageToGallery(mContext, resource);
                                              if (isSuccess) {
                                                ToastUtils.showShort(mContext, getString(R.string.save_success));
                                              }
                                            } else {
                                              doImgShare(share_media, resource);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            progressDialog.dismiss();
                                        }
                                    });
                        } else {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Response<CreatePostBean> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                    }
                });


    }

    /**
     * Dismisses the dialog as soon as the response arrives; downloading and saving the image
     * happen afterwards, and the toast appears only if the save succeeds.
     */
    private void getSharePic(String itemId, String pic) {
        progressDialog = DialogUtils.showProgressDialog(mContext, getString(R.string.save_ing));
        OkNetUtils.<ShareImgbean>getBasePostRequest(mContext, "http://api.service.example/index.php/index/getshareimg").params("itemid", itemId).params("pic", pic).execute(new NormalTypeCallback<ShareImgbean>(ShareImgbean.class) {
            @Override
            public void onSuccess(Response<ShareImgbean> response) {
                ShareImgbean shareImgbean = response.body();
                if (shareImgbean != null && shareImgbean.getStatus() == 1) {
                    Glide.with(mContext).load(shareImgbean.getShareimg()).asBitmap().error(R.drawable.placeholder).placeholder(R.drawable.placeholder).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                          boolean isSuccess = BitmapUtils.saveImageToGallery(mContext, resource);
                          if (isSuccess) {
                            WebActivity.this.ToastShort(getString(R.string.save_success));
                          }
                        }
                    });
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(Response<ShareImgbean> response) {
                super.onError(response);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shares the returned image by its URL on the chosen platform without downloading it first;
     * the dialog is closed once the response arrives.
     */
    private void getSharePic(String itemId, String pic, final SHARE_MEDIA share_media) {
        progressDialog = DialogUtils.showProgressDialog(mContext, getString(R.string.load_ing));
        OkNetUtils.<ShareImgbean>getBasePostRequest(mContext, "http://api.service.example/index.php/index/getshareimg")
                .params("itemid", itemId)
                .params("pic", pic)
                .execute(new NormalTypeCallback<ShareImgbean>(ShareImgbean.class) {
                    @Override
                    public void onSuccess(Response<ShareImgbean> response) {
                        ShareImgbean shareImgbean = response.body();
                        if (shareImgbean != null && shareImgbean.getStatus() == 1) {
                            UMImage image = new UMImage(mContext, shareImgbean.getShareimg());
                            image.setThumb(image);
                            new ShareAction(mContext).withMedia(image).setPlatform(share_media).setCallback(shareListener).share();
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Response<ShareImgbean> response) {
                        super.onError(response);
                        progressDialog.dismiss();
                    }
                });
    }


    /**
     * Without READ_CONTACTS it asks for the permission and, in onComplete, checks the permission
     * again instead of using the emitted value; with it, contacts are read through PhoneUtil and
     * the list is passed as JSON inside single quotes to showContacts.
     */
    private void getPhoneContact() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            RxPermissions rxPermissions = new RxPermissions(mContext);
            rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                        List<PhoneDto> phoneList = new PhoneUtil(mContext).getPhone();
                        agentWeb.getJsAccessEntrace().callJs(String.format("javascript:showContacts('%s')", GsonUtils.toJson(phoneList)));
                    } else {
                        ToastShort("获取通讯录好友失败");
                    }
                }
            });
        } else {
            List<PhoneDto> phoneList = new PhoneUtil(mContext).getPhone();
            agentWeb.getJsAccessEntrace().callJs(String.format("javascript:showContacts('%s')", GsonUtils.toJson(phoneList)));
        }
    }

    /**
     * Shows a DownloadDialog with the request's details and a size made readable by
     * Formatter.formatFileSize.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String
                mimeType, long contentLength) {
            String fileSize = Formatter.formatFileSize(mContext, contentLength);
            new DownloadDialog(mContext, url, userAgent, contentDisposition, mimeType, fileSize).createDialog().show();
        }
    };


    /**
     * Shares an in-memory bitmap, using the same image as its own thumbnail; getOneQrcodesImg uses
     * it after Glide loads the poster.
     */
    private void doImgShare(SHARE_MEDIA shareMedia, Bitmap bitmap) {
        UMImage image = new UMImage(mContext, bitmap);
        image.setThumb(image);
        new ShareAction(mContext).withMedia(image).setPlatform(shareMedia).setCallback(shareListener).share();
    }

    /**
     * Requests a vertical reward video; the loaded ad is stored in mttRewardVideoAd. On error the
     * field stays null, so the show paths skip until another loadAd succeeds.
     */
    private void loadAd() {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("现金币") //奖励的名称
                .setAdCount(5) //请求广告数量
                .setRewardAmount(3)  //数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                .build();
        //请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
            }

            //视频广告的素材加载完毕
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Each ad gets fresh interaction and download listeners; its close callback
                // carries the reward and the next preload.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    // Grants the reward chosen by videoType, then preloads the next video. For
                    // example, an answerRevive call leaves videoType 6 and reviveId equal to the
                    // log id, so closing sends the revive request and passes the result to
                    // jhrevive.
                    @Override
                    public void onAdClose() {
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
                            // Type 9 prefers the server callback, which runs the script only after
                            // status 1; with no URL the script runs at once, and both fields are
                            // emptied.
                            if (!TextUtils.isEmpty(vCallBackUrl)) {
                                commonCallback();
                            } else if (!TextUtils.isEmpty(jsCallBack)) {
                                agentWeb.getJsAccessEntrace().callJs(jsCallBack);
                                vCallBackUrl = "";
                                jsCallBack = "";
                            }
                        }

                        // Preloads the next video so the next bridge request is likely to find one
                        // ready.
                        loadAd();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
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
                // Download progress for the reward ad is not tracked.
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
        });
    }

    /**
     * Requests an interstitial express ad and renders the first one received; bindAdListener shows
     * it once rendering succeeds.
     */
    private void loadExpressAd() {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_EXPRESS_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(300, 300)
                .setImageAcceptedSize(640, 320)
                .build();
        //请求插屏模板广告，加载到广告后渲染
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("ssss", "error:" + code + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list means nothing is rendered or shown.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
            }

        });


    }

    /**
     * Shows the ad once it has rendered; only download-type ads get the download listener below.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                mTTAd.showInteractionExpressAd(mContext);
            }
        });

        // Ads that do not download an app stop here, without a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The toast appears on the second active-download callback: the first only sets
                // isDownload, and the second, with isload still false, shows the toast and sets
                // isload, so it appears once per activity.
                if (isDownload && !isload) {
                    ToastUtils.showShort(mContext, "已开始下载");
                    isload = true;
                }

                isDownload = true;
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


    /**
     * Inflates the error stub the first time it is needed and then reuses it; tapping the error
     * view retries through errorClick.
     */
    public void setErrorView(boolean show) {
        if (errorView == null) {
            ViewStub viewstub = (ViewStub) getViewById(R.id.error_viewstub);
            errorView = viewstub.inflate();
        }
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorClick();
            }
        });
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the error view and shows the loading overlay; with no url it hides the overlay again
     * after 1000 ms, otherwise it reloads the current page.
     */
    private void errorClick() {
        setErrorView(false);
        setLoadingView(true);
        if (TextUtils.isEmpty(url)) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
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
     * Inflates the loading stub the first time it is needed and keeps its AnimationDrawable; the
     * animation starts and stops together with the view's visibility.
     */
    public void setLoadingView(boolean show) {
        if (loadingView == null) {
            ViewStub viewstub = (ViewStub) getViewById(R.id.loading_viewstub);
            loadingView = viewstub.inflate();
            ImageView loadGifIv = (ImageView) loadingView.findViewById(R.id.loadgif_iv);
            loadGifIv.setImageResource(R.drawable.anim_h5_load);
            animationDrawable = (AnimationDrawable) loadGifIv.getDrawable();
        }
        if (show) {
            animationDrawable.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            animationDrawable.stop();
            loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * Pauses the web view through AgentWeb before the activity pauses.
     */
    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    /**
     * Resumes the web view through AgentWeb when the activity resumes.
     */
    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * Lets AgentWeb tear down the web view before the activity finishes destroying itself.
     */
    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
