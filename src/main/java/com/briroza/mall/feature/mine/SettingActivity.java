/*
 * Settings screen: it shows the app version and the current cache size, and sends taps on its rows
 * to other screens, a share dialog, a cache-clearing confirmation or a sign-out confirmation. The
 * share dialog is built once in initActivity and reused for every share tap. Sign-out removes the
 * stored token, logs out of the chat helper and posts a cart-clear event before closing the
 * screen.
 */
package com.briroza.mall.feature.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.tencent.tauth.Tencent;
import com.briroza.mall.R;
import com.briroza.mall.feature.home.H5DataActivity;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.briroza.mall.feature.share.ThirdShareDialog;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.util.DataCleanManager;
import com.obvira.util.DeviceUtil;
import com.obvira.widget.TipLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.tv_cache)
    TextView tvCache;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.btn_sign_out)
    Button btnSignOut;
    @BindView(R.id.ll_clear_cache)
    LinearLayout llClearCache;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.switch_received)
    Switch switchReceived;
    @BindView(R.id.tv_question)
    TextView tvQuestion;

    private ThirdShareDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("设置");
        tvAbout.setText(String.format("V%1$s", DeviceUtil.getVersionName(this)));

        // If computing the cache size throws, the exception is only logged and the label keeps its
        // layout text.
        try {
            tvCache.setText(DataCleanManager.getTotalCacheSize(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        initShareDialog();
    }

    @OnClick({R.id.tv_info, R.id.ll_auth, R.id.tv_account, R.id.tv_question, R.id.ll_about, R.id.tv_share, R.id.ll_clear_cache, R.id.btn_sign_out})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_info:
                startActivity(null, AccountInfoActivity.class);
                break;
            case R.id.tv_account:
                startActivity(null, AccountSafetyActivity.class);
                break;
            case R.id.ll_auth:
                startActivity(null, RealNameAuthActivity.class);
                break;
            case R.id.tv_question://常见问题
                // The page address is read from Hawk under "url_question", with a built-in
                // fallback when nothing is stored.
                H5DataActivity.open(activity, "常见问题", Hawk.get("url_question", "www.baidu.com"));
                break;
            case R.id.ll_about:
                startActivity(null, AboutActivity.class);
                break;
            case R.id.tv_share:
                // shareDialog is assigned in initShareDialog during initActivity, so the null
                // check only matters if that step did not run.
                if (shareDialog != null) {
                    shareDialog.show();
                }
                break;
            case R.id.ll_clear_cache://清除缓存
                clearCacheDialog();
                break;
            case R.id.btn_sign_out:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("确认退出吗？");
                // With cancelable set to false, back and outside taps do not close the dialog, so
                // the user must pick a button.
                dialog.setCancelable(false);
                dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local token is removed first. Then the chat session is logged out
                        // and a CART_CLEAR event is posted so that cart subscribers drop their
                        // data, and finally the screen closes.
                        Hawk.delete("token");
                        HXKFChatUtil.logout();
                        EventBus.getDefault().post(new EventCenter<String>(EventBusConst.CART_CLEAR));
                        finish();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void initShareDialog() {
        // Each platform callback shares the same title, link and description. The two WeChat calls
        // pass an empty string as their last argument, and the QQ callback creates a Tencent
        // instance each time it is tapped.
        shareDialog = new ThirdShareDialog(activity) {
            String titleStr = "买正品港货洋货，就上示例商城";
            String content = "全球大牌好物尽在示例商城";
            String url = "https://web.shop.example";

            @Override
            public void sinaOnClick() {
                shareDialog.shareSina(titleStr, url, content);
            }

            @Override
            public void weChatOnClick() {
                shareDialog.shareWeChat(titleStr, url, content, "");
            }

            @Override
            public void friendsOnClick() {
                shareDialog.shareWeChatMoment(titleStr, url, content, "");
            }

            @Override
            public void qqOnClick() {
                shareDialog.shareQQ(titleStr, url, content, Tencent.createInstance("YOUR_QQ_APP_ID", getContext()));
            }
        };
    }

    private void clearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要清除缓存吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The size is computed again after clearing, so the label shows what remains; if
                // that fails, the old value stays.
                DataCleanManager.clearAllCache(SettingActivity.this);
                try {
                    tvCache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any overlay on the tip layout is dropped whenever the screen leaves the foreground.
        tipLayout.showContent();
    }

    private void getData() {
    }
}
