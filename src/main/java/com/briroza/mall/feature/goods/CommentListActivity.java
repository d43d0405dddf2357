/*
 * Shows the reviews of one product, with a header holding the good-rate percentage, a star bar and
 * a row of tag radio buttons that filter the list. Each full load in getData zips the page-1
 * comment request with the tag-list request, then fills the header and replaces the list. A tag
 * click reloads page 1 through getCommentListByType, and pull-up appends further pages through
 * loadMore. pageNum, type and hasSelect are shared by these paths: type carries the chosen tag
 * into every request, pageNum only advances when a page returns rows, and hasSelect stops getData
 * from rebuilding the tag row while a non-first tag is selected. onResume and pull-down reset to
 * page 1 and reload everything.
 */
package com.briroza.mall.feature.goods;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;
import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.CommentTagBean;
import com.briroza.mall.bean.CommentTagChild;
import com.briroza.mall.bean.Review;
import com.briroza.mall.widget.RatingBar;
import com.obvira.activity.BaseActivity;
import com.obvira.http.Combiner2;
import com.obvira.http.Combiner2CallBack;
import com.obvira.http.JsonResult;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;
import com.obvira.widget.refreshlayout.RefreshLayoutDirection;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

public class CommentListActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.listView)
    ListView listView;

    private CommentListAdapter adapter;
    /**
     * Formats the good rate with one decimal, e.g. 87.5 gives "87.5" and 90 gives "90.0".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Last page that returned rows; pull-up asks for pageNum + 1, while pull-down, onResume and
     * tag clicks reset it to 1.
     */
    private int pageNum = 1;
    /**
     * Set from the bundle in onGetBundle; every request is keyed on it.
     */
    private String productId;
    /**
     * An empty type means no tag filter. The merged request, paging and tag clicks send this value.
     */
    private String type = "";

    /**
     * These header views are looked up in initActivity from the separately inflated header layout
     * instead of being bound.
     */
    FlexboxLayout flexboxLayout;
    TextView tvGoodCommentPercent;
    RatingBar ratingbar;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * True while a tag other than the first is checked; getData then leaves the tag row as it is,
     * so the chosen button and its check mark survive a reload such as onResume.
     */
    private boolean hasSelect;

    public static void open(@NonNull BaseActivity activity, String productId) {
        Bundle bundle = new Bundle();
        // Stored under "productId", the key onGetBundle reads back.
        bundle.putString("productId", productId);
        activity.startActivity(bundle, CommentListActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        productId = bundle.getString("productId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("评价");
        tipLayout.showContent();
        refreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down restarts paging at page 1; pull-up asks for the page after the last
                // one that returned rows.
                pageNum = 1;
                getData(pageNum);
            }

            @Override
            public void onPullUpToRefresh() {
                loadMore(pageNum + 1);
            }
        });
        adapter = new CommentListAdapter(this, R.layout.item_comment_list);
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_comment_list, null);

        flexboxLayout = (FlexboxLayout) headView.findViewById(R.id.flexboxLayout);
        tvGoodCommentPercent = (TextView) headView.findViewById(R.id.tv_good_comment_percent);
        ratingbar = (RatingBar) headView.findViewById(R.id.ratingbar);

        // The header scrolls with the list as its first row.
        listView.addHeaderView(headView, null, true);
        listView.setHeaderDividersEnabled(false);
        listView.setAdapter(adapter);
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                // Retry passes the current pageNum, which getData only uses to decide whether the
                // header is refilled.
                getData(pageNum);
            }
        });
    }

    /**
     * Builds one tag button; position 0 is the first tag, which starts checked.
     */
    private View getHeadSayView(final CommentTagChild labelContentBean, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_comment_list_head_tag, null);
        RadioButton rbTag = (RadioButton) view.findViewById(R.id.rb_tag);
        if (position == 0) {
            rbTag.setChecked(true);
        }
        rbTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works as a radio group across the flexbox: the clicked button is checked and
                // every other tag's button unchecked, since each button sits in its own inflated
                // view.
                for (int i = 0; i < flexboxLayout.getChildCount(); i++) {
                    if (((RadioButton) flexboxLayout.getChildAt(i).findViewById(R.id.rb_tag)) == view) {
                        ((RadioButton) flexboxLayout.getChildAt(i).findViewById(R.id.rb_tag)).setChecked(true);
                    } else {
                        ((RadioButton) flexboxLayout.getChildAt(i).findViewById(R.id.rb_tag)).setChecked(false);
                    }
                }
                pageNum = 1;
                // Choosing the first tag clears hasSelect, so the next getData may rebuild the tag
                // row again.
                if (position == 0) {
                    hasSelect = false;
                } else {
                    hasSelect = true;
                }
                // The tag's type also becomes the filter for later paging and reloads.
                type = labelContentBean.type;
                getCommentListByType(productId, type);
            }
        });
        // E.g. name "A" with value 12 shows as "A (12)".
        rbTag.setText(labelContentBean.name + String.format(" (%1$s)", labelContentBean.value + ""));
        return view;
    }

    /**
     * Reloads page 1 for one tag and replaces the list; unlike getData it leaves the header and
     * title untouched.
     */
    private void getCommentListByType(String goodsId, String type) {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(GoodsApi.class).getCommentList(goodsId, type, 1)
                .compose(applySchedulers()).subscribe(new RequestCallBack<List<Review>>() {
            @Override
            public void success(List<Review> response) {
                // A null or empty result clears the list, so a tag with no reviews shows none of
                // the previous tag's rows.
                if (response != null && response.size() > 0) {
                    if (adapter != null) {
                        // Drops reviews whose isShow is false; null entries are kept.
                        for (Iterator iterator = response.iterator(); iterator.hasNext(); ) {
                            Review review = (Review) iterator.next();
                            if (review != null) {
                                if (!review.isShow) {
                                    iterator.remove();
                                }
                            }
                        }
                        adapter.putData(response);
                    }
                } else {
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
                tipLayout.showContent();
                tipLayout.closeRefreshLayout(refreshLayout);
            }

            @Override
            public void fail(int errCode, String errStr) {
                tipLayout.closeRefreshLayout(refreshLayout);
                // The error page only replaces an empty list; rows already shown stay visible.
                if (adapter == null || adapter.getCount() == 0) {
                    tipLayout.showNetError();
                } else {
                    tipLayout.showContent();
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen reloads page 1 under the current type, discarding any appended
        // pages.
        pageNum = 1;
        getData(pageNum);
    }

    /**
     * Always requests page 1 of the selected tag. newPageNum only sets pageNum and whether the
     * header is rebuilt.
     */
    private void getData(final int newPageNum) {
        //-------接口整合_商品评论_商品评论的标签列表-------
        if (adapter != null && adapter.getData().size() == 0) {
            // Full loading view when no rows are shown yet, the transparent one over existing rows
            // otherwise.
            tipLayout.showLoading();
        } else {
            tipLayout.showLoadingTransparent();
        }
        Observable observable = mergeApiCommentList_tagList();
        if (observable != null) {
            observable.subscribe(new Combiner2CallBack<List<Review>, CommentTagBean>() {
                @Override
                public void success(List<Review> response1, CommentTagBean response2) {
                    if (response2 != null && response2.taglist != null && !response2.taglist.isEmpty()) {
                        // The title count comes from the first tag's value, e.g. value 35 gives
                        // "评论(35)".
                        tvTitle.setText(String.format("评论(%1$s)", response2.taglist.get(0).value));
                    }

                    // pageNum only moves when rows came back, so a later pull-up asks for the page
                    // after the last non-empty one.
                    if (response1.size() > 0) {
                        pageNum = newPageNum;
                    }
                    // Header values are refreshed only for page 1 and only when the tag list is
                    // non-empty.
                    if (newPageNum == 1 && response2 != null && response2.taglist != null && response2.taglist.size() > 0) {
                        // The cast binds before the division, so a goodrate of 87.5 becomes 87,
                        // and 87 / 20 gives 4 stars; 100 gives 5.
                        int allStar = (int) (response2.goodrate) / 20;
                        // E.g. a goodrate of 87.5 shows as "87.5%好评".
                        tvGoodCommentPercent.setText(String.format("%1$s好评", decimalFormat.format(response2.goodrate) + "%"));
                        ratingbar.setStar(allStar);
                        if (!hasSelect) {
                            // Removing the old buttons first keeps the row from doubling on each
                            // reload.
                            flexboxLayout.removeAllViews();
                            int tagSize = response2.taglist.size();
                            for (int i = 0; i < tagSize; i++) {
                                flexboxLayout.addView(getHeadSayView(response2.taglist.get(i), i));
                            }
                        }
                    }
                    if (adapter != null) {
                        // Same isShow filter as the tag path; the page then replaces the list
                        // rather than appending.
                        for (Iterator iterator = response1.iterator(); iterator.hasNext(); ) {
                            Review review = (Review) iterator.next();
                            if (review != null) {
                                if (!review.isShow) {
                                    iterator.remove();
                                }
                            }
                        }
                        adapter.putData(response1);
                    }
                    tipLayout.showContent();
                    tipLayout.closeRefreshLayout(refreshLayout);
                }

                @Override
                public void fail(int errCode, String errStr) {
                    tipLayout.closeRefreshLayout(refreshLayout);
                    if (adapter == null || adapter.getCount() == 0) {
                        tipLayout.showNetError();
                    } else {
                        tipLayout.showContent();
                    }
                }
            });
        } else {
            tipLayout.showNetError();
        }

    }

    //合并api（商品评论_商品评论列表_商品评论的标签列表）
    private Observable mergeApiCommentList_tagList() {
        // Both requests ask for page 1; the list keeps the selected tag's filter.
        Observable<JsonResult<List<Review>>> commentsObs = MyHttpClient.sClient.createApi(GoodsApi.class).getCommentList(productId, type, 1);
        Observable<JsonResult<CommentTagBean>> tagObs = MyHttpClient.sClient.createApi(GoodsApi.class).commentTagList(productId);

        // zip emits one pair once both responses arrive, so success sees the list and the tags
        // together; an error from either observable ends the zipped stream.
        return Observable.zip(commentsObs, tagObs, new Func2<JsonResult<List<Review>>, JsonResult<CommentTagBean>, Combiner2<List<Review>, CommentTagBean>>() {
            @Override
            public Combiner2<List<Review>, CommentTagBean> call(JsonResult<List<Review>> commentsResult, JsonResult<CommentTagBean> tagResult) {
                return new Combiner2(commentsResult, tagResult);
            }
        }).compose(applySchedulers());
    }

    /**
     * Appends the next page under the current tag; unlike getData it touches neither header nor
     * title.
     */
    private void loadMore(final int newPageNum) {
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(GoodsApi.class).getCommentList(productId, type, newPageNum)
                .compose(applySchedulers()).subscribe(new RequestCallBack<List<Review>>() {
            @Override
            public void success(List<Review> response) throws ParseException {
                // pageNum advances on a non-empty page even if every row is then filtered out as
                // hidden, so paging still moves past that page.
                if (response.size() > 0) {
                    pageNum = newPageNum;
                }
                if (adapter != null && response.size() > 0) {
                    for (Iterator iterator = response.iterator(); iterator.hasNext(); ) {
                        Review review = (Review) iterator.next();
                        if (review != null) {
                            if (!review.isShow) {
                                iterator.remove();
                            }
                        }
                    }
                    // Appends, so earlier pages stay in the list.
                    adapter.putMoreData(response);
                }
                tipLayout.showContent();
                tipLayout.closeRefreshLayout(refreshLayout);
            }

            @Override
            public void fail(int errCode, String errStr) {
                tipLayout.closeRefreshLayout(refreshLayout);
                if (adapter == null || adapter.getCount() == 0) {
                    tipLayout.showNetError();
                } else {
                    tipLayout.showContent();
                }
            }
        });
    }

}
