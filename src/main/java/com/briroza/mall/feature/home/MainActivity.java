/*
 * Hosts the shop's bottom-tab screen: one container swaps among the home, category, center, cart
 * and mine fragments, each created once and then only shown or hidden. At start-up it picks the
 * first tab from the launch bundle and fires four independent requests: user info, cart count,
 * settings and document URLs. Most results are cached in Hawk or re-posted as EventBus events.
 * onEventComing turns those events back into UI changes, such as the cart badge, the center tab
 * icon or a jump to the home tab. The chat client's message listener is attached in initListener
 * and detached in onDestroy.
 */
package com.briroza.mall.feature.home;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.orhanobut.hawk.Hawk;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.CartApi;
import com.briroza.mall.api.CommonApi;
import com.briroza.mall.api.UserApi;
import com.briroza.mall.bean.CartDto;
import com.briroza.mall.bean.DocumentDto;
import com.briroza.mall.bean.PersonalBean;
import com.briroza.mall.bean.RecBigBean;
import com.briroza.mall.bean.SettingBean;
import com.briroza.mall.feature.cart.CartFragment;
import com.briroza.mall.feature.category.CategoryFragment;
import com.briroza.mall.feature.center.CenterFragment;
import com.briroza.mall.feature.im.HXKFChatUtil;
import com.briroza.mall.feature.mine.MineFragment;
import com.obvira.activity.BaseActivity;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.constant.HawkConst;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GetSystemUtils;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {

    @BindView(R.id.cb_home)
    CheckBox cbHome;
    @BindView(R.id.cb_category)
    CheckBox cbCategory;
    @BindView(R.id.cb_cart)
    CheckBox cbCart;
    @BindView(R.id.cb_center)
    CheckBox cbCenter;
    @BindView(R.id.cb_text_center)
    CheckBox cb_text_center;
    @BindView(R.id.cb_mine)
    CheckBox cbMine;

    /**
     * Class name of the fragment to open first, read from the launch bundle by onGetBundle; when
     * empty the home fragment is used.
     */
    private String fragment_tag;
    /**
     * Class name of the activity that launched this one; replaceFragment hands it to newly created
     * fragments as the "lastActivity" argument.
     */
    private String lastActivity;
    @BindView(R.id.iv_center)
    ImageView ivCenter;
    /**
     * Time of the last back press in epoch milliseconds. Starting at 0 makes the first press
     * always count as a first press.
     */
    private long lastTimePressed = 0;

    @BindView(R.id.tv_cart_num)
    TextView tvCartNum;
    /**
     * Static one-shot flag checked in onStart; when true the screen switches to the home tab and
     * the flag is reset to false.
     */
    public static boolean IS_CHANGE_HOME = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // On MIUI systems, asks for dark status-bar text; the result of the call is not checked.
        if (GetSystemUtils.getSystem().equals("sys_miui")) {
            setMiuiStatusBar(activity, true);
        }

        // This relies on onGetBundle having filled fragment_tag before this runs. Only the cart
        // tag also resets the tab checkboxes; any other tag just swaps the fragment.
        if (!TextUtils.isEmpty(fragment_tag)){
            if (fragment_tag.equals(CartFragment.class.getName())){
                cbCenter.setChecked(false);
                cb_text_center.setChecked(false);
                cbCart.setChecked(true);
                cbHome.setChecked(false);
                cbMine.setChecked(false);
                cbCategory.setChecked(false);
            }
            replaceFragment(fragment_tag);
        }else {
            replaceFragment(HomeFragment.class.getName());
        }
        // The four requests are independent and may complete in any order; none depends on
        // another's result.
        getUserInfo();

        getCartNum();
        getSetting();
        getDocumentUrlFromNet();
    }

    /**
     * Caches the customer-service phone under "Customer_Service_Phone" only when the server
     * returns a non-empty one, so an earlier cached value survives an empty reply. Failures are
     * only logged.
     */
    private void getSetting() {
        MyHttpClient.sClient.createApi(CommonApi.class)
                .setting()
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<SettingBean>() {
                    @Override
                    public void success(SettingBean response) {
                        if (response != null && !TextUtils.isEmpty(response.phone)) {
                            Hawk.put("Customer_Service_Phone", response.phone);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        LogUtil.e("MainActivity", "Setting接口：" + errCode + errStr);
                    }
                });
    }
    /**
     * Starts MainActivity with the given fragment class name as the tab to open. The bundle keys
     * match the ones onGetBundle reads, and the caller's class name travels along as lastActivity.
     */
    public static void openFragment(@NonNull BaseActivity activity, String tag){
        Bundle bundle = new Bundle();
        bundle.putString("fragment_tag", tag);
        bundle.putString("lastActivity", activity.getClass().getName());
        activity.startActivity(bundle, MainActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        fragment_tag = bundle.getString("fragment_tag");
        lastActivity = bundle.getString("lastActivity");
    }

    //请求购物车数量
    private void getCartNum() {
        MyHttpClient.sClient.createApi(CartApi.class)
                .getCartList()
                .compose(activity.applySchedulers())
                .subscribe(new RequestCallBack<CartDto>() {
                    @Override
                    public void success(CartDto response) {
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.CART_UPDATE, response.quantity));
                    }

                    @Override
                    public void fail(int errorCode, String msg) {
                    }
                });
        
    }

    // 获取用户个人信息
    private void getUserInfo() {
        MyHttpClient.sClient.createApi(UserApi.class)
                .personalCenter()
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<PersonalBean>() {
                    @Override
                    public void success(PersonalBean response) {
                        if (response.userinfo != null){
                            HXKFChatUtil.login(response.userinfo.userId, "123456");

                            Hawk.put("userId", response.userinfo.userId);
                            Hawk.put("phone", response.userinfo.userName);

                            Hawk.put("user_avatar", response.userinfo.userImg);
                            Hawk.put("user_name", response.userinfo.nickName);
                        }
                        if (response.unreadMessageCount > 0){
                            Hawk.put("has_unread_message", true);
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.NEW_MESSAGE));
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        LogUtil.e("MainActivity", "getUser():" + errCode + errStr);
                        Hawk.delete("token");
                    }
                });
        // Registers a connection listener whose callbacks do nothing; it is registered regardless
        // of how the user-info request ends.
        HXKFChatUtil.internetListener(new ChatClient.ConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int i) {
            }
        });
    }
    /**
     * Incoming chat messages are turned into a NEW_MESSAGE event without looking at the message
     * list. The other three callbacks only log.
     */
    private ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {

        @Override
        public void onMessage(List<Message> list) {
            LogUtil.e("MainActivity", "onMessage");
            EventBus.getDefault().post(new EventCenter<>(EventBusConst.NEW_MESSAGE));
        }

        @Override
        public void onCmdMessage(List<Message> list) {
            LogUtil.e("MainActivity", "onCmdMessage");

        }

        @Override
        public void onMessageStatusUpdate() {
            LogUtil.e("MainActivity", "onMessageStatusUpdate");

        }

        @Override
        public void onMessageSent() {
            LogUtil.e("MainActivity", "onMessageSent");

        }
    };

    /**
     * Caches four document URLs from the server under their HawkConst keys, overwriting any
     * earlier values. Failures are only logged and leave the old values in place.
     */
    private void getDocumentUrlFromNet() {
        MyHttpClient.sClient.createApi(CommonApi.class)
                .document()
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<DocumentDto>() {
                    @Override
                    public void success(DocumentDto response) {
                        Hawk.put(HawkConst.URL_WALLET, response.getWallet());
                        Hawk.put(HawkConst.URL_REAL_NAME_IMG, response.getRealNameImg());
                        Hawk.put(HawkConst.URL_QUESTION, response.getQuestion());
                        Hawk.put(HawkConst.URL_COUPON, response.getCoupon());
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        LogUtil.e("MainActivity", "Document接口：" + errCode + errStr);
                    }
                });
    }

    /**
     * Looks up a fragment by its tag, which is also its class name. If none exists yet, the class
     * is created by reflection with a no-argument constructor, given lastActivity as an argument,
     * and added to the container under that tag. The new fragment is not yet in getFragments when
     * the loop runs, so it is neither shown nor hidden, while every other fragment is hidden. If
     * creation throws, the trace is printed and nothing is added. commitAllowingStateLoss lets
     * this run after the state is saved without throwing, at the cost of the change possibly being
     * lost on restore.
     */
    protected void replaceFragment(String tag) {
        //通过标记找fragment
        Fragment tempFragment = getSupportFragmentManager().findFragmentByTag(tag);
        //拿到一个带有生命周期的fragment事务对象
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //如果不存在
        if (tempFragment == null) {
            try {
                tempFragment = (Fragment) (Class.forName(tag).newInstance());
                if (!TextUtils.isEmpty(lastActivity)){
                    Bundle setargs = new Bundle();
                    setargs.putString("lastActivity", lastActivity);
                    tempFragment.setArguments(setargs);
                }


                transaction.add(R.id.fragment, tempFragment, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment.getTag().equals(tag)) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each tab click checks only its own checkbox and clears the others before swapping fragments.
     * The center tab has three touch targets: the layout, the icon box and the label box. All of
     * them check both center boxes.
     */
    @OnClick({R.id.cb_home, R.id.cb_category,  R.id.ll_center, R.id.cb_center ,R.id.cb_text_center, R.id.cb_cart, R.id.cb_mine})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_home:
                cbHome.setChecked(true);
                cbCenter.setChecked(false);
                cb_text_center.setChecked(false);
                cbCart.setChecked(false);
                cbMine.setChecked(false);
                cbCategory.setChecked(false);

                replaceFragment(HomeFragment.class.getName());
                break;
            case R.id.cb_category:
                cbCenter.setChecked(false);
                cb_text_center.setChecked(false);
                cbCart.setChecked(false);
                cbHome.setChecked(false);
                cbMine.setChecked(false);
                cbCategory.setChecked(true);


                replaceFragment(CategoryFragment.class.getName());
                break;
            case R.id.ll_center:
            case R.id.cb_center:
            case R.id.cb_text_center:
                cbCart.setChecked(false);
                cbHome.setChecked(false);
                cbMine.setChecked(false);
                cbCategory.setChecked(false);
                cbCenter.setChecked(true);
                cb_text_center.setChecked(true);

                replaceFragment(CenterFragment.class.getName());
                break;
            case R.id.cb_cart:
                cbCenter.setChecked(false);
                cb_text_center.setChecked(false);
                cbCart.setChecked(true);
                cbHome.setChecked(false);
                cbMine.setChecked(false);
                cbCategory.setChecked(false);
                replaceFragment(CartFragment.class.getName());
                break;
            case R.id.cb_mine:
                cbCenter.setChecked(false);
                cb_text_center.setChecked(false);
                cbCart.setChecked(false);
                cbHome.setChecked(false);
                cbMine.setChecked(true);
                cbCategory.setChecked(false);
                replaceFragment(MineFragment.class.getName());
                break;
        }
    }

    // 小米手机顶部中间黑体字
    private boolean setMiuiStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * The event codes and what they do: SET_HOME_FRAGMENT selects the home tab.
     * UP_DATA_CENTER_ICON swaps the center checkbox for a loaded image and label. CART_UPDATE
     * redraws the badge. CART_CLEAR hides it.
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.SET_HOME_FRAGMENT) {
            replaceFragment(HomeFragment.class.getName());
            cbHome.setChecked(true);
            cbCategory.setChecked(false);
            cbMine.setChecked(false);
            cbCart.setChecked(false);
            cbCenter.setChecked(false);
            cb_text_center.setChecked(false);
        } else if (eventCenter.getEventCode() == EventBusConst.UP_DATA_CENTER_ICON) {
            if (eventCenter.getData() != null) {
                // The event data must be a RecBigBean.SpecialImgs, or the cast throws. Without an
                // icon, the center tab is left as it is.
                RecBigBean.SpecialImgs appimgs = (RecBigBean.SpecialImgs) eventCenter.getData();
                if (!StringUtil.isEmpty(appimgs.icon)) {
                    cb_text_center.setText(appimgs.name);
                    ivCenter.setVisibility(View.VISIBLE);
                    cbCenter.setVisibility(View.GONE);
                    GlideUtil.loadUndistorted(appimgs.icon, ivCenter);
                }
            }
        } else if (eventCenter.getEventCode() == EventBusConst.CART_UPDATE) {
            if (eventCenter.getData() != null) {
                // The data must be an Integer for this unboxing cast. Examples: 5 shows "5", 150
                // shows "99+", and 0 or a negative value hides the badge.
                int redDotNum = (int) eventCenter.getData();
                if (redDotNum > 0) {
                    tvCartNum.setVisibility(View.VISIBLE);
                    if (redDotNum < 100) {
                        tvCartNum.setText(String.valueOf(redDotNum));
                    } else {
                        tvCartNum.setText("99+");
                    }
                } else {
                    tvCartNum.setVisibility(View.GONE);
                }
            }
        } else if (eventCenter.getEventCode() == EventBusConst.CART_CLEAR) {
            tvCartNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses less than 1000 ms apart exit. For example, a press at t=0 and another at
        // t=600 ms finishes the activity. A second press at t=1500 ms only shows the hint again
        // and restarts the window.
        if (System.currentTimeMillis() - lastTimePressed < 1000) {
            finishSimple();
        } else {
            lastTimePressed = System.currentTimeMillis();
            showMessage(getString(R.string.press_again_to_exit));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is reset after use, so each setting of IS_CHANGE_HOME triggers only one switch
        // to home.
        if (IS_CHANGE_HOME){
            replaceFragment(HomeFragment.class.getName());
            cbHome.setChecked(true);
            cbCategory.setChecked(false);
            cbMine.setChecked(false);
            cbCart.setChecked(false);
            cbCenter.setChecked(false);
            cb_text_center.setChecked(false);
            IS_CHANGE_HOME = false;
        }

    }

    @Override
    public void initListener() {
        // The message listener is attached only when the chat client is already logged in at this
        // point.
        if (HXKFChatUtil.isLogin()){
            LogUtil.e("MainActivity", "newsListener");
            HXKFChatUtil.newsListener(messageListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unread flag is dropped on destroy only for a logged-in user. The chat listener is
        // removed only if the chat manager exists.
        if (MyApplication.isLogin()){
            Hawk.delete("has_unread_message");
        }
        if (ChatClient.getInstance().getChat() != null) {
            ChatClient.getInstance().getChat().removeMessageListener(messageListener);
        }
    }
}
