/*
 * Overlay that covers a screen's content with a loading, network error, empty or custom empty
 * panel, and hides itself to reveal the content. The built-in panels are inflated once during
 * construction and stacked full size, and each show method hides them through resetStatus before
 * making one visible. The isRefreshing flag gates showLoading so repeated calls are ignored:
 * loading and empty states set it, while showContent and showNetError clear it. Callers register
 * OnReloadClick and OnEmptyOpClick to react to the error panel's reload button and the empty
 * panel's operation button.
 */
package com.obvira.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briroza.library.R;
import com.obvira.util.CheckUtil;
import com.obvira.util.LogUtil;
import com.obvira.widget.refreshlayout.RefreshLayout;

/**
 * 空异常布局
 */
public class TipLayout extends RelativeLayout {

    /**
     * Kept after construction so addDiyEmptyLayout can inflate further layouts with it.
     */
    private LayoutInflater inflater;
    private View emptyView;
    private View netErrorView;
    private View loadingView;
    /**
     * Stays null until addDiyEmptyLayout runs; once set, showEmpty shows it instead of emptyView.
     */
    private View diyEmptyView;

    private TextView tvEmpty;
    private ImageView ivEmpty;
    private TextView tvEmptyOp;

    OnReloadClick onReloadClick;
    OnEmptyOpClick onEmptyOpClick;
    /**
     * True while a loading or empty panel is showing; while true, showLoading does nothing.
     */
    private boolean isRefreshing = false;

