/*
 * Shows a paged list of replies to one review, lets a signed-in user like a reply and, when opened
 * through openMyComment, post a new reply typed with the keyboard or an emoji panel. Bundle extras
 * (reviewId, plus productId and storeId on the reply path) feed getData, setPraise and
 * replyComment, whose callbacks update the shared adapter and tipLayout. Boolean flags shared by
 * the keyboard listener, the scroll listener and controlInputState keep the keyboard and the emoji
 * panel from showing together and keep the list at its bottom when either opens. Likes and
 * successful replies set RESULT_OK for the caller that started this screen.
 */
package com.briroza.mall.feature.goods;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.helpdesk.easeui.emojicon.DefaultEmojiconDatas;
import com.hyphenate.helpdesk.easeui.emojicon.Emojicon;
import com.hyphenate.helpdesk.easeui.emojicon.EmojiconGroupEntity;
import com.hyphenate.helpdesk.easeui.emojicon.EmojiconMenu;
import com.hyphenate.helpdesk.easeui.emojicon.EmojiconMenuBase;
import com.hyphenate.helpdesk.easeui.util.SmileUtils;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.Review;
import com.briroza.mall.feature.auth.LoginActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.GlideUtil;
import com.obvira.util.KeyBoardUtil;
import com.obvira.util.KeyboardChangeListener;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;
import com.obvira.widget.refreshlayout.RefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/*
 * 追评
 * */
