/*
 * Application subclass that sets up the app's libraries once per process and keeps a static handle
 * to itself. A static block installs SmartRefreshLayout header and footer defaults when the class
 * loads. onCreate then starts networking, Hawk storage, push, image loading, file directories, the
 * chat SDK and sharing. The chat SDK is initialized from an app key and tenant id cached in Hawk,
 * or from a server fetch that caches them first. A chat connection listener clears the login keys
 * and returns to LoginActivity on disconnect code 206.
 */
package com.briroza.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.mob.MobSDK;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.ImBean;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.GlideUtil;
import com.obvira.util.SdCardUtil;
import com.obvira.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApplication mInstance;
    /**
     * Tied to the main looper so work posted from the chat connection callback runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //初始化刷新控件的头部和底部
    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                new DefaultRefreshHeaderCreator() {
                    // Runs for each new refresh layout and recolours the layout itself, not only
                    // the header it returns.
                    @Override
                    public RefreshHeader createRefreshHeader(
                            Context context,
                            RefreshLayout layout) {
                        // 全局设置主题颜色
                        layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                        //指定为经典Header
                        return new ClassicsHeader(context);
                    }
                });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(
                new DefaultRefreshFooterCreator() {
                    @Override
                    public RefreshFooter createRefreshFooter(
                            Context context,
                            RefreshLayout layout) {
                        //指定为经典Footer
                        return new ClassicsFooter(context).
                                setDrawableSize(20).setFinishDuration(0);
                    }
                });

        // This is a static field of the library, so the text applies to every ClassicsFooter in
        // the process; it is set when the class loads, before onCreate.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "~客官,我是有底线的哦~ ^_^";//没有更多数据时的文字提示
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MyHttpClient.initHttp(this);//初始化网络框架

        Hawk.init(this).build();//初始化hawk
        JPushInterface.setDebugMode(false); // 正式版的时候设置false，关闭调试
        JPushInterface.init(this);     		// 初始化极光推送
        GlideUtil.init(this);
        SdCardUtil.initFileDir(this);
        // Must stay after MyHttpClient.initHttp and Hawk.init, since it reads Hawk and may send a
        // request through MyHttpClient.sClient.
        initIMSDK();
        MobSDK.init(this);//初始化分享功能

        HXKFChatUtil.internetListener(new ChatClient.ConnectionListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected(int i) {
                // Only this code starts the logout path; any other code is ignored, and
                // onConnected does nothing.
                if (i == 206) {
                    //环信账号在其他设备登录的时候需要清除本地登录标识 并跳转到登录界面
                    Hawk.delete("token");
                    Hawk.delete("userId");
                    Hawk.delete("has_unread_message");

                    // The keys are removed before posting, so isLogin already returns false when
                    // LoginActivity opens; the UI steps are posted so they run on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            // Needed because the activity is started from the application context
                            // rather than from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Toast.makeText(MyApplication.this, "您已在其他设备登录，请注意账号安全", Toast.LENGTH_SHORT).show();
                            //注销环信账号
                            EventBus.getDefault().post(new EventCenter(EventBusConst.CART_CLEAR));
                            HXKFChatUtil.logout();

                            //关闭除了登录和主页的所有页面
                            AppManager.getInstance().finishAllActivityExceptParamActivity(LoginActivity.class, MainActivity.class);
                        }
                    });
                }
            }
        });
    }


    /**
     * 初始化IMSDK
     * 从sp里面读取配置  如果没有则从服务器拉 存到sp之后再初始化。
     * 存储的逻辑是 每天只拉一次。通过是否是新的一天来判断。
     */
    private void initIMSDK() {
        // Cached values are used only when isRequestToday is true and both values are non-empty;
        // an absent key reads as the empty default. Example: both keys are stored but
        // isRequestToday is false, so the config is fetched again.
        boolean requestToday = SharedPreferencesUtil.getInstance(this).isRequestToday();
        // These keys, including the capitals in im_TenantID, must match the ones written in
        // getImConfigFromServer.
        String im_appKey = Hawk.get("im_appKey","");
        String im_tenantId = Hawk.get("im_TenantID","");
        if (requestToday &&!TextUtils.isEmpty(im_appKey) && !TextUtils.isEmpty(im_tenantId)) {
            initImSDKByReadSp(im_appKey, im_tenantId);
        } else {
            //从服务器拉 保存到sp里面 再初始化
            getImConfigFromServer();
        }
    }

    /**
     * 根据从sp里面读取的appkey和tenantId去初始化imsdk
     */
    private void initImSDKByReadSp(String appKey, String tenantId) {
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey(appKey);
        options.setTenantId(tenantId);
        // UIProvider is set up only if ChatClient.init succeeds; a failure leaves both
        // uninitialized, with no retry here.
        if (ChatClient.getInstance().init(this, options))
            UIProvider.getInstance().init(this);
    }

    /**
     * 判断是否登录
     */
    public static final boolean isLogin() {
        // Checks only that a token key exists, not its value.
        return Hawk.contains("token");
    }

    /**
     * 从服务器获取im配置信息
     * 获取成功后，存到sp里面，再初始化im sdk
     */
    public void getImConfigFromServer() {
        // The call runs on an IO thread and its callbacks on the main thread, so the SDK init in
        // success happens on the UI thread.
        MyHttpClient.sClient.createApi(UserApi.class)
                .imConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallBack<ImBean>() {
                    @Override
                    public void success(ImBean bean) {
                        // If either value is empty, nothing is cached and the chat SDK stays
                        // uninitialized.
                        if (!TextUtils.isEmpty(bean.appkey) && !TextUtils.isEmpty(bean.tenantId)) {
                            Hawk.put("im_appKey", bean.appkey);
                            Hawk.put("im_TenantID", bean.tenantId);
                            initImSDKByReadSp(bean.appkey,bean.tenantId);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // Failure is only logged; nothing is cached or retried.
                        Log.i("MyApplication", "getImConfigFromServer fail: ");
                    }
                });
    }





}
