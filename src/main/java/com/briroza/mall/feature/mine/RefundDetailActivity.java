/*
 * Shows one after-sale refund record passed in as five strings: service number, reason, status,
 * images and creation time. open packs the strings under fixed keys, and onGetBundle reads them
 * back before initActivity runs. initActivity creates the grid adapter before initData fills it.
 * initData splits the comma-separated image URLs into the grid and into the list that the
 * full-screen image viewer pages through.
 */
package com.briroza.mall.feature.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.enums.RefundStatusEnum;
import com.obvira.activity.BaseActivity;
import com.obvira.activity.ImageActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.util.CheckUtil;
import com.obvira.util.GlideUtil;
import com.obvira.widget.NGridView;

import java.util.ArrayList;

public class RefundDetailActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_quenstion)
    TextView tvQuenstion;
    @BindView(R.id.gridview)
    NGridView gridview;
    @BindView(R.id.tv_time)
    TextView tvTime;

    private QuickAdapter<String> adapter;
    /**
     * Holds the same URLs as the adapter, in the same order, so a grid position is also an index
     * into this list for ImageActivity.
     */
    private ArrayList<String> imgsArrays = new ArrayList<>();

    /**
     * These defaults are replaced in onGetBundle, and a missing key yields null.
     */
    private String refundId = "";
    private String reason = "";
    private String imgUrls = "";
    private String status = "";
    private String createdDate = "";

    public static void open(@NonNull BaseActivity activity
            , String refundId
            , String reason
            , String imgUrls
            , String status
            , String createdDate) {
        Bundle bundle = new Bundle();
        bundle.putString("refundId", refundId);
        bundle.putString("reason", reason);
        bundle.putString("imgUrls", imgUrls);
        bundle.putString("status", status);
        bundle.putString("createdDate", createdDate);
        activity.startActivity(bundle, RefundDetailActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        refundId = bundle.getString("refundId");
        reason = bundle.getString("reason");
        imgUrls = bundle.getString("imgUrls");
        status = bundle.getString("status");
        createdDate = bundle.getString("createdDate");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_detail;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("申请售后");
        adapter = new QuickAdapter<String>(this, R.layout.item_local_img) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                ImageView imageView = helper.getView(R.id.iv_local_img);
                GlideUtil.loadUndistorted(item, imageView);
                helper.setVisible(R.id.iv_delete, View.GONE);
                // Each bound cell captures its own position, so a tap opens the viewer at that
                // image.
                final int postion = helper.getPosition();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageActivity.open(activity, postion, imgsArrays);
                    }
                });
            }
        };
        gridview.setAdapter(adapter);
        initData();
    }

    private void initData() {
        tvNo.setText(String.format("服务单号：%1$s", refundId));
        tvQuenstion.setText(reason);
        // The status code is turned into display text by RefundStatusEnum.
        tvOrderStatus.setText(RefundStatusEnum.getStrByCode(status));

        // Nothing is added when CheckUtil.isNull reports the string as empty. Otherwise "a,b"
        // gives two images, split drops trailing empty pieces, and "a,,b" keeps an empty middle
        // entry.
        if (!CheckUtil.isNull(imgUrls)) {

            String[] imgs = imgUrls.split(",");
            for (String img : imgs) {
                imgsArrays.add(img);
                adapter.add(img);
            }
        }
        tvTime.setText(createdDate);
    }
}
