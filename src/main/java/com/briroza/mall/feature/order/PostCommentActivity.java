/*
 * Collects a whole-star rating, review text, up to five photos and an anonymity flag for one order
 * item, then submits them. On publish, any images in the adapter are uploaded one at a time: each
 * upload's success callback starts the next one and appends the returned URL to a comma-joined
 * buffer. postComment sends the review only after the last upload, or at once when there are no
 * images. Stock sentences are fetched at start-up so the template screen can return chosen
 * positions, which are joined into the text box. A successful post opens a confirmation screen,
 * broadcasts an order-update event and closes this screen.
 */
package com.briroza.mall.feature.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.CommentOftenSentenceBean;
import com.briroza.mall.bean.UploadBean;
import com.briroza.mall.feature.mine.DisplayLocalImgAdapter;
import com.briroza.mall.widget.RatingBar;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.SdCardUtil;
import com.obvira.widget.NGridView;
import com.obvira.widget.TipLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class PostCommentActivity extends BaseActivity {

    /**
     * Both ids are read from the launch bundle, but only orderItemId is sent with the review.
     */
    private String orderId, orderItemId;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.ratingbar)
    RatingBar ratingbar;
    @BindView(R.id.gridView)
    NGridView gridView;
    @BindView(R.id.cb_anonymous)
    CheckBox cbAnonymous;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_publish)
    Button btnPublish;
    @BindView(R.id.flexboxLayout)
    FlexboxLayout flexboxLayout;

    private Drawable checkDrawable, unCheckDrawable;
    /**
     * Whole-star rating sent to the server. It starts at 5 and is updated by truncating the rating
     * bar's float, so 3.5 becomes 3.
     */
    private int starNum;
    private DisplayLocalImgAdapter adapter;
    private String tempImage;
    /**
     * Index of the next image to upload. It is reset to 0 on each publish and advanced only after
     * a successful upload, so it also counts completed uploads.
     */
    private int upLoadNum = 0;
    /**
     * Comma-joined URLs of the uploaded images. It is cleared on each publish and passed to
     * postComment as one string.
     */
    StringBuffer imgs = new StringBuffer();
    /**
     * Comma-joined ids of the checked tags, rebuilt from scratch on every publish.
     */
    StringBuffer tagsApi = new StringBuffer();
    /**
     * Stock sentence texts in server order. Positions returned by the template screen index into
     * this list.
     */
    ArrayList<String> commentOftenSentence = new ArrayList<>();
    /**
     * Positions last chosen on the template screen; they are handed back to it each time it is
     * opened.
     */
    ArrayList<Integer> checkSentencePosi = new ArrayList<>();
    List<CommentOftenSentenceBean.TagsBean> tags = new ArrayList<>();

    /**
     * Starts this screen with both ids stored under the keys that onGetBundle reads.
     */
    public static void open(@NonNull BaseActivity activity, String orderId, String orderItemId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderItemId", orderItemId);
        activity.startActivity(bundle, PostCommentActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        orderId = bundle.getString("orderId");
        orderItemId = bundle.getString("orderItemId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_comment;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("发表评价");
        checkDrawable = getResources().getDrawable(R.drawable.icon_login_selected_pre);
        unCheckDrawable = getResources().getDrawable(R.drawable.icon_login_selected);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so both icons are
        // sized to their minimum dimensions here.
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        unCheckDrawable.setBounds(0, 0, unCheckDrawable.getMinimumWidth(), unCheckDrawable.getMinimumHeight());
        ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                starNum = (int) RatingCount;
            }
        });
        // starNum is also set directly so that it holds 5 even if setStar does not call the
        // listener; an untouched rating bar submits five stars.
        ratingbar.setStar(5.0F);
        starNum = 5;

        // Adapter limited to five images, with -1 as its add-button image. Its items are local
        // file paths that uploadImg reads by index.
        adapter = new DisplayLocalImgAdapter(this) {
            @Override
            public int getAddBtnImgRes() {
                return -1;
            }

            @Override
            public int maxImgCount() {
                return 5;
            }
        };
        cbAnonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Swaps the left icon so that it follows the checkbox state.
                if (cbAnonymous.isChecked())
                    cbAnonymous.setCompoundDrawables(checkDrawable, null, null, null);
                else
                    cbAnonymous.setCompoundDrawables(unCheckDrawable, null, null, null);
            }
        });
        gridView.setAdapter(adapter);

        // Fetched once per screen. If the request fails the list stays empty and the template
        // screen has no sentences to offer.
        getCommentSentence();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless the picker returned OK with data.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2001://获取图片
                    // Only the first selected path is added, even if the picker returned several.
                    ArrayList<String> result = data.getStringArrayListExtra("select_result");
                    // Puts a fresh cache path into tempImage; the 3001 branch adds whatever path
                    // tempImage holds.
                    tempImage = SdCardUtil.getCacheTempImage(MyApplication.getInstance());
                    adapter.addImgLocalPath(result.get(0));
                    break;
                case 3001://拍照图片
                    adapter.addImgLocalPath(tempImage);
                    break;
                case 9://从模板中获取内容
                    // Replaces the previous selection, then joins the chosen sentences with no
                    // separator. For example, positions [2, 0] give sentence 2 followed by
                    // sentence 0, and the cursor is moved to the end.
                    checkSentencePosi.clear();
                    checkSentencePosi.addAll(data.getIntegerArrayListExtra("position"));
                    StringBuffer sb = new StringBuffer();
                    for (Integer i : checkSentencePosi) {
                        sb.append(commentOftenSentence.get(i));
                    }
                    etContent.setText(sb.toString());
                    etContent.setSelection(sb.length());
                    break;
            }
        }
    }

    @OnClick({R.id.tv_template, R.id.btn_publish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_template://常用评论语
                CommentTemplateActivity.open(this, commentOftenSentence, checkSentencePosi);
                break;
            case R.id.btn_publish:
                // An empty review stops here, before any tag, upload or loading work begins.
                if (CheckUtil.isNull(etContent.getText())) {
                    showMessage("请输入您的评价!");
                    return;
                }
                tagsApi.delete(0, tagsApi.length());
                for (CommentOftenSentenceBean.TagsBean bean : tags) {
                    if (bean.isCheck()) {
                        if (tagsApi.length() > 0) {
                            tagsApi.append(",");
                        }
                        tagsApi.append(bean.getTagId());
                    }
                }
                // Resetting the index and URL buffer makes a retry after a failed upload start
                // again from the first image.
                upLoadNum = 0;
                imgs.delete(0, imgs.length());
                // The overlay stays visible until postComment or an upload callback hides it.
                tipLayout.showLoadingTransparent();
                if (adapter.getData().size() > 0)
                    uploadImg();
                else
                    postComment();
                break;
        }
    }

    private void addGoodsTag(String keyName, final int position) {
    }

    private void postComment() {
        // Sends the rating, text, joined image URLs and anonymity flag. On success it passes the
        // server response to the success screen, posts ORDER_UPDATE for subscribers and finishes.
        // On failure it shows the error and hides the overlay, so the user can publish again.
        MyHttpClient.sClient.createApi(OrderApi.class).postComment(orderItemId, starNum, etContent.getText().toString(), imgs.toString(), cbAnonymous.isChecked()).compose(applySchedulers()).subscribe(new RequestCallBack<String>() {
            @Override
            public void success(String response) {
                tipLayout.showContent();
                CommentSuccessActivity.openActivity(activity, response);
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.ORDER_UPDATE));
                finish();
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

    private void getCommentSentence() {
        // On success the sentence list is replaced by each bean's content, in order.
        MyHttpClient.sClient.createApi(OrderApi.class).commentSentence().compose(applySchedulers()).subscribe(new RequestCallBack<List<CommentOftenSentenceBean>>() {
            @Override
            public void success(List<CommentOftenSentenceBean> response) {
                commentOftenSentence.clear();
                for (CommentOftenSentenceBean bean : response) {
                    commentOftenSentence.add(bean.content);
                }
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
            }
        });
    }

    /**
     * Uploads the adapter item at upLoadNum as a multipart "file" part with fileType IMAGE.
     * Because each success starts the next call, uploads run strictly in sequence. With three
     * images, upLoadNum reaches 3 after the third success, equals the data size, and postComment
     * runs.
     */
    public void uploadImg() {//本地文件
        File leftFile = new File(adapter.getItem(upLoadNum).toString());
        RequestBody requestLeftFile = RequestBody.create(MediaType.parse("multipart/form-data"), leftFile);
        MultipartBody.Part leftIdCard = MultipartBody.Part.createFormData("img", leftFile.getName(), requestLeftFile);
        File file = new File(adapter.getItem(upLoadNum).toString());
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part_file = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        MultipartBody.Part part_fileType = MultipartBody.Part.createFormData("fileType", "IMAGE");
        MyHttpClient.sClient.createApi(CommonApi.class)
                .upload(part_file, part_fileType)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<UploadBean>() {
                    @Override
                    public void success(UploadBean response) {
                        upLoadNum++;
                        // A comma goes before every URL after the first, giving for example
                        // "u1,u2".
                        if (imgs.length() > 0) {
                            imgs.append(",");
                        }
                        if (response != null && !TextUtils.isEmpty(response.url))
                            imgs.append(response.url);
                        if (upLoadNum >= adapter.getData().size()) {
                            postComment();
                        } else {
                            uploadImg();
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // A failed upload ends the chain: no comment is posted and the overlay is
                        // hidden.
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

}