    public TipLayout(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public TipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public TipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Each panel is inflated without a parent, so it is given explicit MATCH_PARENT params before
     * being added. Only one panel is visible at a time, so the stacking order does not matter on
     * screen.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflater = LayoutInflater.from(context);
        emptyView = inflater.inflate(R.layout.widget_no_data, null);
        netErrorView = inflater.inflate(R.layout.widget_network_error, null);
        loadingView = inflater.inflate(R.layout.widget_loading, null);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(rp);
        netErrorView.setLayoutParams(rp);
        loadingView.setLayoutParams(rp);

        addView(emptyView);
        addView(netErrorView);
        addView(loadingView);

        tvEmpty = (TextView) emptyView.findViewById(R.id.tvNoData);
        ivEmpty = (ImageView) emptyView.findViewById(R.id.ivNoData);
        tvEmptyOp = (TextView) emptyView.findViewById(R.id.tvEmptyOp);
        tvEmptyOp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onEmptyOpClick) {
                    onEmptyOpClick.onEmptyOpClick();
                }
            }
        });

        // Runs only when a reload listener is set. showLoading comes first so the spinner is up
        // before the callback starts; after showNetError the flag is false, so showLoading takes
        // effect.
        netErrorView.findViewById(R.id.baseTvReload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onReloadClick) {
                    showLoading();
                    onReloadClick.onReload();
                }
            }
        });

        // A layout that starts visible opens in the loading state, which also sets isRefreshing.
        if (getVisibility() == TipLayout.VISIBLE) {
            showLoading();
        }
        // The empty listener makes the overlay clickable, so taps on its blank areas are consumed
        // and do not reach views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Makes the overlay itself visible and hides every panel, including any custom one; callers
     * then switch on exactly one panel.
     */
    private void resetStatus() {
        this.setVisibility(TipLayout.VISIBLE);
        emptyView.setVisibility(GONE);
        netErrorView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        if (diyEmptyView != null) {
            diyEmptyView.setVisibility(GONE);
        }
    }

    /**
     * 显示内容
     */
    public void showContent() {
        // Hides the whole overlay rather than a panel, and clears the flag so the next showLoading
        // works again.
        this.setVisibility(GONE);
        LogUtil.simpleLog("showContent");
        isRefreshing = false;
    }

    /**
     * 显示加载效果
     */
    public void showLoading() {
        // Example: after showEmpty the flag is true, so this call leaves the empty panel on screen
        // until showContent or showNetError clears it.
        if (!isRefreshing) {
            resetStatus();
            this.setBackgroundResource(R.color.white);
            loadingView.setVisibility(VISIBLE);
            LogUtil.simpleLog("showLoading");
            isRefreshing = true;
        }
    }

    /**
     * 显示加载效果
     */
    public void showLoadingTransparent() {
        // Unlike showLoading this has no guard, so it always resets the panels even while already
        // loading.
        resetStatus();
        this.setBackgroundResource(android.R.color.transparent);
        loadingView.setVisibility(VISIBLE);
        LogUtil.simpleLog("showLoading");
        isRefreshing = true;
    }

    /**
     * 显示网络错误
     */
    public void showNetError() {
        this.setBackgroundResource(R.color.white);
        resetStatus();
        netErrorView.setVisibility(VISIBLE);
        LogUtil.simpleLog("showNetError");
        isRefreshing = false;
    }

    /**
     * 显示空数据
     */
    public void showEmpty() {
        // With no custom layout, the stock empty panel is shown. Otherwise the same panels
        // resetStatus would hide are hidden by hand, and the custom view is shown.
        if (diyEmptyView == null) {
            this.setBackgroundResource(R.color.white);
            resetStatus();
            emptyView.setVisibility(VISIBLE);
            LogUtil.simpleLog("showEmpty");
        } else {
            this.setBackgroundResource(R.color.white);
            this.setVisibility(TipLayout.VISIBLE);
            emptyView.setVisibility(GONE);
            netErrorView.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            diyEmptyView.setVisibility(VISIBLE);
            LogUtil.simpleLog("showDiyEmpty");
        }
        // Set even though nothing is loading, so a later showLoading is skipped.
        isRefreshing = true;
    }

    /**
     * 显示空操作
     */
    public void showEmptyWithOp(String opName) {
        this.setBackgroundResource(R.color.white);
        resetStatus();
        emptyView.setVisibility(VISIBLE);
        tvEmptyOp.setVisibility(VISIBLE);
        // When CheckUtil.isNull reports opName as null, the button keeps its current text.
        if (!CheckUtil.isNull(opName)) {
            tvEmptyOp.setText(opName);
        }
        LogUtil.simpleLog("showEmpty");
        isRefreshing = true;
    }

    /**
     * 为空时的图片
     */
    public void setEmptyImageResource(int resId) {
        ivEmpty.setImageResource(resId);
    }

    /**
     * 为空时的文字
     */
    public void setEmptyText(String emptyText) {
        tvEmpty.setText(emptyText);
    }

    /**
     * 重新加载
     */
    public interface OnReloadClick {
        void onReload();
    }

    public void setOnReloadClick(OnReloadClick onReloadClick) {
        this.onReloadClick = onReloadClick;
    }

    /**
     * 空数据操作
     */
    public interface OnEmptyOpClick {
        void onEmptyOpClick();
    }

    public void setOnEmptyOpClick(OnEmptyOpClick onEmptyOpClick) {
        this.onEmptyOpClick = onEmptyOpClick;
    }

    /**
     * Accepts null. It only stops a refresh that is already running.
     */
    public void closeRefreshLayout(RefreshLayout refreshLayout) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 添加自定义的空布局
     */
    public View addDiyEmptyLayout(int layoutResID) {
        // Each call inflates and adds a new view, and the field tracks the most recent one.
        diyEmptyView = inflater.inflate(layoutResID, null);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        diyEmptyView.setLayoutParams(rp);
        addView(diyEmptyView);
        return diyEmptyView;
    }

    /**
     * 获取自定义空布局的TextView
     */
    public View setDiyLayoutEmptyText(int textViewId, String emptyText) {
        // Returns null when no custom layout has been added, without changing anything.
        View view = null;
        if (diyEmptyView != null) {
            TextView textView = (TextView) diyEmptyView.findViewById(textViewId);
            textView.setText(emptyText);
            view = textView;
        }
        return view;
    }

    /**
     * 获取自定义空布局的ImageVIew
     */
    public View setDiyLayoutImageResource(int imageviewId, int resId) {
        // Same contract as setDiyLayoutEmptyText: returns null when there is no custom layout.
        View view = null;
        if (diyEmptyView != null) {
            ImageView imageView = (ImageView) diyEmptyView.findViewById(imageviewId);
            imageView.setImageResource(resId);
            view = imageView;
        }
        return view;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }
}
