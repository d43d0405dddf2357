/*
 * Bottom-anchored dialog showing a price line and an HTML tax note. The constructor inflates the
 * layout and binds the views, so setText can be called as soon as the dialog exists. onStart
 * stretches the window to the full screen width each time the dialog starts, and the close icon
 * dismisses it.
 */
package com.briroza.mall.feature.goods;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.briroza.mall.R;

public class GoodsDetailTaxIntroDialog extends Dialog {
  @BindView(R.id.tv_pri)
  TextView tvPri;

  @BindView(R.id.web_view)
  WebView webView;

  @BindView(R.id.iv_close)
  ImageView ivClose;
  private Context context;

  public GoodsDetailTaxIntroDialog(Context context) {
    super(context, R.style.base_dialog);
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_detail_tax_intro, null);
    setContentView(view);
    ButterKnife.bind(this);
  }

  @Override
  public void onStart() {
    super.onStart();

    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);//将对话框设置在底部
    window.setWindowAnimations(R.style.photo_dialog_style);//设置窗口弹出动画
    DisplayMetrics dm = new DisplayMetrics();
    window.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕尺寸
    // Width becomes the display's pixel width, while the height stays whatever the window
    // attributes already hold.
    window.setLayout(dm.widthPixels, window.getAttributes().height);//设置宽度

    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//关键代码，否者dialog边框出现白色

  }

  @OnClick(R.id.iv_close)
  public void onClick() {
    dismiss();
  }

  public void setText(String pri, String content) {
    // A pri of "12.50" shows as ¥12.50; a null pri is formatted as ¥null.
    tvPri.setText(String.format("¥%1$s", pri));

    webView.getSettings().setJavaScriptEnabled(false);
    // A cached copy is used whenever one exists, whatever its age, and the network is used only
    // otherwise.
    webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    // Each setText call sets a new client, replacing the one from any earlier call.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links load inside this same WebView instead of being handed to another app.
        view.loadUrl(url);
        return true;
      }

      // Pairs with onPageFinished: if a load never finishes, network images stay blocked.
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 设置为不加载网络图片
        webView.getSettings().setBlockNetworkImage(true);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // 设置为加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
      }
    });
    // With a base URL the markup is taken as it is, so a '#' or '%' in it stays text.
    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
  }
}
