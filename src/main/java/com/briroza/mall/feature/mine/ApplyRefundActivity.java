/*
 * Builds a refund or return request for one order item, showing the item's details and taking a
 * description, a quantity capped at the ordered amount, and up to five images. On submit, the
 * images are uploaded one at a time, each success starting the next. Their URLs are joined with
 * commas and sent with the request. The counter upLoadNum and the buffer refundImgs are shared
 * across these chained callbacks and reset on every submit. After a successful request, a
 * two-second delay precedes opening the refund list, closing any open order detail screen and
 * finishing.
 */
package com.briroza.mall.feature.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.OrderApi;
import com.briroza.mall.bean.UploadBean;
import com.briroza.mall.bean.order.OrderItem;
import com.briroza.mall.feature.order.OrderDetailActivity;
import com.briroza.mall.widget.QuantityView;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.CheckUtil;
import com.obvira.util.GlideUtil;
import com.obvira.util.NumberUtil;
import com.obvira.util.SdCardUtil;
import com.obvira.widget.NGridView;
import com.obvira.widget.TipLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApplyRefundActivity extends BaseActivity {

    @BindView(R.id.iv_goods)
    ImageView ivGoods;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sku)
    TextView tvSku;
    @BindView(R.id.tv_pri)
    TextView tvPri;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.view_divider)
    View viewDivider;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;

    @BindView(R.id.quantityView)
    QuantityView quantityView;
    @BindView(R.id.gridView)
    NGridView gridView;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.tv_name)
    TextView tvName;

    private OrderItem orderItem;
    private String orderId = "";
    private DisplayLocalImgAdapter adapter;
    private String tempImage;

    /**
     * Comma-separated URLs of the images uploaded so far, in grid order.
     */
    private StringBuffer refundImgs = new StringBuffer();
    /**
     * Index of the next image to upload, which is also the count already uploaded.
     */
    private int upLoadNum = 0;

    /**
     * The bundle keys here must match those read in onGetBundle.
     */
    public static void open(@NonNull BaseActivity activity, OrderItem orderItem, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderItem", orderItem);
        bundle.putString("orderId", orderId);
        activity.startActivity(bundle, ApplyRefundActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        orderItem = (OrderItem) bundle.getSerializable("orderItem");
        orderId = bundle.getString("orderId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_refund;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("退款/退货");

        // Caps the grid at five local images.
        adapter = new DisplayLocalImgAdapter(this) {
            @Override
            public int maxImgCount() {
                return 5;
            }

            @Override
            public int getAddBtnImgRes() {
                return -1;
            }
        };
        gridView.setAdapter(adapter);

        // A reload only repeats initData, which fills the views from the bundle data without any
        // request.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                initData();
            }
        });

        initData();
    }

    @OnClick(R.id.btn_submit)
    public void onClick(View view) {
        if (tipLayout.isRefreshing()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_submit:
                // Requires a non-empty description and at least one image before any upload
                // starts.
                if (CheckUtil.isNull(etContent.getText())) {
                    showMessage("请输入详细信息");
                    return;
                }
                if (adapter.getData().size() == 0) {
                    showMessage("请务必选择一张图片");
                    return;
                }
                // Reset so every submit, including a retry after a failed upload, starts again
                // from the first image and an empty URL list.
                upLoadNum = 0;
                refundImgs.delete(0, refundImgs.length());
                tipLayout.showLoadingTransparent();
                uploadImg();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            switch (requestCode) {
                case 2001:
                    ArrayList<String> pathList = intent.getStringArrayListExtra("select_result");

                    // Refreshes tempImage to a cache path, which the 3001 case later adds to the
                    // grid.
                    tempImage = SdCardUtil.getCacheTempImage(MyApplication.getInstance());
                    adapter.addImgLocalPath(pathList.get(0));
                    break;
                case 3001:
                    adapter.addImgLocalPath(tempImage);
                    break;
                default:
                    break;
            }
        }
    }

    private void applyRefund() {
        // Sends the order id, the item id, the chosen quantity, the description and the joined
        // image URLs.
        MyHttpClient.sClient.createApi(OrderApi.class).applyRefund(orderId, orderItem.id, quantityView.getNum(), etContent.getText().toString(), refundImgs.toString()).compose(applySchedulers()).subscribe(new RequestCallBack<EmptyBean>() {
            @Override
            public void success(EmptyBean emptyBean) {
                tipLayout.showContent();
                showMessage("提交成功！稍后会有售后专员和您对接");
                // The delay keeps the success message on screen before navigating away.
                Observable.timer(2, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                startActivity(null, RefundListActivity.class);
                                //关闭订单详情
                                if (AppManager.getInstance().containActivity(OrderDetailActivity.class))
                                    AppManager.getInstance().finishActivity(OrderDetailActivity.class);
                                finish();
                            }
                        });
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

    /**
     * Uploads the image at index upLoadNum. With three images, indexes 0, 1 and 2 go up in turn;
     * after the third success upLoadNum is 3, which reaches the size, so applyRefund runs with
     * "u0,u1,u2". Any failure stops the chain and clears the overlay.
     */
    public void uploadImg() {
        File file = new File(adapter.getItem(upLoadNum).toString());
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part_file = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        MultipartBody.Part part_fileType = MultipartBody.Part.createFormData("fileType", "IMAGE");
        MyHttpClient.sClient.createApi(CommonApi.class).upload(part_file, part_fileType).compose(applySchedulers()).subscribe(new RequestCallBack<UploadBean>() {
            @Override
            public void success(UploadBean response) {
                upLoadNum++;
                // The comma goes only between entries, so there is none before the first URL.
                if (refundImgs.length() > 0) {
                    refundImgs.append(",");
                }
                refundImgs.append(response.url);
                if (upLoadNum >= adapter.getData().size()) {
                    applyRefund();
                } else {
                    uploadImg();
                }
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

    private void initData() {
        tvOrderStatus.setVisibility(View.GONE);
        tvOrderNo.setText(String.format("订单号:%1$s", orderId));

        // Without an orderItem the goods views keep their layout defaults and the quantity limit
        // is not set.
        if (orderItem != null) {
            GlideUtil.loadUndistorted(orderItem.thumbnail, ivGoods);
            tvName.setText(orderItem.name);
            tvSku.setText(String.format("规格:%1$s", orderItem.specifications));
            tvPri.setText(String.format("¥%1$s", orderItem.price));
            tvNum.setText(String.format("*%1$s", orderItem.quantity));

            // The refund quantity cannot exceed the quantity ordered, parsed from its string form.
            quantityView.setMaxNum(NumberUtil.string2int(orderItem.quantity));
        }
    }
}