public class ReplyCommentActivity extends BaseActivity {
    /**
     * Request code passed to startForResult by both openers, so the caller can tell that a like or
     * a reply set RESULT_OK here.
     */
    public final static int EVALUATE_MSG_UPDATE =188;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.ll_input_layout)
    LinearLayout llInputLayout;
    @BindView(R.id.emojicon_menu_container)
    FrameLayout emojiconMenuContainer;
    @BindView(R.id.iv_emo)
    ImageView ivEmo;
    /**
     * Created once in initEmojiconMenuData during initActivity; initListener calls a method on it,
     * so it relies on initActivity having run first.
     */
    protected EmojiconMenuBase emojiconMenu;

    private String productId;
    private String storeId;
    private String reviewId;

    private QuickAdapter<Review> adapter;
    private Drawable praiseDrawable;
    private Drawable unPraiseDrawable;
    /**
     * Mirrors the keyboard state reported by KeyboardChangeListener; controlInputState reads it to
     * decide whether the keyboard must close before the emoji panel can open.
     */
    private boolean visibleKeyBoard = false;
    /**
     * True only while a keyboard-to-panel switch waits 100 ms; if the keyboard reopens in that
     * window, the TypeKeyBoard branch schedules the panel to hide again.
     */
    private boolean isEmojicon = false;
    /**
     * Set when the keyboard opens with no panel involved; the keyboard listener clears it only
     * after it actually scrolls, so it can stay set until the next keyboard open at the bottom.
     */
    private boolean isRolling = false;
    /**
     * Recomputed each time the list comes to rest: true when the last row is visible.
     */
    private boolean isBootom = false;
    private final int TypeEmoji = 1;
    private final int TypeKeyBoard = 2;
    /**
     * Only openMyComment sets this; when false the reply bar is hidden, so replyComment, which
     * also needs productId and storeId from that opener, is not reached.
     */
    private boolean isMyComment;


    /**
     * Read-only path: only reviewId is sent, so productId, storeId and isMyComment stay at their
     * defaults.
     */
    public static void openActivity(BaseActivity activity, String reviewId) {
        Bundle bundle = new Bundle();
        bundle.putString("reviewId", reviewId);
        activity.startForResult(bundle, EVALUATE_MSG_UPDATE,ReplyCommentActivity.class);
    }

    public static void openMyComment(BaseActivity activity, String productId, String storeId, String reviewId) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("storeId", storeId);
        bundle.putString("reviewId", reviewId);
        bundle.putBoolean("isMyComment", true);
        activity.startForResult(bundle, EVALUATE_MSG_UPDATE,ReplyCommentActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reply_comment;
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        // Missing keys leave the ids null and isMyComment false.
        productId = bundle.getString("productId");
        storeId = bundle.getString("storeId");
        reviewId = bundle.getString("reviewId");
        isMyComment = bundle.getBoolean("isMyComment", false);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Resize mode shrinks the window above the keyboard so the input bar stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (!isMyComment) {
            llBottom.setVisibility(View.GONE);
        }
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With empty text the action is swallowed (true) and nothing is sent; with text
                // only IME_ACTION_SEND is handled, any other action returns false for default
                // handling.
                boolean handled = true;
                if (!CheckUtil.isNull(etContent.getText())) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        replyComment(etContent.getText().toString());
                    } else {
                        handled = false;
                    }
                }
                return handled;
            }
        });
        praiseDrawable = getResources().getDrawable(R.drawable.icon_pl_zan_pre);
        unPraiseDrawable = getResources().getDrawable(R.drawable.icon_pl_zan);
        // setCompoundDrawables draws with the drawable's own bounds, so both icons get their
        // minimum size once here before rows use them.
        praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
        unPraiseDrawable.setBounds(0, 0, unPraiseDrawable.getMinimumWidth(), unPraiseDrawable.getMinimumHeight());
        setTitleBar("评价");
        adapter = new QuickAdapter<Review>(this, R.layout.item_reply_comment) {
            @Override
            protected void convert(BaseAdapterHelper helper, Review item) {
                TextView tv_praise_num = helper.getView(R.id.tv_praise_num);
                ImageView ivHead = helper.getView(R.id.iv_head);
                if(item.member!=null) {
                    if (!TextUtils.isEmpty(item.member.userImg)) {
                        GlideUtil.loadHead(item.member.userImg, ivHead);
                    }
                }
                TextView tvContent = (TextView) helper.getView().findViewById(R.id.tv_content);
                // SmileUtils turns emoji codes in the content into image spans.
                tvContent.setText(SmileUtils.getSmiledText(activity, item.content));
                helper.setText(R.id.tv_name, item.member != null ? item.member.username : "")
                        .setText(R.id.tv_time, item.createdDate);
                tv_praise_num.setText(item.thumbsUpsNum + "");
                // Rows are recycled, so the current position is stored on the view and read back
                // by the click listener to pick the item to like.
                tv_praise_num.setTag(helper.getPosition());
                tv_praise_num.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setPraise((int) view.getTag());
                    }
                });
                // Already liked replies get the filled icon; setPraise ignores clicks on them.
                if (item.isThumbsUp) {
                    tv_praise_num.setCompoundDrawables(praiseDrawable, null, null, null);
                } else {
                    tv_praise_num.setCompoundDrawables(unPraiseDrawable, null, null, null);
                }
            }
        };
        initEmojiconMenuData();
        listView.setAdapter(adapter);
        // BOTH lets pull-down reload page 1 and pull-up load the next page.
        refreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageNum = 1;
                getData(pageNum);
            }

            @Override
            public void onPullUpToRefresh() {
                        // Asks for the page after the last one that returned data; with pageNum 2,
                        // an empty page 3 leaves pageNum at 2, so the next pull-up asks for page 3
                        // again.
                        getData(pageNum+1);

            }
        });
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                // Retry from the error view restarts at page 1.
                pageNum = 1;
                getData(pageNum);
            }
        });
        getData(pageNum);

    }

    private void initEmojiconMenuData() {
        // Only one menu instance is built, holding a single group with the default emoji set; this
        // method is called once, from initActivity.
        if (emojiconMenu == null) {
            emojiconMenu = (EmojiconMenu) LayoutInflater.from(activity).inflate(R.layout.hd_layout_emojicon_menu, null);
            List<EmojiconGroupEntity> emojiconGroupList = null;
            if (true) {
                emojiconGroupList = new ArrayList<EmojiconGroupEntity>();
                emojiconGroupList.add(new EmojiconGroupEntity(R.drawable.e_e_1, Arrays.asList(DefaultEmojiconDatas.getData())));
            }
            ((EmojiconMenu) emojiconMenu).init(emojiconGroupList);
        }
        emojiconMenuContainer.addView(emojiconMenu);
    }


    /**
     * Input bar height plus keyboard height from the latest keyboard-open event, used as the
     * scroll distance.
     */
    private int inputLayoutWithInputMethodHeight = 0;
    /**
     * Last page that returned data; reset to 1 on pull-down, reload and after a successful reply.
     */
    private int pageNum = 1;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initListener() {
        //输入法显示隐藏监听
        new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (isShow) {
                    visibleKeyBoard = true;
                    // controlInputState may set isRolling here, which the check just below
                    // consumes in the same event.
                    controlInputState(TypeKeyBoard);
                    //软件盘弹出并且滚动到了底部 再次滚动到底部
                    if (isRolling && isBootom) {
                        // Example: a 120 px input bar and an 800 px keyboard scroll the list 920
                        // px over 300 ms, pushing the last reply back above the input bar.
                        inputLayoutWithInputMethodHeight = llInputLayout.getHeight() + keyboardHeight;//输入框加软件盘的高度
                        int scrollDistance = inputLayoutWithInputMethodHeight;//滚动之前的底部高度
                        if (scrollDistance > 0) {
                            listView.smoothScrollBy(scrollDistance, 300);
                            isRolling = false;
                        }
                    }
                } else {
                    visibleKeyBoard = false;
                }
            }
        });

        emojiconMenu.setEmojiconMenuListener(new EmojiconMenuBase.EaseEmojiconMenuListener() {

            @Override
            public void onExpressionClicked(Emojicon emojicon) {
                // append adds the emoji span at the end of the text, not at the cursor.
                etContent.append(SmileUtils.getSmiledText(activity, emojicon.getEmojiText()));
            }

            @Override
            public void onDeleteImageClicked() {
                if (!TextUtils.isEmpty(etContent.getText())) {
                    // Builds an ACTION_DOWN press of KEYCODE_DEL so the EditText deletes one
                    // character before the cursor, as the keyboard's delete key would; skipped
                    // when the field is empty.
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                    etContent.dispatchKeyEvent(event);
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the list closes both keyboard and emoji panel; returning false still
                // lets the list scroll and handle clicks.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
//点击空白区域 如果软件盘开着需要关闭
                    KeyBoardUtil.closeKeyboard(activity, etContent);
                    emojiconMenuContainer.setVisibility(View.GONE);
                }
                return false;
            }
        });

