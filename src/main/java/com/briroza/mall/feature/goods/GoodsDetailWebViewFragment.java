/*
 * Shows a product's HTML detail in a WebView, with a loading overlay while a page loads.
 * getInstance puts the markup in the arguments under "h5Data", onGetBundle copies it into h5Data,
 * and onFistVisible configures the WebView and loads it, so the argument has to be read before
 * that hook runs. Each page start shows the transparent loading state of tipLayout, and each
 * finish shows the content again.
 */
package com.briroza.mall.feature.goods;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.briroza.mall.R;
import com.obvira.activity.BaseLazyFragment;
import com.obvira.widget.TipLayout;

/**
 * 商品详情
 */
public class GoodsDetailWebViewFragment extends BaseLazyFragment {

  @BindView(R.id.tipLayout)
  TipLayout tipLayout;
  @BindView(R.id.web_view)
  WebView webView;


  /**
   * Stays empty when onGetBundle receives a null bundle.
   */
  private String h5Data = "";

  public static GoodsDetailWebViewFragment getInstance(@NonNull String h5Data) {
    GoodsDetailWebViewFragment goodsDetailFragment = new GoodsDetailWebViewFragment();
    Bundle bundle = new Bundle();
    bundle.putString("h5Data", h5Data);
    goodsDetailFragment.setArguments(bundle);
    return goodsDetailFragment;
  }

  @Override
  public void onGetBundle(Bundle bundle) {
    if (bundle != null) {
      // getString returns null when the key is missing, replacing the empty default.
      h5Data = bundle.getString("h5Data");
    }
  }

  @Override
  public void onFistVisible() {
    WebSettings webSettings = webView.getSettings();
    // Scripts run here, unlike in the tax dialog, while file access stays off.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setAllowFileAccess(false);
    webSettings.setSupportMultipleWindows(false);

    // Text autosizing exists only from KitKat (API 19) on; older versions fall back to NORMAL.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    } else {
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    // A wide viewport with overview mode lays the page out at its own width and then scales it
    // down to fit the screen, and zoom support lets the user enlarge it again.
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setSupportZoom(true);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Clicked links load in this same WebView, so the loading overlay appears again for each
        // of them.
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 设置为不加载网络图片
        webView.getSettings().setBlockNetworkImage(true);
        tipLayout.showLoadingTransparent();

      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // 设置为加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        tipLayout.showContent();

      }
    });

    // With a base URL the markup is taken as it is, so a '#' or '%' in it stays text.
    webView.loadDataWithBaseURL(null, h5Data, "text/html", "UTF-8", null);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_goods_detail_webview;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }


}
