/*
 * Lists the user's own reviews in a paged list. Each row shows the product, the joined
 * specification text, the review text and its counts, and a nested grid of the review's images.
 * The first load, pull-down and reload request page 1, which replaces the list; pull-up requests
 * pageNum + 1 and appends. getData drops reviews whose isShow flag is false before adding them,
 * and moves pageNum only when the server page had items. Rows are recycled, so convert rebinds
 * every field and reuses each row's image grid adapter.
 */
package com.briroza.mall.feature.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.MyCommentBean;
import com.briroza.mall.bean.MyCommentDto;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.StringUtil;
import com.obvira.widget.NGridView;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;
import com.obvira.widget.refreshlayout.RefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MyCommentActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Adapter for the outer list. Inside convert, a local variable of the same name refers to the
     * row's image grid adapter instead.
     */
    private QuickAdapter<MyCommentBean> adapter;
    private Drawable praiseDrawable;
    private Drawable unPraiseDrawable;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_comment;
    }

    /**
     * Last page that returned items; pull-up asks for the page after it.
     */
    int pageNum = 1;

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("我的评价");

        praiseDrawable = getResources().getDrawable(R.drawable.icon_pl_zan_pre);
        unPraiseDrawable = getResources().getDrawable(R.drawable.icon_pl_zan);
        // setCompoundDrawables uses these bounds as the drawn size, so they must be set before
        // use.
        praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
        unPraiseDrawable.setBounds(0, 0, unPraiseDrawable.getMinimumWidth(), unPraiseDrawable.getMinimumHeight());

        adapter = new QuickAdapter<MyCommentBean>(this, R.layout.item_my_comment) {
            @Override
            protected void convert(BaseAdapterHelper helper, MyCommentBean item) {

                ImageView imageView = helper.getView(R.id.iv_goods);
                TextView praiseNum = helper.getView(R.id.tv_praise_num);
                NGridView gridView = helper.getView(R.id.gridView);
                NGridView add_comment_gridView = helper.getView(R.id.add_comment_gridView);

                GlideUtil.loadUndistorted(item.productThumbnail, imageView);
                // A null replyReviews list is shown as a count of 0. The specification text comes
                // from getSku.
                helper.setText(R.id.tv_name, item.productName)
                        .setText(R.id.tv_sku, getSku(item))
                        .setText(R.id.tv_time, item.createdDate)
                        .setText(R.id.tv_content, item.content)
                        .setText(R.id.tv_browse_num, "浏览" + item.browseNum + "次")
                        .setText(R.id.tv_comment_num, item.replyReviews == null ? "0" : (item.replyReviews.size() + ""))
                        .setText(R.id.tv_praise_num, item.likeNum + "");

                // Set on every bind so that a recycled row always starts from the same icon.
                praiseNum.setCompoundDrawables(unPraiseDrawable, null, null, null);


                QuickAdapter<String> adapter;
                // A recycled row keeps its grid and adapter, so an adapter is created only the
                // first time a row view is bound and is reused after that.
                if (gridView.getAdapter() == null) {
                    adapter = new QuickAdapter<String>(activity, R.layout.item_local_img) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, String item) {
                            ImageView imageView = helper.getView(R.id.iv_local_img);
                            GlideUtil.loadUndistorted(item, imageView);
                            helper.setVisible(R.id.iv_delete, View.GONE);
                        }
                    };
                    gridView.setAdapter(adapter);
                } else {
                    adapter = (QuickAdapter<String>) gridView.getAdapter();
                }
                // Cleared before refilling so that a recycled row does not show the images of the
                // review it held before.
                adapter.clear();
                if (StringUtil.isEmpty(item.imageUrl)) {
                    gridView.setVisibility(View.GONE);
                } else {
                    List<String> evaluateImgs = new ArrayList<>();
                    // imageUrl is a comma-separated list; for example, "a.jpg,b.jpg" gives two
                    // cells. An empty value hides the grid instead.
                    evaluateImgs.addAll(Arrays.asList(item.imageUrl.split(",")));

                    adapter.addAll(evaluateImgs);
                    gridView.setVisibility(View.VISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);
        refreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageNum = 1;
                getData(pageNum);
            }

            @Override
            public void onPullUpToRefresh() {
                getData(pageNum + 1);
            }
        });
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                pageNum = 1;
                getData(pageNum);
            }
        });

        getData(pageNum);
    }

    /**
     * Joins specifications with the ideographic comma, so [Red, XL] gives "Red、XL". A null or
     * empty list gives an empty string, which leaves tv_sku blank.
     */
    private String getSku(MyCommentBean item) {
        String sku = "";
        List<String> shuList = item.specifications;
        if (shuList != null && !shuList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String s : shuList) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(s);
            }
            sku = sb.toString();
        }
        return sku;
    }

    private void getData(final int newPageNum) {
        // Shown on every request, including pull-up and pull-down. The callbacks replace it with
        // showContent or the error view.
        tipLayout.showLoading();
        MyHttpClient.sClient.createApi(OrderApi.class)
                .MyCommentList(newPageNum).compose(applySchedulers())
                .subscribe(new RequestCallBack<MyCommentDto>() {
                    @Override
                    public void success(MyCommentDto response) {
                        // Page 1 replaces the list; later pages append to it.
                        if (newPageNum == 1) {
                            adapter.clear();
                        }
                        if (response.content != null) {
                            List<MyCommentBean> content = response.content;
                            // Taken before hidden comments are dropped: a page of only hidden
                            // comments still counts as loaded, so the next pull-up asks for the
                            // page after it.
                            int size = content.size();
                            Iterator<MyCommentBean> it = content.iterator();
                            while (it.hasNext()) {
                                MyCommentBean v = it.next();
                                // Removes reviews whose isShow flag is false.
                                if (v != null && !v.isShow) {
                                    it.remove();
                                }
                            }
                            adapter.addAll(content);
                            if (size > 0) {
                                pageNum = newPageNum;
                            }
                        }

                        // The content view is shown even when the list ends up empty; this screen
                        // uses no empty view.
                        tipLayout.showContent();
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.closeRefreshLayout(refreshLayout);
                        // When rows are already shown, a failed page only shows the error text and
                        // keeps the list. The error view is used only when nothing is loaded.
                        if (adapter.getCount() == 0) {
                            tipLayout.showNetError();
                        } else {
                            showMessage(errStr);
                            tipLayout.showContent();
                        }
                    }
                });
    }

}
