/*
 * Lists the user's real-name identity records, each with its review status, a default marker and a
 * delete action. getData fetches the whole list, replaces or appends adapter rows, and switches
 * between the list, the empty panel and the error view. Adding goes through
 * AddRealNameAuthActivity with request code 98, and any RESULT_OK reloads from page 1. Set-default
 * and delete each reload from page 1 after a successful call. Delete needs two confirmations, an
 * AlertDialog and then delTipDialog, and the record id travels between them in the shared id
 * field.
 */
package com.briroza.mall.feature.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.AuthListBean;
import com.briroza.mall.enums.AuthStatusEnum;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.dialog.BaseCenterDialog;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.NumberUtil;
import com.obvira.util.StringUtil;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;
import com.obvira.widget.refreshlayout.RefreshLayoutDirection;

import java.util.List;

/**
 * @desc 实名认证界面
 */
public class RealNameAuthActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.ll_un_auth)
    LinearLayout llUnAuth;
    @BindView(R.id.tv_know)
    TextView tvKnow;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private QuickAdapter<AuthListBean> adapter;
    private BaseCenterDialog knowAuthDialog;
    private BaseCenterDialog delTipDialog;

    /**
     * Last page that returned data; getData only moves it forward when a response is not empty.
     */
    private int pageNum = 1;
    private static final String DEFAULT_AUTH = "1";
    /**
     * Holds the id chosen in the first delete confirmation until delTipDialog's confirm button
     * passes it to delAuth.
     */
    private String id;

    public RealNameAuthActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_real_name_auth;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("实名认证");
        tvRight.setText("添加");
        refreshLayout.setDirection(RefreshLayoutDirection.TOP);
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageNum = 1;
                getData(pageNum);
            }

            @Override
            public void onPullUpToRefresh() {
                // Asks for one past the last page that returned data; whether pageNum moves is
                // decided in getData's success.
                getData(pageNum + 1);
            }
        });
        knowAuthDialog = new BaseCenterDialog(this, R.layout.dialog_know_auth);
        knowAuthDialog.setCancelClickListener(R.id.tv_i_know);
        delTipDialog = new BaseCenterDialog(this, R.layout.dialog_del_auth_tip);
        delTipDialog.setCancelClickListener(R.id.btn_cancel);
        delTipDialog.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts, so the confirm button cannot
                // send a second delete for the same id.
                delTipDialog.dismiss();
                delAuth(id);
            }
        });
        adapter = new QuickAdapter<AuthListBean>(this, R.layout.item_real_name_auth) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AuthListBean item) {
                // The click handlers read the record id back from these view tags rather than from
                // the bean.
                helper.setTag(R.id.iv_default, item.id);
                helper.setTag(R.id.tv_dele, item.id);
                if (TextUtils.isEmpty(item.errorCause)) {
                    // The bean itself is changed, so a record with an empty or null errorCause
                    // shows this default reason from then on.
                    item.errorCause = "提交的身份信息不相符，请重新提交";
                }
                // A record counts as default only when isDefault equals "1"; that choice picks
                // between the two icon drawables.
                helper.setText(R.id.tv_name, item.name)
                        .setImageResource(R.id.iv_default, DEFAULT_AUTH.equals(item.isDefault) ? R.drawable.icon_rz_xz_pre : R.drawable.icon_rz_xz)
                        .setText(R.id.tv_idcard, StringUtil.getFourIdCode(item.idcard))
                        .setText(R.id.tv_reason, String.format("原因: %1$s", item.errorCause))
                        .setOnClickListener(R.id.iv_default, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setDefaultAuth(view.getTag().toString());
                            }
                        })
                        .setOnClickListener(R.id.tv_dele, new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                new AlertDialog.Builder(activity)
                                        .setCancelable(true)
                                        .setMessage("海关要求购买跨境商品需提供订购人实名信息，若删除所有认证信息，下单时需要重新认证，确认删除吗？")
                                        .setNegativeButton(RealNameAuthActivity.this.getResources().getString(R.string.cancel), null)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // The id must be stored before delTipDialog is
                                                // shown, because that dialog's confirm handler reads
                                                // this field.
                                                id = view.getTag().toString();
                                                delTipDialog.show();
                                            }

                                        })
                                        .show();
                            }
                        });

                // The status string is turned into an int and then into an enum; each of the three
                // handled states sets the icon, the label and which of the default row, the reason
                // line and the delete button are shown.
                switch (AuthStatusEnum.getEnumByCode(NumberUtil.string2int(item.status))) {
                    case AUTH_SUCCESS:
                        helper.setImageResource(R.id.iv_auth, R.drawable.icon_rz_yrz)
                                .setText(R.id.tv_status, "认证成功")
                                .setVisible(R.id.ll_default, View.VISIBLE)
                                .setVisible(R.id.tv_reason, View.GONE)
                                .setVisible(R.id.tv_dele, View.VISIBLE);
                        break;

                    case AUTH_ING:
                        helper.setImageResource(R.id.iv_auth, R.drawable.icon_rz_wrz)
                                .setText(R.id.tv_status, "认证审核中")
                                .setVisible(R.id.ll_default, View.VISIBLE)
                                .setVisible(R.id.tv_reason, View.GONE)
                                .setVisible(R.id.tv_dele, View.INVISIBLE);
                        break;

                    case AUTH_FAILURE:
                        helper.setImageResource(R.id.iv_auth, R.drawable.icon_rz_rzsb)
                                .setText(R.id.tv_status, "认证失败")
                                .setVisible(R.id.ll_default, View.GONE)
                                .setVisible(R.id.tv_reason, View.VISIBLE)
                                .setVisible(R.id.tv_dele, View.VISIBLE);
                        break;
                }
            }
        };
        listView.setAdapter(adapter);
        tipLayout.showLoading();
        pageNum = 1;
        getData(1);
    }

    @OnClick({R.id.tv_right, R.id.btn_add, R.id.tv_know})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
            case R.id.btn_add:
                // No bundle is passed; the result comes back in onActivityResult, which reloads on
                // RESULT_OK.
                startForResult(null, 98, AddRealNameAuthActivity.class);
                break;

            case R.id.tv_know:
                // Opens the explanation dialog; its tv_i_know button was set as the cancel button
                // when the dialog was created.
                knowAuthDialog.show();
                break;
        }
    }

    /**
     * newPageNum is the page being requested. getAuthList takes no page argument, so newPageNum
     * only decides whether the list is replaced and whether pageNum moves.
     */
    private void getData(final int newPageNum) {

        MyHttpClient.sClient.createApi(UserApi.class).getAuthList().compose(this.<List<AuthListBean>>applySchedulers()).subscribe(new RequestCallBack<List<AuthListBean>>() {
            @Override
            public void success(List<AuthListBean> response) {
                // An empty response leaves pageNum as it was: from pageNum 1 a pull-up requests 2,
                // gets nothing back, and the next pull-up asks for 2 again.
                if (response.size() > 0) {
                    pageNum = newPageNum;
                }
                // Page 1 replaces the rows, and any other page appends to them.
                if (newPageNum == 1) {
                    adapter.clear();
                }
                adapter.addAll(response);
                // The empty panel depends on the row count after the merge, not on the size of
                // this response.
                if (adapter.getCount() == 0) {
                    llUnAuth.setVisibility(View.VISIBLE);
                } else {
                    llUnAuth.setVisibility(View.GONE);
                }
                tipLayout.showContent();
                tipLayout.closeRefreshLayout(refreshLayout);
            }

            @Override
            public void fail(int errCode, String errStr) {
                tipLayout.closeRefreshLayout(refreshLayout);
                // The error view replaces the list only when there are no rows; otherwise the rows
                // already loaded stay on screen.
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
        // The request code is not checked, so a RESULT_OK from any screen opened for a result
        // triggers a full reload.
        if (resultCode == Activity.RESULT_OK) {
            tipLayout.showLoading();
            pageNum = 1;
            getData(pageNum);
        }
    }

    //设置默认
    private void setDefaultAuth(String id) {
        MyHttpClient.sClient.createApi(UserApi.class).setDefaultAuth(id, "1").compose(this.<String>applySchedulers()).subscribe(new RequestCallBack<String>() {
            @Override
            public void success(String response) {
                // Reloading from page 1 replaces every row, so the default icons shown match the
                // server after the change.
                pageNum = 1;
                tipLayout.showLoading();
                getData(pageNum);
            }

            @Override
            public void fail(int errCode, String errStr) {
                // No loading view was shown for this request; showContent makes sure the list is
                // visible after the error message.
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }

    //删除认证
    private void delAuth(String id) {
        MyHttpClient.sClient.createApi(UserApi.class).removeAuth(id).compose(this.<String>applySchedulers()).subscribe(new RequestCallBack<String>() {
            @Override
            public void success(String response) {
                // After a successful delete the list is fetched again from page 1, so the removed
                // record disappears and the empty panel shows if nothing is left.
                pageNum = 1;
                tipLayout.showLoading();
                getData(pageNum);
            }

            @Override
            public void fail(int errCode, String errStr) {
                showMessage(errStr);
                tipLayout.showContent();
            }
        });
    }
}
