/*
 * Shows the promotion messages of the message centre as a pull-to-refresh list whose items open a
 * web page. messageList fetches the list with argument 2 and replaces mData. On every successful
 * load it also calls readAllMessage for the messageGroupId taken from the bundle, and that reply
 * flags every listed item as read and redraws. Reload and pull-down both go through messageList,
 * and pull-up does nothing. A click opens JumpWebViewActivity with the item's content and bizId.
 */
package com.briroza.mall.feature.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.MessageBean;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.news.adpter.NCPromotionAdapter;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.StringUtil;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 - 促销活动
 */
public class NCPromotionActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    /**
     * Group id sent by readAllMessage. It comes in through openActivity and onGetBundle under the
     * same "messageGroupId" key and stays null if the bundle lacks it.
     */
    private String messageGroupId;
    /**
     * Rows behind the list. messageList refills it and clicks index it by position, so it must
     * match what the adapter shows.
     */
    private List<MessageBean> mData = new ArrayList<>();
    private NCPromotionAdapter adapter;

    /**
     * Packs the group id into a Bundle, which onGetBundle reads back when this screen starts.
     */
    public static void openActivity(BaseActivity activity, String messageGroupId) {
        Bundle bundle = new Bundle();
        bundle.putString("messageGroupId", messageGroupId);
        activity.startActivity(bundle, NCPromotionActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        messageGroupId = bundle.getString("messageGroupId");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_notification;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("促销活动");
        adapter = new NCPromotionAdapter(activity, mData);
        listview.setAdapter(adapter);
        tipLayout.addDiyEmptyLayout(R.layout.widget_default_empty_view);
        tipLayout.setDiyLayoutEmptyText(R.id.tv_text, "暂时没有相关消息");

        // The button raises MainActivity.IS_CHANGE_HOME and then finishes every activity except
        // MainActivity, which leaves it on top.
        tipLayout.setDiyLayoutEmptyText(R.id.tv_do_text, "先到处逛逛吧>").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.IS_CHANGE_HOME = true;
                AppManager.getInstance().finishAllActivityExceptClsActivity(MainActivity.class);
            }
        });
        tipLayout.setDiyLayoutImageResource(R.id.iv_logo, R.drawable.img_chat);
        // Only the first load shows the full-screen loading state; pull-down and reload lead back
        // into messageList.
        tipLayout.showLoading();
        messageList();
    }

    @Override
    public void initListener() {
        // Pull-down fetches again without the loading overlay. Pull-up is empty because the list
        // has no page argument.
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                messageList();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                // A reload from the error view shows the loading state first and then fetches
                // again.
                tipLayout.showLoading();
                messageList();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBean bean = mData.get(position);
                // bizId is the promotion page's address; items without one do not open.
                if (!StringUtil.isEmpty(bean.bizId)) {
                    JumpWebViewActivity.open(activity, bean.content, bean.bizId, true);
                }
            }
        });
    }

    /**
     * Fetches the promotion list with argument 2 and replaces mData with the result.
     */
    private void messageList() {
        MyHttpClient.sClient.createApi(UserApi.class)
                .messageList(2)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<MessageBean>>() {
                    @Override
                    public void success(List<MessageBean> response) {
                        // Every successful load, including each pull-down and reload, also sends
                        // the read-all request for the group.
                        readAllMessage();
                        // A null response and an empty one both show the empty view; mData is
                        // still cleared below so no old rows stay.
                        if (response == null || response.size() == 0) {
                            tipLayout.showEmpty();
                        } else {
                            tipLayout.showContent();
                        }

                        mData.clear();
                        if (response != null) {
                            mData.addAll(response);
                        }
                        adapter.notifyDataSetChanged();
                        // The refresh indicator is closed after the data is applied; the failure
                        // path closes it too.
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        tipLayout.showNetError();
                        tipLayout.closeRefreshLayout(refreshLayout);
                        showMessage(errStr);
                    }
                });
    }

    /**
     * Marks the whole group read on the server. On success it sets isRead on each item the adapter
     * holds and redraws, skipping the redraw when there are none. A failure only shows the error
     * and leaves the local flags unchanged.
     */
    private void readAllMessage() {
        MyHttpClient.sClient.createApi(UserApi.class)
                .readAllMessage(messageGroupId)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        List<MessageBean> data = adapter.getData();
                        if (data != null && data.size() > 0) {
                            for (MessageBean bean : data) {
                                bean.toUserMessageStatus.isRead = true;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                    }
                });
    }

}
