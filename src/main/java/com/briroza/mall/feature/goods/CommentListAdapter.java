/*
 * Binds each review row of the comment list: avatar and name (hidden for anonymous reviews), star
 * score, like count with a liked or unliked icon, emoji-rendered text, a grid of comma-separated
 * image URLs, reply and view counts and time. A tap on the like count goes through setLike, which
 * needs login and only sends a like for a review not yet liked, then updates that item in place. A
 * tap on the row or on the reply count opens ReplyCommentActivity for that review, or the login
 * screen first. putData replaces the rows and putMoreData appends them, each followed by a redraw.
 */
package com.briroza.mall.feature.goods;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.helpdesk.easeui.util.SmileUtils;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.Review;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.widget.RatingBar;
import com.obvira.activity.BaseActivity;
import com.obvira.activity.ImageActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.StringUtil;
import com.obvira.widget.NGridView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends QuickAdapter<Review> {

    /**
     * The hosting activity, used for resources, schedulers, messages and starting other screens.
     */
    private BaseActivity mContext;
    private Drawable praiseDrawable;
    private Drawable unPraiseDrawable;
    /**
     * Shared by all rows and reassigned on each convert call to the current row's image adapter,
     * so it only holds meaning during that call.
     */
    private QuickAdapter<String> imgAdapter;

    public CommentListAdapter(BaseActivity context, int layoutId) {
        super(context, layoutId);
        this.mContext = context;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final Review item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_head);
        GlideUtil.loadHead(item.flagAnonymity ? null : item.member.userImg, imageView);

        // Anonymous reviews show a fixed label, and loadHead's placeholder in place of the avatar.
        if (item.flagAnonymity) {
            helper.setText(R.id.tv_name, "匿名");
        } else {
            helper.setText(R.id.tv_name, item.member.name);
        }
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.ratingbar);
        ratingBar.setStar(item.score);
        TextView tvPraiseNum = (TextView) helper.getView(R.id.tv_praise_num);
        tvPraiseNum.setText(item.thumbsUpsNum + "");

        // Reloaded on every bind; setCompoundDrawables needs drawables whose bounds are already
        // set, which initPraiseDrawable does.
        initPraiseDrawable();
        if (item.isThumbsUp) {
            tvPraiseNum.setCompoundDrawables(praiseDrawable, null, null, null);
        } else {
            tvPraiseNum.setCompoundDrawables(unPraiseDrawable, null, null, null);
        }

        tvPraiseNum.setTag(helper.getPosition());

        tvPraiseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setLike looks the review up by this adapter position.
                setLike(helper.getPosition());
            }
        });


        TextView tvComment = (TextView) helper.getView(R.id.tv_content);
        tvComment.setText(SmileUtils.getSmiledText(mContext, item.content));


        NGridView gridView = (NGridView) helper.getView(R.id.gridView);
        imgAdapter = null;
        // A recycled row keeps its grid adapter, so it is created once per row view and refilled
        // on each bind.
        if (gridView.getAdapter() == null) {
            imgAdapter = new QuickAdapter<String>(mContext, R.layout.item_local_img) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setVisible(R.id.iv_delete, View.GONE);
                    helper.loadImage(R.id.iv_local_img, item);
                }
            };
            gridView.setAdapter(imgAdapter);
        } else {
            imgAdapter = (QuickAdapter<String>) gridView.getAdapter();
        }
        // The image list is cleared in both branches so a recycled row never shows the previous
        // review's images; e.g. "a.jpg,b.jpg" gives two cells.
        if (!StringUtil.isEmpty(item.imageUrl)) {
            imgAdapter.clear();
            String[] images = item.imageUrl.split(",");
            for (String image : images) {
                imgAdapter.add(image);
            }
        } else {
            imgAdapter.clear();
        }
        // Captured per bind so a tap opens the image viewer at the tapped index over this row's
        // images.
        final List<String> imgList = imgAdapter.getData();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageActivity.open(mContext, position, (ArrayList<String>) imgList);
            }
        });

        TextView tvCommentNum = (TextView) helper.getView(R.id.tv_comment_num);
        tvCommentNum.setText(item.replyReviewsNum + "");
        // The review id rides on the view tag and is read back on click.
        tvCommentNum.setTag(item.id);
        tvCommentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in get the login screen instead of the reply screen.
                if (!MyApplication.isLogin()) {
                    mContext.startActivityBottomToTop(null, LoginActivity.class);
                } else {
                    ReplyCommentActivity.openMyComment(mContext, item.productId, item.storeId, (String) v.getTag());
                }
            }
        });

        helper.setVisible(R.id.ll_add_comment, View.GONE);//追评gone
        helper.setText(R.id.tv_praise_num, item.thumbsUpsNum + "");//点赞
        helper.setText(R.id.tv_browse_num, String.format("浏览%1$s次", item.browseNum + ""));//浏览次数
        helper.setText(R.id.tv_time, item.createdDate);
        // A tap anywhere on the row opens the same reply screen as the reply count.
        helper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.isLogin()) {
                    mContext.startActivityBottomToTop(null, LoginActivity.class);
                } else {
                    ReplyCommentActivity.openMyComment(mContext, item.productId, item.storeId, item.id);
                }
            }
        });
    }

    /**
     * Replaces all rows; an empty list leaves the adapter empty.
     */
    public void putData(List<Review> elem) {
        clear();
        addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Adds after the existing rows, used for later pages.
     */
    public void putMoreData(List<Review> elem) {
        addAll(elem);
        notifyDataSetChanged();
    }

    private void initPraiseDrawable() {
        praiseDrawable = mContext.getResources().getDrawable(R.drawable.icon_pl_zan_pre);
        // Bounds use each drawable's minimum size, placing it at the origin of the text view's
        // left slot.
        praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
        unPraiseDrawable = mContext.getResources().getDrawable(R.drawable.icon_pl_zan);
        unPraiseDrawable.setBounds(0, 0, unPraiseDrawable.getMinimumWidth(), unPraiseDrawable.getMinimumHeight());
    }

    // -----------------点赞---------------------
    private void setLike(final int position) {
        // Only a logged-in user can like; others are sent to login.
        if (!MyApplication.isLogin()) {
            mContext.startActivity(null, LoginActivity.class);
        } else {
            // The liked review itself, so a list replaced meanwhile is not marked at this position.
            final Review review = getItem(position);
            // A review already liked sends nothing; this method has no unlike request.
            if (!review.isThumbsUp) {
                MyHttpClient.sClient.createApi(OrderApi.class).like(review.id)
                        .compose(mContext.applySchedulers()).subscribe(new RequestCallBack<String>() {
                    @Override
                    public void success(String response) {
                        mContext.showMessage("点赞成功");
                        review.isThumbsUp = true;
                        // The count is raised locally by one rather than refetched, e.g. 4 becomes
                        // 5, and the redraw shows the liked icon and new number.
                        review.thumbsUpsNum = review.thumbsUpsNum + 1;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        mContext.showMessage(errStr);
                    }
                });
            }
        }
    }

}
