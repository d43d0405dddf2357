package com.briroza.mall.feature.news;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.MessageCenterBean;
import com.briroza.mall.feature.auth.LoginActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.widget.TipLayout;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: the three message groups (type "1" notifications, "2" promotions, "3" logistics), each
 * with a mark while it holds unread messages. The groups are reloaded on every return, and once
 * none is unread the red dots of the other screens are cleared.
 */
public class NewsCentreActivity extends BaseActivity {

    private static final String TYPE_NOTIFICATION = "1";
    private static final String TYPE_PROMOTION = "2";
    private static final String TYPE_LOGISTICS = "3";

    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.view_notification_unread)
    View viewNotificationUnread;
    @BindView(R.id.view_promotion_unread)
    View viewPromotionUnread;
    @BindView(R.id.view_logistics_unread)
    View viewLogisticsUnread;

    private List<MessageCenterBean> groups = new ArrayList<>();

    /** Messages belong to an account, so a visitor is sent to log in first. */
    public static void openActivity(BaseActivity activity) {
        if (MyApplication.isLogin()) {
            activity.startActivity(null, NewsCentreActivity.class);
        } else {
            activity.startActivityBottomToTop(null, LoginActivity.class);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_centre;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("消息中心");
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                tipLayout.showLoading();
                messageCenter();
            }
        });
        tipLayout.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        messageCenter();
    }

    private void messageCenter() {
        MyHttpClient.sClient.createApi(UserApi.class)
                .messageCenter(TYPE_NOTIFICATION + "," + TYPE_PROMOTION + "," + TYPE_LOGISTICS)
                .compose(this.<List<MessageCenterBean>>applySchedulers())
                .subscribe(new RequestCallBack<List<MessageCenterBean>>() {
                    @Override
                    public void success(List<MessageCenterBean> response) {
                        tipLayout.showContent();
                        groups.clear();
                        if (response != null) {
                            groups.addAll(response);
                        }
                        boolean hasUnread = false;
                        viewNotificationUnread.setVisibility(View.GONE);
                        viewPromotionUnread.setVisibility(View.GONE);
                        viewLogisticsUnread.setVisibility(View.GONE);
                        for (MessageCenterBean group : groups) {
                            // unreads: 0 unread, 1 read
                            if (group.unreads != 0) {
                                continue;
                            }
                            hasUnread = true;
                            if (TYPE_NOTIFICATION.equals(group.type)) {
                                viewNotificationUnread.setVisibility(View.VISIBLE);
                            } else if (TYPE_PROMOTION.equals(group.type)) {
                                viewPromotionUnread.setVisibility(View.VISIBLE);
                            } else if (TYPE_LOGISTICS.equals(group.type)) {
                                viewLogisticsUnread.setVisibility(View.VISIBLE);
                            }
                        }
                        if (!hasUnread) {
                            Hawk.put("has_unread_message", false);
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.READ_NEW_MESSAGE));
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        if (groups.isEmpty()) {
                            tipLayout.showNetError();
                        }
                    }
                });
    }

    /** Id of the group of this type, or null before the groups have loaded. */
    private String groupId(String type) {
        for (MessageCenterBean group : groups) {
            if (type.equals(group.type)) {
                return group.id;
            }
        }
        return null;
    }

    @OnClick({R.id.ll_notification, R.id.ll_promotion, R.id.ll_logistics})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_notification:
                NCNotificationActivity.openActivity(activity);
                break;
            case R.id.ll_promotion:
                NCPromotionActivity.openActivity(activity, groupId(TYPE_PROMOTION));
                break;
            case R.id.ll_logistics:
                NCLogisticsActivity.openActivity(activity, groupId(TYPE_LOGISTICS));
                break;
        }
    }
}
