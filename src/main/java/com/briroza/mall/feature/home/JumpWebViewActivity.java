/*
 * Hosts a web page in a WebView. The title, URL and share-button flag arrive through the bundle
 * that open builds, and onGetBundle stores them in fields for initActivity and the share dialog.
 * After each page load the activity runs the page's nativeCall function. The page can answer
 * through the jumpAndroid bridge with a JSON message that opens registration, shows a SKU picker
 * for a product, or opens goods detail. The back key walks the web history first, and onDestroy
 * detaches and tears down the WebView.
 */
package com.briroza.mall.feature.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.bean.JsBean;
import com.briroza.mall.bean.goodsdetail.GoodsDetailBean;
import com.briroza.mall.bean.goodsdetail.SpecificationItem;
import com.briroza.mall.feature.auth.RegisterActivity;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.goods.SKUDialog;
import com.briroza.mall.feature.share.ThirdShareDialog;
import com.obvira.activity.BaseActivity;
import com.obvira.util.LogUtil;
import com.obvira.widget.TipLayout;

import java.util.Iterator;
import java.util.List;

public class JumpWebViewActivity extends BaseActivity {

    private WebView webview;
    private String titleStr = "";
    private String url = "";
    private TipLayout tipLayout;
    private ThirdShareDialog shareDialog;
    private ImageView ivRight;
    private boolean showShare;

