/*
 * Shows a simple page with a title. open puts the title into the intent extras, onGetBundle reads
 * it back, and initActivity hides the right-hand icon and sets that title on the title bar.
 */
package com.briroza.mall.feature.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.obvira.activity.BaseActivity;

public class TipsActivity extends BaseActivity {


    @BindView(R.id.iv_right)
    ImageView iv_right;

    /**
     * Empty default that stays in place when no bundle arrives, so setTitleBar then gets ""
     * instead of null.
     */
    private String title = "";
    private String type = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_tips_dev_ing;
    }

    public static void open(Context context, String title) {
        Intent intent = new Intent(context, TipsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            title = bundle.getString("title");
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        iv_right.setVisibility(View.GONE);
        setTitleBar(title);
    }

}
