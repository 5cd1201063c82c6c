/*
 * Runs an idiom quiz screen in which the player fills a single blank in a 24-cell character grid
 * by tapping one of several answer chips, and a bottom banner ad is shown alongside. processLogic
 * fetches the first puzzle and the extra-reward progress. Tapping an answer posts it with the
 * current idiom_id, and the reply carries the next puzzle, the result dialog and a follow-up promo
 * dialog. The fields idiom_id, currectNum, limit and nullIndex are shared across these network
 * callbacks and the two adapters. The banner is requested at setup and again after every
 * submission, and only the newest ad object is kept.
 */
package com.miberen.bbdb.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lzy.okgo.model.Response;
import com.dorraro.basemodel.base.BaseActivity;
import com.dorraro.basemodel.baseutils.LogUtils;
import com.dorraro.basemodel.baseutils.ToastUtils;
import com.dorraro.basemodel.callback.NormalTypeCallback;
import com.miberen.bbdb.R;
import com.miberen.bbdb.config.TTAdManagerHolder;
import com.miberen.bbdb.dialog.DislikeDialog;
import com.miberen.bbdb.dialog.HomeAdDialog;
import com.miberen.bbdb.dialog.IdiomExtraRewardDialog;
import com.miberen.bbdb.dialog.IdiomRewardDialog;
import com.miberen.bbdb.dialog.IdiomTipsDialog;
import com.miberen.bbdb.model.IdiomExtraRewardBean;
import com.miberen.bbdb.model.IdiomGameBean;
import com.miberen.bbdb.model.IdiomWordsBean;
import com.miberen.bbdb.util.CommonClickUtils;
import com.miberen.bbdb.util.OkNetUtils;
import com.miberen.bbdb.util.Utils;
import com.miberen.bbdb.widget.GridDividerItemDecoration;
import com.miberen.bbdb.widget.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成语答题
 */
public class IdiomGameActivity extends BaseActivity {
    private RecyclerView mWordRv;
    private RecyclerView mAnswerRv;
    private ImageView mTipsIv;
    private RoundTextView mRewardRtv;

    /**
     * Running count of correct answers. It is first taken from the server's correct_sum and is
     * then only incremented locally when a submission comes back with is_correct == 1.
     */
    private int currectNum;
    private TextView mCurrentNumTv;
    private TextView mTodayNumTv;
    /**
     * Grid position of the blank cell. WordsAdapter writes it while binding and the answer click
     * reads it, so it is only meaningful after the grid has been bound at least once.
     */
    private int nullIndex;
    /**
     * Id of the puzzle currently on screen, sent with each answer. It is replaced by the id in
     * every successful reply, so the next submission targets the new puzzle.
     */
    private int idiom_id;
    private String activeRule;
    /**
     * Fixed-size grid model that initIdiom refills. The same instance is handed to WordsAdapter,
     * so the activity and the adapter share one list.
     */
    private List<IdiomWordsBean> list = new ArrayList<>();
    private WordsAdapter adapter;
    private AnswerAdapter answerAdapter;
    private IdiomRewardDialog adDialog;
    /**
     * Correct answers still needed before the first extra reward can be claimed. It is set from
     * the reward list and counted down locally on each correct answer.
     */
    private int limit;
    private List<IdiomExtraRewardBean.ListBean> extraList;
    private ImageView mBackIv;
    private IdiomGameBean.XcxBean xcxBean;
    /**
     * Read from the "town" intent extra, defaulting to false. Nothing shown here reads it
     * afterwards.
     */
    private boolean isTown;

    private FrameLayout mBannerContainer;

