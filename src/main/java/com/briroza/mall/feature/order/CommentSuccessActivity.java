/*
 * Shows a thank-you screen after a comment is submitted. The screen carries the text passed to
 * openActivity, a title-bar link to MyCommentActivity and a share button. initActivity builds a
 * ThirdShareDialog whose four platform callbacks send the same title, link and description.
 * onClick routes the two bound views either to the comment list or to showing that dialog, so
 * initActivity must have run before the share button is tapped.
 */
package com.briroza.mall.feature.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.tauth.Tencent;
import com.briroza.mall.R;
import com.briroza.mall.feature.mine.MyCommentActivity;
import com.briroza.mall.feature.share.ThirdShareDialog;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.AppConst;
import com.obvira.widget.TipLayout;

/**
 * 提交评论成功
 */

public class CommentSuccessActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_share)
    Button btnShare;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    /**
     * Holds the text passed under the content key; an absent key gives an empty string.
     */
    private String content;
    private ThirdShareDialog thirdShareDialog;

    /**
     * 打开界面
     */
    public static void openActivity(BaseActivity context, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        context.startActivity(bundle, CommentSuccessActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        content = bundle.getString("content", "");
        // The text is applied here, so tvContent must already be bound when onGetBundle runs.
        tvContent.setText(content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_success;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        setTitleBar("感谢评价");
        tvRight.setText("查看评论");

        thirdShareDialog = new ThirdShareDialog(activity) {
            // The share link is read once, when the dialog is created, and every platform callback
            // reuses it.
            final String shareUrl = AppConst.shareUrl();
            @Override
            public void sinaOnClick() {
                thirdShareDialog.shareSina("WOW！这个APP可以买到好多性价比高的正品港货呐，快来围观吧~",
                        shareUrl,
                        "有了它，再也不用担心代购掺假啦，新人还送优惠券，推荐给你！");
            }

            @Override
            public void weChatOnClick() {
                thirdShareDialog.shareWeChat("WOW！这个APP可以买到好多性价比高的正品港货呐，快来围观吧~",
                        shareUrl,
                        "有了它，再也不用担心代购掺假啦，新人还送优惠券，推荐给你！","");
            }

            @Override
            public void friendsOnClick() {
                thirdShareDialog.shareWeChatMoment("WOW！这个APP可以买到好多性价比高的正品港货呐，快来围观吧~",
                        shareUrl,
                        "有了它，再也不用担心代购掺假啦，新人还送优惠券，推荐给你！","");
            }

            @Override
            public void qqOnClick() {
                // QQ sharing also takes a Tencent instance, which is created anew on each tap from
                // the app id string and this screen's context.
                thirdShareDialog.shareQQ("WOW！这个APP可以买到好多性价比高的正品港货呐，快来围观吧~",
                        shareUrl,
                        "有了它，再也不用担心代购掺假啦，新人还送优惠券，推荐给你！",
                        Tencent.createInstance("YOUR_QQ_APP_ID",getContext()));
            }
        };
    }

    @Override
    public void initListener() {

    }

    @OnClick({R.id.tv_right, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Opens the comment list with a null bundle, so no extra arguments are passed.
                startActivity(null,MyCommentActivity.class);
                break;
            case R.id.btn_share:
                // thirdShareDialog is built in initActivity; this only shows it.
                thirdShareDialog.show();
                break;
        }
    }
}