//列表滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only updated when scrolling settles, so isBootom reflects the resting position.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        isBootom = true;
                    } else {
                        isBootom = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @OnClick({R.id.iv_emo})
    public void onClick() {
        // Toggles the emoji panel, or swaps the keyboard for it when the keyboard is up.
        controlInputState(TypeEmoji);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the emoji panel if shown, otherwise finishes; it is consumed either way, so
        // only other keys reach super.
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (emojiconMenuContainer.getVisibility() == View.VISIBLE) {
                    emojiconMenuContainer.setVisibility(View.GONE);
                } else {
                    finish();
                }
                consumed = true;
                break;
        }
        if (!consumed)
            consumed = super.onKeyDown(keyCode, event);
        return consumed;
    }

    /*判断输入法状态*/
    public void controlInputState(int type) {
        // Called with TypeEmoji by the emoji button and with TypeKeyBoard by the keyboard listener
        // on each keyboard open; together they keep at most one of keyboard and panel on screen.
        boolean visibleEmojicon = (emojiconMenuContainer.getVisibility() == View.VISIBLE ? true : false);

        if (type == TypeEmoji) {
            if (visibleKeyBoard) {
                // The keyboard closes asynchronously, so the panel appears 100 ms later rather
                // than stacking on the shrinking window; isEmojicon marks that pending window.
                KeyBoardUtil.closeKeyboard(activity, etContent);
                isEmojicon = true;
//关闭输入法后需要延迟执行
                Observable.timer(100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                emojiconMenuContainer.setVisibility(View.VISIBLE);
                                isEmojicon = false;
//                                如果滚动到了底部
                                if (isBootom) {
                                    // At the bottom, a further 100 ms lets the panel lay out
                                    // before jumping to the last row.
                                    Observable.timer(100, TimeUnit.MILLISECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Long>() {
                                                @Override
                                                public void call(Long aLong) {
                                                    listView.setSelection(listView.getCount() - 1);
                                                }
                                            });
                                }
                            }
                        });

            } else {
                // Without the keyboard the button simply toggles the panel.
                if (visibleEmojicon) {
//当前显示表情
                    emojiconMenuContainer.setVisibility(View.GONE);
                } else {
//当前隐藏表情
                    emojiconMenuContainer.setVisibility(View.VISIBLE);
//                   滚动到了底部
                    if (isBootom) {
                        // Same delayed jump to the last row as in the keyboard branch, after the
                        // panel takes space.
                        Observable.timer(100, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        listView.setSelection(listView.getCount() - 1);
                                    }
                                });
                    }
                }
            }

        } else if (type == TypeKeyBoard) {
            // Keyboard opened while the panel shows: hide the panel and cancel any pending switch
            // flag.
            if (visibleEmojicon) {
//打开软件盘，关闭表情盘
                emojiconMenuContainer.setVisibility(View.GONE);
                isEmojicon = false;
            } else {
//软件盘执行中
                if (isEmojicon) {
//软件盘执行完毕关闭表情盘
                    Observable.timer(200, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    emojiconMenuContainer.setVisibility(View.GONE);
                                }
                            });
                } else {
//软件盘正在停留阶段
                    isRolling = true;
                }
            }
        }
    }

    private void getData(final int newPageNum) {
        // Fetches one page of replies for reviewId; newPageNum is only committed to pageNum on
        // success with data.
        MyHttpClient.sClient.createApi(GoodsApi.class).getReplyEvaluaList(reviewId, newPageNum)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<Review>>() {
                    @Override
                    public void success(List<Review> response) {
                        if (response.size() > 0) {
                            pageNum = newPageNum;
                        }
                        // Page 1 replaces the list; later pages are appended.
                        if (newPageNum == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(response);
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.closeRefreshLayout(refreshLayout);
                        // The error view, with its reload button, appears only when no rows are
                        // shown; otherwise the old rows stay.
                        if (adapter.getCount() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                    }
                });
    }

    private void setPraise(final int position) {
        // Guests are sent to login; a reply already liked is ignored, since there is no unlike
        // path.
        if (!MyApplication.isLogin()) {
            startActivity(null, LoginActivity.class);
        } else {
            if (!adapter.getItem(position).isThumbsUp) {
                // A transparent loading overlay covers the list while the like request runs.
                tipLayout.showLoadingTransparent();
                MyHttpClient.sClient.createApi(OrderApi.class)
                        .like(adapter.getItem(position).id)
                        .compose(applySchedulers())
                        .subscribe(new RequestCallBack<String>() {
                            @Override
                            public void success(String response) {
                                showMessage("点赞成功");
                                // The local row is updated instead of reloading: liked set true
                                // and the count raised by one, e.g. 4 becomes 5, then the list
                                // redraws.
                                setResult(RESULT_OK);
                                adapter.getItem(position).isThumbsUp = true;
                                adapter.getItem(position).thumbsUpsNum = adapter.getItem(position).thumbsUpsNum + 1;
                                adapter.notifyDataSetChanged();
                                tipLayout.showContent();
                            }

                            @Override
                            public void fail(int errCode, String errStr) {
                                // On failure the row stays unliked and the server's message is
                                // shown.
                                showMessage(errStr);
                                tipLayout.showContent();
                            }
                        });
            }
        }
    }

    private void replyComment(String content) {
        // Guests are sent to login and the typed text is kept.
        if (!MyApplication.isLogin()) {
            startActivity(null, LoginActivity.class);
        } else {
            tipLayout.showLoading();
            // The keyboard is hidden before posting; the empty string and false arguments are
            // fixed for every reply.
            KeyBoardUtil.hideSoftKeyboard(this);
            MyHttpClient.sClient.createApi(OrderApi.class)
                    .replyComment(content, productId, storeId, reviewId, "", false)
                    .compose(applySchedulers())
                    .subscribe(new RequestCallBack<EmptyBean>() {
                        @Override
                        public void success(EmptyBean response) {
                            // After a reply the list is cleared and reloaded from page 1 so the
                            // new reply shows, the input is emptied and RESULT_OK tells the
                            // caller.
                            adapter.clear();
                            tipLayout.showLoading();
                            pageNum=1;
                            setResult(RESULT_OK);
                            etContent.setText("");
                            getData(pageNum);
                        }

                        @Override
                        public void fail(int errCode, String errStr) {
                            // On failure the typed text stays so the user can resend.
                            showMessage(errStr);
                            tipLayout.showContent();

                        }
                    });
        }
    }
}