    private TTAdNative mTTAdNative;
    private TTNativeExpressAd expressAd;
    /**
     * Set the first time a download-progress callback fires while isDownload is already true, so
     * the "download started" toast appears once.
     */
    private boolean isLoad;
    /**
     * Set on the first download-progress callback. It makes the toast wait for the second progress
     * report instead of the very first.
     */
    private boolean isDownload;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idiom_game;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarFullTransparent();
        Intent intent = getIntent();
        if (intent != null) {
            isTown = intent.getBooleanExtra("town", false);
        }
        mWordRv = (RecyclerView) getViewById(R.id.word_rv);
        mAnswerRv = (RecyclerView) getViewById(R.id.answer_rv);
        mTipsIv = (ImageView) getViewById(R.id.tips_iv);
        mRewardRtv = (RoundTextView) getViewById(R.id.reward_rtv);
        mCurrentNumTv = (TextView) getViewById(R.id.current_num_tv);
        mTodayNumTv = (TextView) getViewById(R.id.today_num_tv);
        mBackIv = (ImageView) getViewById(R.id.back_iv);
        mBannerContainer = (FrameLayout) getViewById(R.id.banner_container);
        // Six columns for the word grid, so the 24 cells built in initIdiom form four rows. The
        // answer grid uses four columns.
        mWordRv.setLayoutManager(new GridLayoutManager(mContext, 6));
        mAnswerRv.setLayoutManager(new GridLayoutManager(mContext, 4));
        mWordRv.setNestedScrollingEnabled(false);
        mAnswerRv.setNestedScrollingEnabled(false);
        mWordRv.addItemDecoration(new GridDividerItemDecoration(Utils.dip2px(mContext, 5), 7));
        mAnswerRv.addItemDecoration(new GridDividerItemDecoration(Utils.dip2px(mContext, 10), 7));
        // The ad loader must exist before loadBannerAd runs, because both the call below and the
        // one after each submission use mTTAdNative.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        loadBannerAd();
    }

    @Override
    protected void setListener() {
        mTipsIv.setOnClickListener(this);
        mRewardRtv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tips_iv:
                // activeRule stays null until getIdiomData succeeds, so tapping before the first
                // reply passes null to the tips dialog.
                new IdiomTipsDialog(mContext, activeRule).createDialog().show();
                break;
            case R.id.reward_rtv:
                // The dialog gets the locally tracked correct count as text. Its refresh callback
                // reloads the reward list, which resets limit and the button label from the
                // server.
                IdiomExtraRewardDialog idiomExtraRewardDialog = new IdiomExtraRewardDialog(mContext, String.valueOf(currectNum));
                idiomExtraRewardDialog.setOnRefreshListener(new IdiomExtraRewardDialog.OnRefreshListener() {
                    @Override
                    public void doRefresh() {
                        getExtraRewardList();
                    }
                });
                idiomExtraRewardDialog.createDialog().show();
                break;
            case R.id.back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void setData() {
        super.setData();

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Two independent requests. Their replies may arrive in either order, because they write
        // disjoint fields, except that both can set the reward button text.
        getIdiomData();
        getExtraRewardList();
    }

    private void getIdiomData() {
        OkNetUtils.<IdiomGameBean>getBaseGetRequest(mContext, "http://quiz-api.example/index.php/bu/idiom").execute(new NormalTypeCallback<IdiomGameBean>(IdiomGameBean.class) {
            @Override
            public void onSuccess(Response<IdiomGameBean> response) {
                IdiomGameBean idiomGameBean = response.body();
                // A null body or a status other than 1 leaves the grids empty. Only non-1 statuses
                // show the server's message.
                if (idiomGameBean != null) {
                    if (idiomGameBean.getStatus() == 1) {
                        List<IdiomGameBean.WordsBean> words = idiomGameBean.getWords();
                        if (words != null && words.size() > 0) {
                            initIdiom(words);
                        }
                        List<String> answer_list = idiomGameBean.getAnswer_list();
                        if (answer_list != null && answer_list.size() > 0) {
                            // A new AnswerAdapter is created only here. Later puzzles reuse it
                            // through setList in submitAnswer.
                            answerAdapter = new AnswerAdapter(answer_list);
                            mAnswerRv.setAdapter(answerAdapter);
                        }
                        xcxBean = idiomGameBean.getXcx();
                        // The count shown is reset to the server's total. Later submissions only
                        // add to it locally.
                        currectNum = idiomGameBean.getCorrect_sum();
                        mCurrentNumTv.setText(String.format("累计答对：%s题", currectNum));
                        mTodayNumTv.setText(String.format("今日剩余答题次数：%s次", idiomGameBean.getToday_hits()));
                        activeRule = idiomGameBean.getActive_rule();
                        idiom_id = idiomGameBean.getIdiom_id();
                    } else {
                        ToastShort(idiomGameBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Response<IdiomGameBean> response) {
                super.onError(response);
            }
        });
    }


    /**
     * 提交成语答案
     */
    private void submitAnswer(String word) {
        // The answer is posted with the id of the puzzle on screen. A successful reply describes
        // the next puzzle and also grades this one.
        OkNetUtils.<IdiomGameBean>getBasePostRequest(mContext, "http://quiz-api.example/index.php/bu/submit_idiom")
                .params("idiom_id", idiom_id)
                .params("answer", word)
                .execute(new NormalTypeCallback<IdiomGameBean>(IdiomGameBean.class) {
                    @Override
                    public void onSuccess(Response<IdiomGameBean> response) {
                        IdiomGameBean idiomGameBean = response.body();
                        if (idiomGameBean != null) {
                            if (idiomGameBean.getStatus() == 1) {
                                // The id switches to the next puzzle before any dialog shows, so
                                // an answer tapped meanwhile is sent for the new puzzle.
                                idiom_id = idiomGameBean.getIdiom_id();
                                mTodayNumTv.setText(String.format("今日剩余答题次数：%s次", idiomGameBean.getToday_hits()));
                                List<IdiomGameBean.WordsBean> words = idiomGameBean.getWords();
                                if (words != null && words.size() > 0) {
                                    initIdiom(words);
                                }
                                List<String> answer_list = idiomGameBean.getAnswer_list();
                                if (answer_list != null && answer_list.size() > 0) {
                                    // This relies on answerAdapter already being built by
                                    // getIdiomData, because submitAnswer is only reachable from a
                                    // chip that adapter bound.
                                    answerAdapter.setList(answer_list);
                                }
                                xcxBean = idiomGameBean.getXcx();
                                // The result dialog gets the reward log id, the coins, the
                                // correctness flag and two explanation, source and idiom pairs
                                // taken straight from the reply.
                                IdiomRewardDialog idiomRewardDialog = new IdiomRewardDialog(mContext, idiomGameBean.getLogid(),
                                        idiomGameBean.getGold(), idiomGameBean.getIs_correct(), idiomGameBean.getExplain1(),
                                        idiomGameBean.getExplain2(), idiomGameBean.getChu1(), idiomGameBean.getChu2(),
                                        idiomGameBean.getCy1(), idiomGameBean.getCy2());
                                idiomRewardDialog.setOnShareListener(new IdiomRewardDialog.OnShareListener() {
                                    @Override
                                    public void doShare() {
                                    }
                                });
                                adDialog = idiomRewardDialog.createDialog();
                                // The follow-up promo from getData is chained to dismissal, so it
                                // appears only after the result dialog closes.
                                adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        IdiomGameBean.GameBean gameBean = idiomGameBean.getData();
                                        initGameDialog(gameBean);
                                    }
                                });
                                adDialog.show();
                                // Only a correct answer moves the counters. For example, with
                                // limit 3 a correct answer makes it 2 and the button reads "answer
                                // 2 more". When it reaches 0 the button reads "claim reward", and
                                // further correct answers drive it below 0 without changing the
                                // text.
                                if (idiomGameBean.getIs_correct() == 1) {
                                    currectNum++;
                                    mCurrentNumTv.setText(String.format("累计答对：%s题", currectNum));
                                    limit--;
                                    if (limit <= 0) {
                                        mRewardRtv.setText("领取奖励");
                                    } else {
                                        mRewardRtv.setText(Html.fromHtml(String.format("再答对<font color='#FF0036'>%s</font>题领取奖励", limit)));
                                    }
                                }

                            } else {
                                // A non-1 status skips grading and the puzzle refresh and shows
                                // only the promo dialog, if the reply carries one.
                                IdiomGameBean.GameBean gameBean = idiomGameBean.getData();
                                initGameDialog(gameBean);
                            }
                        }
                        // This runs after every successful callback, including a null body, so
                        // each submission requests a fresh banner.
                        loadBannerAd();
                    }
                });
    }

    /**
     * Loads the promo image through Glide as a bitmap and builds the dialog only inside
     * onResourceReady. No dialog appears when gameBean is null or the image never arrives. Tapping
     * open passes the promo's action and value to CommonClickUtils.
     */
    private void initGameDialog(IdiomGameBean.GameBean gameBean) {
        if (gameBean != null) {
            Glide.with(mContext)
                    .load(gameBean.getImage())
                    .asBitmap()
                    .error(R.drawable.placeholder)
                    .placeholder(R.drawable.placeholder)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap>
                                glideAnimation) {
                            final HomeAdDialog homeAdDialog = new HomeAdDialog(mContext, resource);
                            homeAdDialog.setOnOpenClickListener(new HomeAdDialog.OnOpenClickListener() {
                                @Override
                                public void adClick() {
                                    CommonClickUtils.itemCommonClick(mContext, gameBean.getAction(), gameBean.getActionvalue());
                                }
                            });
                            homeAdDialog.createDialog().show();
                        }
                    });
        }
    }


    /**
     * Uses only the first tier of the reward list. Status 1 means it can be claimed now. Otherwise
     * its limit becomes the local countdown that submitAnswer decrements.
     */
    private void getExtraRewardList() {
        OkNetUtils.<IdiomExtraRewardBean>getBasePostRequest(mContext, "http://quiz-api.example/index.php/bu/reward_list").execute(new NormalTypeCallback<IdiomExtraRewardBean>(IdiomExtraRewardBean.class) {
            @Override
            public void onSuccess(Response<IdiomExtraRewardBean> response) {
                IdiomExtraRewardBean idiomExtraRewardBean = response.body();
                if (idiomExtraRewardBean != null) {
                    extraList = idiomExtraRewardBean.getList();
                    if (extraList != null && extraList.size() > 0) {
                        IdiomExtraRewardBean.ListBean listBean = extraList.get(0);
                        // On the claimable branch limit is left as it was, so a later correct
                        // answer can still decrement a stale value.
                        if (listBean.getStatus() == 1) {
                            mRewardRtv.setText("领取奖励");
                        } else {
                            limit = listBean.getLimit();
                            mRewardRtv.setText(Html.fromHtml(String.format("再答对<font color='#FF0036'>%s</font>题领取奖励", limit)));
                        }
                    }
                }
            }
        });
    }


    /**
     * Rebuilds the 24-cell grid from the sparse server list. Cells not named by the server keep a
     * null word and are drawn invisible, while a cell whose word is "x" becomes the blank.
     */
    private void initIdiom(List<IdiomGameBean.WordsBean> list) {
        this.list.clear();
        // The 24 empty cells are recreated on every call, so nothing from the previous puzzle
        // survives, including the answer written into the blank.
        for (int i = 0; i < 24; i++) {
            IdiomWordsBean idiomWordsBean = new IdiomWordsBean();
            this.list.add(idiomWordsBean);
        }
        for (int i = 0; i < list.size(); i++) {
            IdiomGameBean.WordsBean wordsBean = list.get(i);
            // Server indices are 1-based and must fall in 1..24. Index 1 maps to cell 0 and index
            // 24 to cell 23, and any other value throws IndexOutOfBoundsException. Duplicate
            // indices let the later word win.
            this.list.get(wordsBean.getIndex() - 1).setWord(wordsBean.getWord());
        }
        if (adapter == null) {
            adapter = new WordsAdapter(this.list);
            mWordRv.setAdapter(adapter);
        } else {
            // this.list is the same instance the adapter already holds, so setList mainly triggers
            // a full rebind, which also recomputes nullIndex.
            adapter.setList(this.list);
        }
    }

    /**
     * 答案选项
     */
    class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {
        private List<String> list;

        public AnswerAdapter(List<String> list) {
            this.list = list;
        }


        /**
         * Copies into the list the adapter already owns instead of adopting the caller's list.
         * That list is the one passed to the constructor, the answer list from the first reply.
         */
        public void setList(List<String> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_idiom_answer_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // word is captured per binding, so each chip submits the text it showed when bound.
            String word = list.get(position);
            holder.itemAnswerTv.setText(word);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is sent first, and the chosen character is then written into the
                    // blank at once without waiting for the reply. The reply's initIdiom later
                    // replaces the grid.
                    submitAnswer(word);
                    // adapter is the activity's WordsAdapter, not this one. Its list is the shared
                    // grid, so writing at nullIndex fills the blank cell in place.
                    List<IdiomWordsBean> list = adapter.getList();
                    list.get(nullIndex).setWord(word);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView itemAnswerTv;

            public ViewHolder(View itemView) {
                super(itemView);
                itemAnswerTv = (TextView) itemView.findViewById(R.id.item_answer_tv);
            }
        }
    }

    /**
     * 成语选项
     */
    class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.ViewHolder> {
        private List<IdiomWordsBean> list;

        public WordsAdapter(List<IdiomWordsBean> list) {
            this.list = list;
        }

        public List<IdiomWordsBean> getList() {
            return list;
        }

        /**
         * Replaces the reference and rebinds everything. Binding is what finds the "x" cell again
         * and updates nullIndex.
         */
        public void setList(List<IdiomWordsBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_idiom_word_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            IdiomWordsBean idiomWordsBean = list.get(position);
            // Null or empty cells keep their grid slot but are hidden, so the visible characters
            // keep their positions in the 6-column layout.
            if (TextUtils.isEmpty(idiomWordsBean.getWord())) {
                holder.itemWordsRtv.setVisibility(View.INVISIBLE);
            } else {
                holder.itemWordsRtv.setVisibility(View.VISIBLE);
                // "x" marks the blank to be filled by the chosen answer
                if (TextUtils.equals("x", idiomWordsBean.getWord())) {
                    // If several cells hold "x", the one bound last wins, and that can depend on
                    // scrolling and bind order.
                    nullIndex = position;
                    holder.itemWordsRtv.setText("");
                } else {
                    holder.itemWordsRtv.setText(idiomWordsBean.getWord());
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private RoundTextView itemWordsRtv;

            public ViewHolder(View itemView) {
                super(itemView);
                itemWordsRtv = (RoundTextView) itemView.findViewById(R.id.item_words_rtv);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest banner is held, since older ones are destroyed when replaced, so one
        // destroy call here is enough.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    /**
     * 加载banner广告
     */
    private void loadBannerAd() {
        // Requests up to two express banners 330 dp wide, where height 0 lets the SDK choose the
        // height. The callback below uses only the first. The code id is passed to the ad SDK
        // unchanged.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(330, 0)
                .setImageAcceptedSize(640, 320)
                .setAdCount(2)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("ssss", "error:" + code + message);
                // On a load error the container is emptied and collapsed, so no stale banner stays
                // visible.
                mBannerContainer.removeAllViews();
                mBannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is ignored, leaving whatever banner is currently shown.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // The previous ad is destroyed before the reference moves, so repeated loads after
                // each answer do not keep old ads alive.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ad;
                // Listeners are attached before render(), because the container is filled only
                // from onRenderSuccess.
                setAdData(ads.get(0));
                ad.render();
            }
        });

    }

    /**
     * Wires rendering, dislike and, for download-type ads only, download progress. A render
     * failure does nothing, so the previous banner, or none, stays shown.
     */
    private void setAdData(TTNativeExpressAd ad) {
        //设置广告和用户交互时的监听器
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
                // Any older view is removed first, so the container holds at most one banner at a
                // time.
                mBannerContainer.removeAllViews();
                mBannerContainer.addView(view);
                mBannerContainer.setVisibility(View.VISIBLE);
            }
        });
        //设置广告的不喜欢, 开发者可自定义样式

        bindDislike(ad, false);

        // Only ads whose interaction type is download get the listener. Other types return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(mDownloadListener); // 注册下载监听器


    }

    /**
     * 广告的不喜欢
     *
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // Two ways to hide the banner after a dislike. The custom path needs the ad's filter words
        // and gives up silently when there are none. The default path uses the SDK's own dialog,
        // and setAdData always chooses it by passing false.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            // Built with the activity itself rather than mContext, because a dialog needs a
            // window-bearing context.
            final DislikeDialog dislikeDialog = new DislikeDialog(this, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mBannerContainer.removeAllViews();
                    mBannerContainer.setVisibility(View.GONE);
                }
            });
            // The return keeps the default dislike callback from also being registered for the
            // same ad.
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {

                // Choosing any reason collapses the banner. The next loadBannerAd call can show a
                // new one.
                mBannerContainer.removeAllViews();
                mBannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Kept in a final field so every download-type banner shares one listener, and the isDownload
     * and isLoad flags persist across ads for the activity's lifetime.
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Trace: the first progress call finds isDownload false, so it only sets isDownload.
            // The second call finds isDownload true and isLoad false, shows the toast and sets
            // isLoad. Every later call is silent, even for a new ad.
            if (isDownload && !isLoad) {
                isLoad = true;
                ToastUtils.showShort(mContext, "已开始下载");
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
    };
}
