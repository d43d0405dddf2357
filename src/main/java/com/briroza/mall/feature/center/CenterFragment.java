/*
 * Shows a web page whose address and title come from Hawk storage, with a share dialog for that
 * same address. initFragment hides the back button, sets the title, configures and loads the
 * WebView, and then builds the share dialog. After each page load, the client calls the page
 * functions nativeCall and nativeCall2. The page can call back through the jumpAndroid bridge to
 * open a goods detail screen. onDestroy detaches the WebView and tears it down.
 */
package com.briroza.mall.feature.center;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;
import com.tencent.tauth.Tencent;
import com.briroza.mall.R;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.share.ThirdShareDialog;
import com.obvira.activity.BaseFragment;
import com.obvira.util.LogUtil;
import com.obvira.widget.TipLayout;

public class CenterFragment extends BaseFragment {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    private ThirdShareDialog shareDialog;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_center;
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        ivBack.setVisibility(View.GONE);
        // If no title is stored under center_fragment_title, the fixed default text is shown.
        tvTitle.setText(Hawk.get("center_fragment_title","港淘新款"));

        setWebView();

        initShareDialog();
    }

    private void setWebView(){
        WebSettings webSettings = webView.getSettings();
        // JavaScript must stay enabled for the jumpAndroid bridge and the nativeCall calls in
        // onPageFinished to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);

        // Exposes JumpAndroidJavaScriptInterface to page scripts as jumpAndroid; only its methods
        // marked with @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new JumpAndroidJavaScriptInterface(), "jumpAndroid");
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every page finish, including navigations inside the WebView, so the two
                // page functions may be called more than once. The calls are skipped once the host
                // activity is finishing.
                if(!activity.isFinishing()) {
                    webView.loadUrl("javascript:nativeCall()");
                    webView.loadUrl("javascript:nativeCall2()");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page whose certificate check fails instead of
                // proceeding.
                handler.cancel();
            }
        });
        // initShareDialog reads the same key, so the shared link matches the loaded page unless
        // the stored value changes in between.
        webView.loadUrl(Hawk.get("gt_active_page",""));
        LogUtil.d("CenterFragment", "loadUrl = " + Hawk.get("gt_active_page",""));
    }


    @OnClick({R.id.iv_share})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_share:
                // shareDialog is built in initFragment, so the null check matters only for a click
                // that arrives before that.
                if (shareDialog!=null)
                    shareDialog.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Removing the WebView from its parent before destroying it stops the layout from
            // holding a destroyed view.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(webView);
            }
            // Loading is stopped, scripts are disabled and content is cleared before destroy,
            // which is called last; the WebView must not be used after that.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }
    }


    private void initShareDialog(){
        // url is read once, when the dialog is built, and every share handler captures it.
        final String url = Hawk.get("gt_active_page","");
        shareDialog = new ThirdShareDialog(activity) {
            @Override
            public void sinaOnClick() {
                // All four handlers share the same fixed title and description text along with
                // url; the two WeChat handlers also pass an empty final argument.
                shareDialog.shareSina("热销top10商品榜单 ，港淘必买!", url, "热销top10商品榜单 ，港淘必买!");
            }

            @Override
            public void weChatOnClick() {
                shareDialog.shareWeChat("热销top10商品榜单 ，港淘必买!", url, "热销top10商品榜单 ，港淘必买!", "");
            }

            @Override
            public void friendsOnClick() {
                shareDialog.shareWeChatMoment("热销top10商品榜单 ，港淘必买!", url, "热销top10商品榜单 ，港淘必买!", "");
            }

            @Override
            public void qqOnClick() {
                // A new Tencent instance is created on each QQ share click from the given app id
                // and the fragment's context.
                shareDialog.shareQQ("热销top10商品榜单 ，港淘必买!", url, "热销top10商品榜单 ，港淘必买!", Tencent.createInstance("YOUR_QQ_APP_ID", getContext()));
            }
        };
    }


    /**
     * Its bridge methods are invoked by page scripts on a WebView thread rather than the UI
     * thread.
     */
    final class JumpAndroidJavaScriptInterface {

        JumpAndroidJavaScriptInterface() {
        }

        /**
         * 在h5中调用h5ToAndroid,进行页面跳转
         * @param jsonData json数据
         */
        @JavascriptInterface
        public void h5ToAndroid(String jsonData){
            // jsonData must be a JSON object string such as {"goodsid":"123"}, and the goodsid
            // value is passed unchanged to openNormalDetail.
            JSONObject data = JSON.parseObject(jsonData);
            String goodsid = data.getString("goodsid");
            GoodsDetailActivity.openNormalDetail(activity, goodsid);
        }
    }
}
