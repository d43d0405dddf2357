/*
 * Shows an About screen with the installed version name, two H5 info pages, a rating dialog and an
 * on-demand update check. Clicks on the four bound views go through one onClick switch. The update
 * row calls checkVersion, whose network callback either says the app is current or passes the
 * server's URL and version to showNewVersionTipDialog. The TipLayout overlay shows while that
 * request runs and is cleared in both callbacks.
 */
package com.briroza.mall.feature.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.bean.AppVersion;
import com.briroza.mall.feature.home.H5DataActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.CheckUtil;
import com.obvira.util.DeviceUtil;
import com.obvira.util.LogUtil;
import com.obvira.widget.TipLayout;

import java.text.ParseException;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView       tvTitle;
    @BindView(R.id.iv_back)
    ImageView      ivBack;
    @BindView(R.id.tv_version)
    TextView       tvVersion;
    @BindView(R.id.tv_introduce)
    TextView       tvIntroduce;
    @BindView(R.id.tv_cooperation)
    TextView       tvCooperation;
    @BindView(R.id.tv_comment)
    TextView       tvComment;
    @BindView(R.id.tipLayout)
    TipLayout      tipLayout;
    @BindView(R.id.tv_version2)
    TextView tvVersion2;
    /**
     * Rating choices; their indexes are the which values handled in the dialog listener below,
     * where only index 1 opens FeedBackActivity.
     */
    private String[] commentStrs = new String[] { "喜欢，好评表白一次", "不喜欢。吐槽一下", "残忍地拒绝" };

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("关于示例商城");
        // Both labels use the name from DeviceUtil.getVersionName unchanged in the %1$s slot, e.g.
        // 1.2.0 gives 当前版本V1.2.0 here and V1.2.0 in tvVersion2.
        tvVersion.setText(String.format("当前版本V%1$s", DeviceUtil.getVersionName(this)));
        tvVersion2.setText(String.format("V%1$s", DeviceUtil.getVersionName(this)));
    }

    @OnClick({ R.id.tv_introduce, R.id.tv_cooperation, R.id.tv_comment, R.id.ll_version_update })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_introduce:
                // The second argument is the page title; the third is an identifier passed through
                // to H5DataActivity as-is.
                H5DataActivity.open(activity, "示例商城简介", "9956");
                break;
            case R.id.tv_cooperation:
                H5DataActivity.open(this, "商务合作", "9955");
                break;
            case R.id.tv_comment:
                // setItems closes the dialog on any pick, and setCancelable(true) lets back or an
                // outside tap close it with no choice at all.
                new AlertDialog.Builder(this).setTitle("喜欢示例商城嘛？").setItems(commentStrs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                break;
                            case 1:
                                startActivity(null, FeedBackActivity.class);
                                break;
                            default:
                                break;
                        }
                    }
                }).setCancelable(true).create().show();
                break;
            case R.id.ll_version_update:
                checkVersion();
                break;
            default:
                break;
        }
    }

    public void checkVersion() {
        // The transparent loading overlay stays up until success or fail calls showContent, so
        // every callback path has to clear it.
        tipLayout.showLoadingTransparent();
        // A new API object is built from the shared client on each tap and nothing caches the
        // answer, so every tap asks the server again.
        MyHttpClient.sClient.createApi(CommonApi.class).checkAppVersion(1)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<AppVersion>() {

                    @Override
                    public void success(AppVersion response) throws ParseException {
                        tipLayout.showContent();
                        LogUtil.simpleLog("当前版本=" + DeviceUtil.getVersionName(getApplicationContext()) + "服务器版本=" + response
                                .appVersion);
                        // Plain string equality, not an ordering: any difference counts as new, so
                        // server 1.3 against local 1.2 shows the update dialog, and so would
                        // server 1.1. A null server version also differs from a non-null local
                        // one.
                        if (!TextUtils.equals(response.appVersion, DeviceUtil.getVersionName(getApplicationContext()))) {
                            showNewVersionTipDialog(response.url, response.appVersion, "");
                        } else {
                            new AlertDialog.Builder(AboutActivity.this).setMessage("当前已经是最高版本").setNegativeButton("取消", null)
                                    .setPositiveButton("我知道了", null).create().show();
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.showContent();
                        // The error text from RequestCallBack is shown verbatim as the dialog
                        // message.
                        new AlertDialog.Builder(AboutActivity.this).setMessage(errStr).setNegativeButton("取消", null)
                                .setPositiveButton("我知道了", null).create().show();
                    }
                });
    }

    /**
     * Only url and newVersionName shape the dialog; url is final because the click handler
     * captures it.
     */
    public void showNewVersionTipDialog(final String url, String newVersionName, String content) {
        new AlertDialog.Builder(AboutActivity.this).setTitle("发现新版本：" + newVersionName)
                .setNegativeButton("取消", null).setPositiveButton("更新", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An address that CheckUtil reports as null gives a message instead of an
                        // intent.
                        if (CheckUtil.isNull(url)) {
                            showMessage("下载地址不可用");
                        } else {
                            Uri content_url = Uri.parse(url);
                            // ACTION_VIEW with the parsed URI hands the link to whichever
                            // installed app handles it, usually a browser for an http link.
                            Intent intent = new Intent("android.intent.action.VIEW", content_url);
                            startActivity(intent);
                        }
                    }
                }).create().show();
    }
}
