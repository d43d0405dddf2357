/*
 * Static helpers around a customer-service chat SDK that fetch its app key and tenant id from the
 * server, initialize the SDK, log in (registering when login fails), open ChatActivity, and read
 * or mark conversations. startSession opens the chat at once when a login is remembered. Otherwise
 * getImConfigFromServer loads the config, initializes the SDK, logs in with the stored userId and
 * a fixed password, and then runs a Runnable that opens the chat. login and registered call each
 * other, passing the same onLogin callbacks along: a failed login tries to create the account, and
 * a created account logs in again. The conversation helpers return 0 or do nothing while the SDK
 * has no chat manager.
 */
package com.briroza.mall.feature.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.orhanobut.hawk.Hawk;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.ImBean;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.LogUtil;
import com.obvira.util.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 环信客服登录 ，注册辅助类
 */

public class HXKFChatUtil {

    /**
     * Customer-service channel id handed to ChatActivity as extra_service_im_number.
     */
    public static final String IM_SERVICE_NUMBER = "kefuchannelimid_318049";

    /**
     * * registered 注册 * * @param userName * @param password
     **/
    public static void registered(final String userName, final String password, final Runnable... onLogin) {
        // On success it logs in again with the same credentials, so onLogin runs after a first
        // registration; a failure is only logged, and the callbacks never run.
        ChatClient.getInstance().createAccount(userName, password, new Callback() {
            @Override
            public void onSuccess() {
                login(userName, password, onLogin);
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("E/NewsCentreActivity", "注册失败 : " + message);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }


    /**
     * * 登录 * * @param userName * @param password
     * onLogin runs once the (asynchronous) login has succeeded.
     **/
    public static void login(final String userName, final String password, final Runnable... onLogin) {
        LogUtil.e("HXKFChatUtil", "userName = " + userName);

        // An empty user name or password returns before the SDK is called, so onLogin never runs.
        if (TextUtils.isEmpty(userName)) {
            LogUtil.i("HXKFChatUtil", "登录失败 :用户名不能为空 ");
            return;
        } else if (TextUtils.isEmpty(password)) {
            LogUtil.i("HXKFChatUtil", "登录失败 :密码不能为空 ");
            return;
        }
        try {
            ChatClient.getInstance().login(userName, password, new Callback() {
                @Override
                public void onSuccess() {
                    // onLogin is varargs, so calling login with no callbacks makes this loop do
                    // nothing.
                    for (Runnable r : onLogin) r.run();
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.e("E/HXKFChatUtil", "登录失败 : " + s);
                    // Any login error, not only an unknown account, leads to a registration
                    // attempt with the same credentials.
                    registered(userName, password, onLogin);
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
        } catch (Exception e) {
            // Exceptions thrown synchronously by the SDK's login call are logged and swallowed.
            LogUtil.e("E/HXKFChatUtil", "登录失败 : " + e);
        }
    }

    /**
     * * 退出登录 *
     **/

    public static void logout() {
        ChatClient.getInstance().logout(true, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e("E/HXKFChatUtil", "退出登录失败 : " + error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /**
     * * 当前用户是否登录 *
     **/
    public static boolean isLogin() {
        // Reports whether the SDK remembers an earlier login, which lets startSession skip
        // fetching the config.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * * 启动环信客服会话界面 *
     **/
    public static void startSession(final Activity activity) {
        if (HXKFChatUtil.isLogin()) {
            Jump2ChatActivity(activity);
        } else {
            getImConfigFromServer(activity, new Runnable() {
                @Override
                public void run() {
                    Jump2ChatActivity(activity);
                }
            });
        }
    }

    private static void Jump2ChatActivity(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("extra_service_im_number", IM_SERVICE_NUMBER);
        // Both the visitor name and the nickname come from the stored "user_name", with a default
        // name when none is stored.
        intent.putExtra("extra_visitor_info",
                ContentFactory.createVisitorInfo(null).name(Hawk.get("user_name", "默认名字")).nickName(Hawk.get("user_name", "默认名字")));
        activity.startActivity(intent);
    }

    /**
     * Starts the chat SDK with the server's settings and logs in; onLogin runs once logged in.
     */
    public static void getImConfigFromServer(final Activity activity, final Runnable onLogin) {
        // The request runs on the io scheduler and its results arrive on the main thread, where
        // the callbacks can show a Toast and start activities.
        MyHttpClient.sClient.createApi(UserApi.class).imConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallBack<ImBean>() {
                    @Override
                    public void success(ImBean response) {
                        // If either value is empty, nothing further happens: no SDK init, no
                        // login, no toast, and onLogin never runs.
                        if (!TextUtils.isEmpty(response.appkey
                        ) && !TextUtils.isEmpty(response.tenantId)) {
                            Hawk.put("im_appKey", response.appkey);
                            Hawk.put("im_TenantID", response.tenantId);
                            SharedPreferencesUtil.getInstance(activity).setTodayIsRequest();
                            // The SDK is initialized with the fetched key and tenant before login
                            // is called.
                            initHXSDK(response.appkey, response.tenantId);
                            // An empty default userId is rejected by login's empty check, so the
                            // chat does not open when no user id is stored.
                            login(Hawk.get("userId", ""), "123456", onLogin);
                        }
                    }

                    private void initHXSDK(String appkey, String tenantId) {
                        ChatClient.Options options = new ChatClient.Options();
                        options.setAppkey(appkey);
                        options.setTenantId(tenantId);
                        // UIProvider is initialized only when ChatClient.init reports success.
                        if (ChatClient.getInstance().init(activity, options)) {
                            UIProvider.getInstance().init(activity);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        Toast.makeText(activity, "会话失效，请重新登录后再次尝试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 启动环信客服会话界面
     *
     * @param activity
     * @param hasGoodsData
     * @param logo
     * @param title
     * @param price
     * @param oldPrice
     * @param goodsUrl
     */
    public static void startSession(final Activity activity, final boolean hasGoodsData, final String logo, final String title,
                                    final String price, final String oldPrice, final String goodsUrl, final String goodsId,
                                    final int type, final String activityId) {
        // Same flow as the one-argument startSession, but it also packs product details into
        // extras using the same keys that CustomChatFragment reads from its arguments.
        if (HXKFChatUtil.isLogin()) {
            Intent intent = new Intent(activity, ChatActivity.class);
            intent.putExtra("extra_service_im_number", IM_SERVICE_NUMBER);
            intent.putExtra("extra_visitor_info",
                    ContentFactory.createVisitorInfo(null)
                            .name(Hawk.get("user_name", "默认名字"))
                            .nickName(Hawk.get("user_name", "默认名字")));
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasGoodsData", hasGoodsData);
            bundle.putString("logo", logo);
            bundle.putString("title", title);
            bundle.putString("price", price);
            bundle.putString("oldPrice", oldPrice);
            bundle.putString("goodsUrl", goodsUrl);
            bundle.putString("goodsId", goodsId);
            bundle.putInt("type", type);
            bundle.putString("activityId", activityId);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            getImConfigFromServer(activity, new Runnable() {
                @Override
                public void run() {
                    // Runs this whole method again with the same arguments once login has
                    // succeeded.
                    startSession(activity, hasGoodsData, logo, title, price, oldPrice, goodsUrl, goodsId, type, activityId);
                }
            });
        }
    }

    public static void internetListener(ChatClient.ConnectionListener connectionListener) {
        ChatClient.getInstance().addConnectionListener(connectionListener);
    }

    public static void newsListener(ChatManager.MessageListener messageListener) {
        // When the chat manager does not exist yet, the listener is silently not added.
        if (ChatClient.getInstance().getChat() != null)
            ChatClient.getInstance().getChat().addMessageListener(messageListener);
    }

    /**
     * 获取未读消息数量
     *
     * @return
     */
    public static int getUnreadMsgCount(String id) {
        // 0 before chat init or before any conversation with that id.
        ChatManager chatManager = ChatClient.getInstance().getChat();
        Conversation conversation = chatManager == null ? null : chatManager.getConversation(id);
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /**
     * 设置消息全部已读
     *
     * @param id
     */
    public static void markAllMessagesAsRead(String id) {
        ChatManager chatManager = ChatClient.getInstance().getChat();
        Conversation conversation = chatManager == null ? null : chatManager.getConversation(id);
        // Does nothing when the chat manager or the conversation is missing.
        if (conversation != null) conversation.markAllMessagesAsRead();
    }

    /**
     * 在环信culture 中获取默认个人头像 和 nickName
     *
     * @param id
     */
    public static void getConversation(String id) {
        // Walks every message of the conversation; for each received one it reads ext "weichat",
        // then "agent", then the nickname and avatar.
        ChatManager chatManager = ChatClient.getInstance().getChat();
        if (null != chatManager) {
            if (chatManager.getConversation(id) != null) {
                Conversation conversation = chatManager.getConversation(id);
                //获取此会话的所有消息
                List<Message> messages = conversation.getAllMessages();
                for (Message msg : messages) {
                    if (msg.direct() == Message.Direct.RECEIVE) {
                        Map<String, Object> ext;
                        ext = msg.ext();
                        try {
                            // A missing or non-JSON "weichat" value raises an exception that the
                            // outer catch swallows, while missing agent keys raise JSONException
                            // in the inner catch.
                            JSONObject weichat = (JSONObject) ext.get("weichat");
                            JSONObject agent = null;
                            try {
                                agent = weichat.getJSONObject("agent");
                                String userNickname = agent.getString("userNickname");
                                String avatar = agent.getString("avatar");
                                LogUtil.e("NewsCentreActivity", "userNickname = " + userNickname);
                                LogUtil.e("NewsCentreActivity", "avatar = " + avatar);
                                // Each matching message overwrites these keys, so the stored
                                // values come from the last received message that carries them.
                                Hawk.put("avatar", avatar);
                                Hawk.put("userNickname", userNickname);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }
}
