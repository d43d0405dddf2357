package com.briroza.mall.feature.im;

import android.os.Bundle;

import com.obvira.activity.BaseActivity;

/**
 * The customer-service chat screen. HXKFChatUtil starts it with the service number, the visitor
 * and, when asked from a product, the goods card; CustomChatFragment reads them as its arguments.
 */
public class ChatActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        // the fragment fills the whole window
        return 0;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            CustomChatFragment fragment = new CustomChatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
