/*
 * Search entry screen with an edit box, which the opening bundle can prefill, and a flex layout of
 * hot-keyword chips fetched once from the server. A search starts either from the keyboard's
 * search, send or Enter action or from tapping a chip. Both ways hide the keyboard and open
 * SearchResultActivity with the keyword. A text watcher keeps the clear icon in step with whether
 * the box has text.
 */
package com.briroza.mall.feature.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.KeywordList;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.CheckUtil;
import com.obvira.util.KeyBoardUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.StringUtil;

import java.util.List;

/**
 * 搜索主页面
 */
public class SearchKeyActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_dele)
    ImageView ivDelete;
    @BindView(R.id.flexboxLayout)
    FlexboxLayout flexboxLayout;
    @BindView(R.id.ll_hot)
    LinearLayout llHot;
    private LayoutInflater layoutInflater;

    private String searchKey;

    public static void open(BaseActivity activity) {
        activity.startActivity(null, SearchKeyActivity.class);
    }

    /**
     * Asks AppManager to finish any existing SearchKeyActivity before starting this one, so the
     * new instance opens with the given keyword.
     */
    public static void open(@NonNull BaseActivity activity, String searchKey) {
        Bundle bundle = new Bundle();
        bundle.putString("searchKey", searchKey);
        AppManager.getInstance().finishActivity(SearchKeyActivity.class);
        activity.startActivity(bundle, SearchKeyActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        searchKey = bundle.getString("searchKey");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_key;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("取消");

        layoutInflater = LayoutInflater.from(this);
        // Prefills the box and puts the cursor after the last character, so "shoes" gives
        // selection 5, and shows the clear icon because the box is not empty.
        if (!CheckUtil.isNull(searchKey)) {
            etSearch.setText(searchKey);
            etSearch.setSelection(searchKey.length());
            ivDelete.setVisibility(View.VISIBLE);
        }

        // Makes the keyboard's action key a search key, so it reports IME_ACTION_SEARCH to the
        // listener below.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setEditorListener();
        getRecommendSearchData();
    }

    private void setEditorListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtil.simpleLog("actionId=" + actionId);
                // IME actions arrive with a null event, while a hardware Enter key comes with a
                // KeyEvent, so both paths are checked.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String searchKey = etSearch.getText().toString();
                    if (StringUtil.isEmpty(searchKey)) {
                        showMessage("请输入搜索内容");
                    } else {
                        // 只在按键抬起时搜索一次
                        switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                            // A null event, as sent for IME actions, counts as key-up, so the
                            // keyboard's search button also starts the search.
                            case KeyEvent.ACTION_UP:
                                KeyBoardUtil.hideSoftKeyboard(activity);
                                SearchResultActivity.openHasSearchBar(activity, etSearch.getText().toString());
                                break;
                            default:
                                break;
                        }
                    }
                    // Returning true uses up the action whether or not any text was entered, so
                    // the editor's default handling does not run; other actions return false.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void initListener() {
        etSearch.addTextChangedListener(textWatcher);
    }


    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // INVISIBLE rather than GONE keeps the icon's space, so the box does not shift as the
            // icon appears and disappears.
            if (CheckUtil.isNull(charSequence)) {
                ivDelete.setVisibility(View.INVISIBLE);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void addHotKey(final String keyName) {
        // Each chip is a new view added to the end of the flex layout, so chips appear in the
        // order the server lists them.
        View view = layoutInflater.inflate(R.layout.item_search_key, null);
        TextView textView = view.findViewById(R.id.tv_name);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtil.hideSoftKeyboard(activity);
                // Writing the keyword into the box also triggers the text watcher, which shows the
                // clear icon.
                etSearch.setText(keyName);
                SearchResultActivity.openHasSearchBar(activity, ((TextView) view).getText().toString());
            }
        });
        textView.setText(keyName);
        flexboxLayout.addView(view);
    }

    /**
     * 热门关键字
     */
    private void getRecommendSearchData() {
        MyHttpClient.sClient.createApi(GoodsApi.class).recommendSearch()
                .compose(this.<List<KeywordList>>applySchedulers())
                .subscribe(new RequestCallBack<List<KeywordList>>() {
                    @Override
                    public void success(List<KeywordList> response) {
                        // Null or empty keywords are skipped; a failed request leaves the hot area
                        // empty.
                        for (KeywordList word : response) {
                            if (!TextUtils.isEmpty(word.keyword)) {
                                addHotKey(word.keyword);
                            }
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {

                    }
                });
    }

    @OnClick({R.id.iv_dele})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dele:
                // Clearing the text also makes the watcher hide the icon; the direct call hides it
                // either way.
                etSearch.setText("");
                ivDelete.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
