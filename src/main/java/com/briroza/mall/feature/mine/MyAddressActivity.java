/*
 * Shows the user's delivery addresses as a paged list. It loads on open, on pull-down (page 1), on
 * pull-up (the next page), on the error view's reload, and whenever a child screen returns
 * RESULT_OK. Every load goes through getAddressList, which replaces the rows for page 1 and
 * appends them otherwise, then picks the empty, content or network-error view from the adapter's
 * count. Tapping a row opens AddAddressActivity with that address, and the right title action
 * opens it with null to add a new one.
 */
package com.briroza.mall.feature.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.AddressBean;
import com.briroza.mall.bean.AddressList;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;
import com.obvira.widget.refreshlayout.RefreshLayoutDirection;

public class MyAddressActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    private QuickAdapter<AddressBean> adapter;
    /**
     * The last page that returned data. Pull-up asks for pageNum + 1, and pageNum moves forward
     * only when a response reports total above zero.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_address;
    }

    @Override

    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("管理收货地址");
        tvRight.setText("添加新地址");
        // BOTH turns on pull-down refresh as well as pull-up loading of further pages.
        refreshLayout.setDirection(RefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageNum = 1;//默认第一页
                getAddressList(pageNum);
            }

            @Override
            public void onPullUpToRefresh() {
                getAddressList(pageNum + 1);
            }
        });
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                pageNum = 1;//默认第一页
                getAddressList(pageNum);
            }
        });

        adapter = new QuickAdapter<AddressBean>(this, R.layout.item_address) {
            @Override
            protected void convert(BaseAdapterHelper helper, AddressBean item) {
                // The phone is masked through getMobile, and the area name and street address are
                // joined with no separator.
                helper.setText(R.id.tv_name, item.consignee)
                        .setText(R.id.tv_phone, getMobile(item))
                        .setText(R.id.tv_address, item.areaName + item.address);
                // The default address shows the right-hand marker and a different pin icon from
                // the other rows.
                if (item.isDefault) {
                    helper.setVisible(R.id.iv_right, View.VISIBLE);
                    helper.setImageResource(R.id.iv_addr, R.drawable.icon_dizhi);
                } else {
                    helper.setVisible(R.id.iv_right, View.INVISIBLE);
                    helper.setImageResource(R.id.iv_addr, R.drawable.icon_gdizhi);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        tipLayout.addDiyEmptyLayout(R.layout.widget_default_empty_view);
        TextView tvEmpty = (TextView) tipLayout.setDiyLayoutEmptyText(R.id.tv_text, "尚未设置收货地址");
        tvEmpty.setTextColor(Color.rgb(153, 153, 153));
        // The empty view's action text is blanked and hidden, so the empty state shows only the
        // message and the image.
        tipLayout.setDiyLayoutEmptyText(R.id.tv_do_text, "").setVisibility(View.GONE);
        tipLayout.setDiyLayoutImageResource(R.id.iv_logo, R.drawable.img_dd);
        // The full loading view is used for loads that start from nothing, while pull loads rely
        // on the refresh layout's own indicator.
        tipLayout.showLoading();
        getAddressList(pageNum);
    }

    /**
     * Masks the middle of numbers that are 11 or more characters long. For example, "13812345678"
     * has indices 3 to 6 replaced and becomes "138****5678". Shorter values come back unchanged.
     */
    private String getMobile(AddressBean item) {
        StringBuffer sb = new StringBuffer(item.phone);
        String str = sb.toString();
        if (sb.length() >= 11) {
            str = sb.replace(3, 7, "****").toString();
        }
        return str;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Edits the tapped address, and the result that screen returns triggers the reload in
            // onActivityResult.
            AddAddressActivity.open(activity, adapter.getItem(position));
        }
    };

    @OnClick(R.id.tv_right)
    public void onClick() {
        AddAddressActivity.open(this, null);
    }


    //获取收货地址列表
    private void getAddressList(final int newPageNum) {
        // newPageNum is final so the callback can compare it and store it after the response
        // arrives.
        MyHttpClient.sClient.createApi(UserApi.class).getAddrList(newPageNum)
                .compose(this.<AddressList>applySchedulers())
                .subscribe(new RequestCallBack<AddressList>() {
                    @Override
                    public void success(AddressList response) {
                        // Example: with pageNum 2, a pull-up requests page 3. If that response has
                        // total above zero, pageNum becomes 3. Otherwise it stays 2, and the next
                        // pull-up asks for page 3 again.
                        if (response.total > 0) {
                            pageNum = newPageNum;
                        }
                        // Page 1 replaces the list, so refreshes and reloads do not duplicate
                        // rows.
                        if (newPageNum == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(response.content);
                        // The empty state is judged on all loaded rows, so an empty later page
                        // keeps the earlier rows on screen.
                        if (adapter.getCount() == 0) {
                            tipLayout.showEmpty();
                        } else {
                            tipLayout.showContent();
                        }
                        // Ends the pull-down or pull-up indicator once the rows are updated.
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.closeRefreshLayout(refreshLayout);
                        // On failure any loaded rows stay visible, and the network-error view with
                        // its reload action appears only when nothing is loaded.
                        if (adapter.getCount() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads from page 1 whatever the requestCode, so both adding and editing
        // an address refresh the list.
        if (resultCode == RESULT_OK) {
            pageNum = 1;
            tipLayout.showLoading();
            getAddressList(pageNum);
        }
    }
}
