/*
 * Shows one article, fetched by its id, as HTML in a WebView under a title bar. open packs the
 * title and article id into the Intent under the keys that onGetBundle reads back, so the two must
 * stay in step. initActivity configures the WebView and then requests the article. The HTML is
 * loaded only if the reply has content, and a failed request shows its error message. onDestroy
 * detaches the WebView and destroys it.
 */
package com.briroza.mall.feature.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.bean.ArticleBean;
import com.obvira.activity.BaseActivity;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;

public class H5DataActivity extends BaseActivity {

    @BindView(R.id.web_load_data)
    WebView webView;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    private String title = "";
    private String articleId = "";

    public static void open(Context context,String title,String articleId){
        Intent intent = new Intent(context, H5DataActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("articleId",articleId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public void onGetBundle(Bundle bundle) {
        // With a null bundle both fields keep their empty-string defaults; a bundle lacking a key
        // sets that field to null.
        if (bundle!=null) {
            title = bundle.getString("title");
            articleId = bundle.getString("articleId");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_load_h5data;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        iv_right.setVisibility(View.GONE);
        setTitleBar(title);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportMultipleWindows(true);
        // TEXT_AUTOSIZING exists only from API 19 (KitKat), so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }else{
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // A wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        // The request starts only after the settings are applied, so the loaded HTML is rendered
        // with them.
        MyHttpClient.sClient.createApi(CommonApi.class).getArticle(articleId)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<ArticleBean>() {
                    @Override
                    public void success(ArticleBean response) {
                        // Empty content leaves the page blank. With a base URL the HTML is taken
                        // as it is, so '#' and '%' in it are not read as URL escapes.
                        if (!TextUtils.isEmpty(response.content)) {
                            webView.loadDataWithBaseURL(null, response.content, "text/html", "UTF-8", null);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView!=null) {
            // The WebView is removed from its parent first, because it must leave the view
            // hierarchy before destroy. Stopping, disabling JavaScript and clearing history then
            // end page work before the instance is released.
            ViewParent parent = webView.getParent();
            if (parent!=null) {
                ((ViewGroup)parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