    /**
     * The bundle keys "title", "url" and "showShare" must match the ones onGetBundle reads.
     */
    public static void open(Context context, String title, String url, boolean showShare) {
        LogUtil.e("JumpWebViewActivity", "open url = " + url);
        Intent intent = new Intent(context, JumpWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("showShare", showShare);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initActivity(Bundle savedInstanceState) {
        // If the bundle lacked the title key, getString has already replaced the empty default
        // with null.
        setTitleBar(titleStr);
        tipLayout = (TipLayout) this.findViewById(R.id.tipLayout);
        webview = (WebView) this.findViewById(R.id.web_view);
        ivRight = (ImageView) findViewById(R.id.iv_right);

        // The button is only hidden; initShareDialog still attaches its click listener.
        if (!showShare) {
            ivRight.setVisibility(View.GONE);
        }

        WebSettings wSet = webview.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setAllowFileAccess(false);
        wSet.setSupportMultipleWindows(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setSupportZoom(true);
        wSet.setDomStorageEnabled(true);
        // 图片等资源不从缓存加载
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Pages call jumpAndroid.h5ToAndroid(json). Methods marked @JavascriptInterface are
        // invoked on a WebView background thread, not the UI thread.
        webview.addJavascriptInterface(new JumpAndroidJavaScriptInterface(), "jumpAndroid");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This runs after every finished page, including pages reached by going back. It
                // is skipped once the activity is finishing, so no script is pushed into a closing
                // screen.
                if (!isFinishing())
                    webview.loadUrl("javascript:nativeCall()");// 页面加载完成，开始调用
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load; the handler never proceeds.
                handler.cancel();
            }
        });

        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only a back key-down with history available is consumed. Otherwise false is
                // returned, so the activity handles back and closes.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webview.canGoBack()) {
                    webview.goBack();
                    handled = true;
                }
                return handled;
            }
        });

        initShareDialog();
        LogUtil.e("JumpWebViewActivity2", "url = " + url);
        // The URL is loaded last, after the client, the bridge and the key listener are attached,
        // so the first page already has them.
        webview.loadUrl(url);
    }

    private void initShareDialog() {

        // Each target reads titleStr and url when tapped and sends an empty description.
        shareDialog = new ThirdShareDialog(activity) {
            @Override
            public void sinaOnClick() {
                shareDialog.shareSina(titleStr, url, "");
            }

            @Override
            public void weChatOnClick() {
                shareDialog.shareWeChat(titleStr, url, "", "");
            }

            @Override
            public void friendsOnClick() {
                shareDialog.shareWeChatMoment(titleStr, url, "", "");
            }

            @Override
            public void qqOnClick() {
                shareDialog.shareQQ(titleStr, url, "", Tencent.createInstance("YOUR_QQ_APP_ID", getContext()));
            }
        };

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            titleStr = bundle.getString("title");
            url = bundle.getString("url");
            Log.d("JumpWebViewActivity", "onGetBundle: url " + url);
            // A missing flag means the share button is hidden.
            showShare = bundle.getBoolean("showShare", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // The WebView is removed from its parent before it is destroyed; the cast assumes the
            // parent is a ViewGroup.
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();
            webview.destroy();
        }
    }

    final class JumpAndroidJavaScriptInterface {
        Gson gson = new Gson();

        @JavascriptInterface
        public void h5ToAndroid(String js) {
            // Gson returns null for null or empty input and throws on malformed JSON. Only the
            // goodsDetail parsing below is inside the try.
            final JsBean jsBean = gson.fromJson(js, JsBean.class);
            if (jsBean != null) {
                // Type 10 always stops here. A logged-out user gets the register screen, and a
                // logged-in user gets no action.
                if (jsBean.type == 10) {
                    //弹出注册页面
                    if (!MyApplication.isLogin()) {
                        startActivity(null, RegisterActivity.class);
                    }
                    return;
                }

                // goodsDetail is itself a JSON string and is parsed a second time. The return
                // after the try skips goodsid navigation whenever that parse succeeds, even if the
                // dialog is not shown; navigation is reached only when the parse throws.
                if (jsBean.goodsDetail != null) {
                    try {
                        final GoodsDetailBean detailBean = gson.fromJson(jsBean.goodsDetail, GoodsDetailBean.class);
                        // The dialog needs an id, a skus list and a defaultSku; if any is missing,
                        // nothing is shown.
                        if (!TextUtils.isEmpty(detailBean.id) && detailBean.skus != null && detailBean.defaultSku != null) {
                            // The dialog is built on the UI thread because this bridge method runs
                            // on a WebView thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SKUDialog skuDialog = new SKUDialog(JumpWebViewActivity.this, detailBean.id);
                                    // With an empty skus list, the thumbnail and price become ""
                                    // and the stock becomes 0. Otherwise the thumbnail and stock
                                    // come from skus.get(0) while the price comes from defaultSku.
                                    // For example, with two skus the dialog shows the first sku's
                                    // stock but the default sku's price.
                                    skuDialog.setSkuData(filterUnselectedSkuBeans(detailBean),
                                            detailBean.skus,
                                            detailBean.skus.size() == 0 ? "" : detailBean.skus.get(0).thumbnail,
                                            detailBean.skus.size() == 0 ? "" : detailBean.defaultSku.price,
                                            "0.00",
                                            "",
                                            detailBean.skus.size() == 0 ? 0 : detailBean.skus.get(0).availableStock,
                                            detailBean.defaultSku.id,
                                            detailBean.quota,//限购数量
                                            0,
                                            jsBean.newComing,
                                            detailBean.defaultSku);
                                    skuDialog.show(1, false);
                                }
                            });
                        }
                        return;
                    } catch (Exception e) {
                        LogUtil.e("JumpWebViewActivity", "h5ToAndroid:" + e);
                    }
                }

                //跳转到商品详情
                if (jsBean.newComing && !TextUtils.isEmpty(jsBean.goodsid)) {
                    // A newComing message with a goodsid opens the special detail, a plain goodsid
                    // opens the normal detail, and an empty goodsid does nothing.
                    GoodsDetailActivity.openNewSpecialDetail(activity, jsBean.goodsid, jsBean.newComing);
                } else if (!TextUtils.isEmpty(jsBean.goodsid)) {
                    GoodsDetailActivity.openNormalDetail(activity, jsBean.goodsid);
                }
            }
        }

        /**
         * Edits the bean's lists in place. Unselected entries are dropped, and items that had
         * entries but none selected are removed. Example: Color [red selected, blue] becomes
         * [red], and Size [S, M] with nothing selected is removed entirely.
         */
        private List<SpecificationItem> filterUnselectedSkuBeans(GoodsDetailBean detailBean) {
            List<SpecificationItem> list = detailBean.specificationItems;
            if (list == null || list.isEmpty()) {
                // A null or empty list is returned unchanged.
                return list;
            }
            Iterator<SpecificationItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                SpecificationItem item = iterator.next();
                List<SpecificationItem.Entries> values = item.entries;

                // Items whose entries are null or empty are kept as they are.
                if (values == null || values.isEmpty()) {
                    continue;
                }

                boolean selected = false;
                Iterator<SpecificationItem.Entries> valuesIterator = values.iterator();
                while (valuesIterator.hasNext()) {
                    SpecificationItem.Entries value = valuesIterator.next();
                    if (value.isSelected) {
                        selected = true;
                    } else {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the list.
                        valuesIterator.remove();
                    }
                }

                if (!selected) {
                    iterator.remove();
                }
            }
            return list;
        }
    }
}
