/*
 * Shows the notification messages of the message centre as a pull-to-refresh list that ends with a
 * fixed footer row. messageList fetches the list with argument 1 and replaces mData, the list the
 * adapter is built with; reload and pull-down both call it again. Clicking a message calls
 * readMessage for that item alone and sets its isRead flag once the server accepts. Unlike the
 * sibling screens, this one takes no group id, marks nothing read in bulk and opens nothing on
 * click.
 */
package com.briroza.mall.feature.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.MessageBean;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.news.adpter.NCNotificationAdapter;
import com.obvira.activity.BaseActivity;
import com.obvira.bean.EmptyBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 - 消息通知
 */
public class NCNotificationActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;

    /**
     * Rows behind the list, refilled by messageList and read by click position. Positions past its
     * end belong only to the footer.
     */
    private List<MessageBean> mData = new ArrayList<>();
    private NCNotificationAdapter adapter;

    /**
     * No extras are needed, so the bundle passed on is null.
     */
    public static void openActivity(BaseActivity activity) {
        activity.startActivity(null, NCNotificationActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_notification;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setTitleBar("消息通知");
        adapter = new NCNotificationAdapter(activity, mData);
        // The footer is added before setAdapter, which ListView requires on older Android
        // releases; it becomes the row after the last message.
        listview.addFooterView(getBottomView());
        listview.setAdapter(adapter);
        tipLayout.addDiyEmptyLayout(R.layout.widget_default_empty_view);
        tipLayout.setDiyLayoutEmptyText(R.id.tv_text, "暂时没有相关消息");
        // The button raises MainActivity.IS_CHANGE_HOME and then finishes every activity except
        // MainActivity.
        tipLayout.setDiyLayoutEmptyText(R.id.tv_do_text, "先到处逛逛吧>").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.IS_CHANGE_HOME = true;
                AppManager.getInstance().finishAllActivityExceptClsActivity(MainActivity.class);
            }
        });
        tipLayout.setDiyLayoutImageResource(R.id.iv_logo, R.drawable.img_chat);
        tipLayout.showLoading();
        messageList();
    }

    @Override
    public void initListener() {
        // Pull-down fetches again without the full loading overlay. Pull-up is left empty because
        // the list comes in one request.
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
                // the footer view sits past the last message
                if (position >= mData.size())
                    return;
                final MessageBean msg = mData.get(position);
                if (msg != null)
                    readMessage(msg);
            }
        });
    }

    /**
     * Marks one message read on the server by its id and, on success, updates that same bean so
     * its row redraws as read without a new fetch. Clicking an already read message sends the
     * request again; a failure only shows the error.
     */
    private void readMessage(final MessageBean msg) {
        MyHttpClient.sClient.createApi(UserApi.class)
                .readMessage(msg.id)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        //未读改为已读
                        msg.toUserMessageStatus.isRead = true;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                    }
                });
    }

    private void messageList() {
        MyHttpClient.sClient.createApi(UserApi.class)
                .messageList(1)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<MessageBean>>() {
                    @Override
                    public void success(List<MessageBean> response) {
                        // A null response and an empty one both show the empty view; mData is
                        // still cleared so no old rows remain.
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
     * The footer is inflated without a parent, so the root layout params in item_bottom_news are
     * not applied and the ListView supplies its own.
     */
    private View getBottomView() {
        return LayoutInflater.from(activity).inflate(R.layout.item_bottom_news, null);
    }
}
