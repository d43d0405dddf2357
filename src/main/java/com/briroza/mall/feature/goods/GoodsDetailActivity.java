/*
 * Shows one product's detail page and serves as the IGoodsView side of GoodsPresenter. The static
 * launchers pack a detail type and ids into a Bundle, and onGetBundle unpacks them. initActivity
 * then builds the presenter, share dialog and recommendation adapter before displayLayoutByType
 * lays out the screen and, for normal and special types, asks the presenter for the detail. The
 * view setters receive prices, SKU data, comments, banners and the lower tab pages; several of
 * them lazily create the one SKUDialog that the bottom buttons open in modes 1, 2 or 3. The cart
 * count reaches the badge as a CART_UPDATE event, and onActivityResult reopens the SKU dialog
 * after an order screen returns OK.
 */
package com.briroza.mall.feature.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.tauth.Tencent;
import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.api.CartApi;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.CartDto;
import com.briroza.mall.bean.ProductBean;
import com.briroza.mall.bean.goodsdetail.ProductPrams;
import com.briroza.mall.bean.goodsdetail.Skus;
import com.briroza.mall.bean.goodsdetail.SpecificationItem;
import com.briroza.mall.feature.auth.LoginActivity;
import com.briroza.mall.feature.cart.CartFragment;
import com.briroza.mall.feature.home.MainActivity;
import com.briroza.mall.feature.share.ThirdShareDialog;
import com.briroza.mall.widget.HScrollView;
import com.briroza.mall.widget.RatingBar;
import com.briroza.mall.widget.ScrollLayout;
import com.briroza.mall.widget.TimeTextView;
import com.briroza.mall.widget.addresspicker.AddressPickerView;
import com.obvira.activity.BaseActivity;
import com.obvira.activity.ImageActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.adapter.ViewPagerAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.NumberUtil;
import com.obvira.util.StringUtil;
import com.obvira.widget.DeleteTextView;
import com.obvira.widget.GoodsBannerView;
import com.obvira.widget.MyCircleImageView;
import com.obvira.widget.NGridView;
import com.obvira.widget.TipLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * description:商品详情
 */

public class GoodsDetailActivity extends BaseActivity implements IGoodsView {
    /**
     * Detail types are stored in the Bundle under "type". The type decides which ids onGetBundle
     * reads, and for 1 and 4 it also decides what displayLayoutByType shows and whether a fetch
     * starts.
     */
    public static final int TYPE_NORMAL_DETAIL = 1;//普通商品详情
    public static final int TYPE_SECKILL_DETAIL = 2;//秒杀商品详情
    public static final int TYPE_GROUP_DETAIL = 3;//团购商品详情
    public static final int TYPE_SPECIAL_DETAIL = 4;//专场商品详情

    /**
     * Request code for an order screen started from here. When that screen returns RESULT_OK,
     * onActivityResult reopens the SKU dialog so the user can pick again.
     */
    public static final int REQUEST_CODE_DO_ORDER = 555;
    /**
     * Static, so the first initActivity that finds it null creates the Tencent instance and later
     * instances of this screen reuse it. The QQ share and onActivityResult both depend on it.
     */
    private static Tencent mTencent;

    @BindView(R.id.ll_default_title)
    LinearLayout llDefaultTitle;
    @BindView(R.id.sl_root)
    ScrollLayout slRoot;
    @BindView(R.id.bannerView)
    GoodsBannerView bannerView;  //商品图片轮播
    @BindView(R.id.ll_distribution)
    LinearLayout llDistribution;
    @BindView(R.id.ll_they_say)
    LinearLayout llTheySay;
    @BindView(R.id.ll_they_say_children)
    LinearLayout llTheySayChildren;
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.ll_default_bottom)
    LinearLayout llDefaultBottom;
    @BindView(R.id.rl_seckill_layout)
    RelativeLayout rlSeckillLayout;
    @BindView(R.id.ll_about_rec)
    LinearLayout llAboutRec;
    @BindView(R.id.gridView)
    NGridView gridView;
    @BindView(R.id.tv_already_choose)
    TextView tvAlreadyChoose;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.btn_mm)
    Button btnMm;
    @BindView(R.id.btn_collection)
    Button btnCollection;
    @BindView(R.id.btn_add_to_cart)
    Button btnAddToCart;
    @BindView(R.id.btn_buy_now)
    Button btnBuyNow;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.sv_first)
    NestedScrollView svFirst;
    @BindView(R.id.theySayFlexboxLayout)
    FlexboxLayout theySayFlexboxLayout;
    @BindView(R.id.hScrollView)
    HScrollView hScrollView;
    @BindView(R.id.rl_service)
    RelativeLayout rlService;
    @BindView(R.id.ll_add_comment)
    LinearLayout llAddComment;
    @BindView(R.id.iv_all_say)
    ImageView ivAllSay;
    @BindView(R.id.tv_all_comment)
    TextView tvAllComment;
    @BindView(R.id.iv_service)
    ImageView ivService;
    @BindView(R.id.iv_head)
    MyCircleImageView ivHead;
    @BindView(R.id.tv_comment_name)
    TextView tvCommentName;
    @BindView(R.id.ratingbar)
    RatingBar ratingbar;
    @BindView(R.id.tv_comment_content)
    TextView tvCommentContent;
    @BindView(R.id.tv_comment_time)
    TextView tvCommentTime;
    @BindView(R.id.tv_keyword)
    TextView tvKeyword;
    @BindView(R.id.tv_arrive_date)
    TextView tvArriveDate;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.add_comment_gridView)
    NGridView addCommentGridView;
    @BindView(R.id.tv_add_comment_content)
    TextView tvAddCommentContent;
    @BindView(R.id.tv_add_comment_date)
    TextView tvAddCommentDate;
    @BindView(R.id.tv_add_comment_time)
    TextView tvAddCommentTime;
    @BindView(R.id.ll_point_layout)
    LinearLayout llPointLayout; // 点ll
    @BindView(R.id.rl_goods_msg)
    RelativeLayout rlGoodsMsg; // 包括备货方式，商品关键字，配送时间
    @BindView(R.id.ll_sku)
    LinearLayout llSku; // sku
    @BindView(R.id.ll_alone_buy_btn) LinearLayout llAloneBuyBtn;
    @BindView(R.id.ll_x_persion_group_btn)LinearLayout llXPersionGroupBtn;
    @BindView(R.id.tv_x_price) TextView tvXPrice;
    @BindView(R.id.tv_x_group) TextView tvXGroup;
    @BindView(R.id.tv_alone_buy_pri) TextView tvAloneBuyPri;
    @BindView(R.id.rl_nomal_detail_pri)RelativeLayout rlNomalDetailPri;
    @BindView(R.id.tv_seckill_pri_or_group_pri)TextView tvSeckillPriOrGroupPri;
    @BindView(R.id.tv_seckill_or_group_pri)TextView tvSeckillOrGroupPri;
    @BindView(R.id.tv_alrady_seckill_num)TextView tvAlradySeckillNum;
    @BindView(R.id.timeTextView)TimeTextView timeTextView;
    @BindView(R.id.tv_default_centre_text) TextView tvDefaultCentreText;
    @BindView(R.id.ll_promotions)LinearLayout llPromotions;
    @BindView(R.id.tv_name)TextView tvName;
    @BindView(R.id.tv_des)TextView tvDes;
    @BindView(R.id.tv_sku)TextView tvSku;
    @BindView(R.id.tv_area_to_area)TextView tvAreaToArea;
    @BindView(R.id.tv_promotions)TextView tvPromotions;
    @BindView(R.id.tv_price_prefix)TextView tvPricePrefix;
    @BindView(R.id.tv_new_pri)TextView tvNewPri;
    @BindView(R.id.tv_old_pri)DeleteTextView tvOldPri;
    @BindView(R.id.tv_image_text)TextView tvImageText;
    @BindView(R.id.tv_src_pri) DeleteTextView tvSrcPri;//老用户价
    @BindView(R.id.tv_they_say)TextView tvTheySay;  //他们都这么说(条数)

    @BindView(R.id.tv_unread_num)TextView tv_unread_num;
    @BindView(R.id.tv_shareGift)TextView tv_shareGift;
    @BindView(R.id.btn_sold_out)Button btnSoldOut;
    @BindView(R.id.ll_freight) LinearLayout ll_freight;
    @BindView(R.id.ll_cart)LinearLayout llCart;

    /**
     * Both drawables are loaded and given bounds once, on the first setCollectionDrawable call,
     * then swapped on every later call.
     */
    private Drawable collectionDrawable, unCollectionDrawable; //收藏Drawable,未收藏Drawable
    /**
     * Created by whichever SKU setter runs first. The cart, buy-now, group, SKU-row and
     * activity-result paths all share this one instance.
     */
    private SKUDialog skuDialog; //sku弹窗
    private GoodsDetailServiceIntroDialog serviceIntroDialog; //服务介绍弹窗
    private ThirdShareDialog shareDialog; //分享弹窗
    private ExplainDialog frightExlainDialog;
    /**
     * displayLayoutByType fills this list, and initButton3Tab hands it to the tab layout.
     * displayLayoutByType must therefore run before initButton3Tab, and the titles must line up
     * one-to-one with fragmentList.
     */
    private List<String> titles;
    private QuickAdapter<ProductBean> aboutRecAdapter; //猜你喜欢
    private ViewPagerAdapter adapter;
    /**
     * initButton3Tab appends to this list: web detail first, then parameters, then hot goods for
     * normal and special types.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String goodsId;//商品id
    /**
     * Starts as "" so the presenter calls that take it get an empty string rather than null for
     * types that never set it.
     */
    private String activityId = ""; //活动id
    private String groupActivityId;
    /**
     * Origin shown before " 至 " in the route text; setDeliveryPlace sets it and the address picker
     * reuses it.
     */
    private String deliveryPlace = ""; //所在地
    // A point for the decimals in every locale: it parses the server's prices such as "399.00".
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    private String goodsSpecId;
    /**
     * Replaced in onGetBundle. Every type-based branch in this class reads it: the layout, reload,
     * tabs, buttons and activity result.
     */
    private int type = TYPE_NORMAL_DETAIL;
    /**
     * Pattern for the additional-comment time; addItionalEvalTime formats epoch milliseconds with
     * it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private String specId = ""; // 专场活动商品的specId
    private boolean isFirstLoading = true; //是否是第一次打开
    private String mailRule = "";
    /**
     * Filled by setShareUrl. onClick swaps in a fixed fallback address when it is still empty at
     * share time.
     */
    private String shareUrl = ""; //分享地址
    private String shareTitle; //分享标题
    private String shareDes; //分享描述
    private String shareImg = ""; //分享图片
    /**
     * Chooses which price setter writes tvNewPri: setNewPrice when true, setPrice when false. So
     * whichever of the two is called, at most one changes the text.
     */
    private boolean isNewComing;//是否是新人商品
    private boolean isSetStatusBarSuccess = false;
    private GoodsPresenter mPresenter;

    /**
     * Sends type 1 with only goodsId. Recommendation items and hot-sale taps also use it to open
     * another product in a new instance of this screen.
     */
    public static void openNormalDetail(@NonNull BaseActivity activity, String goodsId) {
        LogUtil.e("GoodsDetailActivity", "打开普通商品详情");
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_NORMAL_DETAIL);
        bundle.putString("goodsId", goodsId);
        activity.startActivity(bundle, GoodsDetailActivity.class);
    }

    //打开新人专场
    public static void openNewSpecialDetail(@NonNull BaseActivity activity, String goodsId, boolean isNewComing) {
        // Still uses TYPE_NORMAL_DETAIL, so the layout and tabs match a normal product. Only
        // isNewComing differs: it switches the price to the new-user label and is passed to
        // getNormalDetailFromServer.
        LogUtil.e("GoodsDetailActivity", "打开新人专场商品详情");
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_NORMAL_DETAIL);
        bundle.putString("goodsId", goodsId);
        bundle.putBoolean("isNewComing", isNewComing);
        activity.startActivity(bundle, GoodsDetailActivity.class);
    }


    /**
     * A seckill detail carries activityId and goodsSpecId but no goodsId. goodsId stays null, and
     * the SKU dialog is created with that null.
     */
    public static void openSeckillDetail(@NonNull BaseActivity activity, String activityId, String goodsSpecId) {
        LogUtil.e("GoodsDetailActivity", "打开秒杀商品详情");
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_SECKILL_DETAIL);
        bundle.putString("activityId", activityId);
        bundle.putString("goodsSpecId", goodsSpecId);
        activity.startActivity(bundle, GoodsDetailActivity.class);
    }

    /**
     * A group detail carries only groupActivityId. Every other id field keeps its default.
     */
    public static void openGroupDetail(@NonNull BaseActivity activity, String groupActivityId) {
        LogUtil.e("GoodsDetailActivity", "打开团购商品详情");
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_GROUP_DETAIL);
        bundle.putString("groupActivityId", groupActivityId);
        activity.startActivity(bundle, GoodsDetailActivity.class);
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        // If the Bundle has no "type", getInt returns 0. Zero matches none of the typed branches,
        // so it takes the final else and reads goodsId like a normal detail.
        type = bundle.getInt("type");
        if (type == TYPE_SECKILL_DETAIL) {
            activityId = bundle.getString("activityId");
            goodsSpecId = bundle.getString("goodsSpecId");
        } else if (type == TYPE_GROUP_DETAIL) {
            groupActivityId = bundle.getString("groupActivityId");
        } else if(type == TYPE_SPECIAL_DETAIL) {
            goodsId = bundle.getString("goodsId");
            activityId = bundle.getString("activityId");
            // Defaults to "" so specId stays non-null even when the caller did not send it.
            specId = bundle.getString("specId","");
        } else {
            // Covers type 1 and any unknown value. Only this branch reads isNewComing, so the
            // new-user flag is ignored for every other type.
            goodsId = bundle.getString("goodsId");
            isNewComing = bundle.getBoolean("isNewComing");
            LogUtil.e("GoodsDetailActivity","onGetBundle goodsId = "+goodsId);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // The presenter must exist before displayLayoutByType runs, because that method starts the
        // fetch through it.
        mPresenter = new GoodsPresenter(this);
        setTitleBar("商品详情");
        // Retry refetches only for normal and special types, through the same call as the first
        // load. For other types the reload tap does nothing.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                switch (type) {
                    case TYPE_NORMAL_DETAIL:
                    case TYPE_SPECIAL_DETAIL:
                        if (mPresenter != null) {
                            mPresenter.getNormalDetailFromServer(goodsId, isNewComing);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        // Each platform callback reads shareTitle, shareUrl, shareDes and shareImg when the button
        // is tapped. The values onClick sets just before show() are the ones that get shared.
        shareDialog = new ThirdShareDialog(activity) {

            @Override
            public void sinaOnClick() {
                shareDialog.shareSina(shareTitle, shareUrl, shareDes);
            }

            @Override
            public void weChatOnClick() {
                shareDialog.shareWeChat(shareTitle, shareUrl, shareDes, shareImg);
            }

            @Override
            public void friendsOnClick() {
                shareDialog.shareWeChatMoment(shareTitle, shareUrl, shareDes, shareImg);

            }

            @Override
            public void qqOnClick() {
                // The QQ share needs the shared Tencent instance. Its result comes back through
                // onActivityResult.
                shareDialog.shareQQ(shareTitle, shareUrl, shareDes, mTencent);
            }
        };
        // The adapter must exist before displayLayoutByType starts the fetch, because
        // setCollocationsData fills aboutRecAdapter when the data arrives.
        initAdapter();
        displayLayoutByType();
        // The bottom bar stays hidden and its buttons disabled until setButtonEnable(true) is
        // called.
        setButtonEnable(false);
        // The cart count is requested only for logged-in users. Otherwise the badge keeps its
        // layout state.
        if (MyApplication.isLogin()) {
            getCartNum();
        }
    }



    /**
     * 初始化adapper
     */
    private void initAdapter() {
        // One cell of the "guess you like" strip: thumbnail, name, retail price and market price.
        aboutRecAdapter = new QuickAdapter<ProductBean>(activity, R.layout.item_goods_detail_about_rec) {
            @Override
            protected void convert(BaseAdapterHelper helper, final ProductBean item) {
                ImageView imageView = helper.getView(R.id.iv_goods);
                GlideUtil.loadUndistorted(item.thumbnail, imageView);
                helper.setText(R.id.tv_name, item.name);
                try {
                    // Prices are parsed, then reformatted to two decimals; for example "399"
                    // becomes 399 and then "¥399.00". If price fails to parse, neither price line
                    // is set. If only marketPrice fails, the retail price is set but the market
                    // price is not.
                    helper.setText(R.id.tv_new_pri, "¥" + decimalFormat.format(decimalFormat.parse(item.price)));//设置零售价
                    helper.setText(R.id.tv_old_pri, "¥" + decimalFormat.format(decimalFormat.parse(item.marketPrice)));//设置市场价格
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Tapping a cell opens that product as a new normal detail screen on top of this
                // one.
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openNormalDetail(activity, item.id);
                    }
                });
            }
        };
    }

    //获取购物车数量
    private void getCartNum() {
        // The cart list is fetched only to read its quantity. applySchedulers from the base
        // activity handles threading for the callback.
        MyHttpClient.sClient.createApi(CartApi.class).getCartList()
                .compose(activity.applySchedulers())
                .subscribe(new RequestCallBack<CartDto>() {
                    @Override
                    public void success(CartDto response) {
                        // CART_UPDATE is the cart-count event. onEventComing in this activity turns it
                        // into the badge on the cart entry.
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.CART_UPDATE, response.quantity));
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                    }
                });
    }

    @Override
    public void initListener() {
        // 切换 上拉查看图文详情....下拉返回商品信息
        slRoot.setOnClosedStatusListener(new ScrollLayout.OnClosedStatusListener() {
            @Override
            public void onClosedStatus(boolean isClosed) {
                if (isClosed) {
                    tvDefaultCentreText.setText("上拉查看图文详情");
                } else {
                    tvDefaultCentreText.setText("下拉回到商品信息");
                }
            }
        });

        // 顶部标题刚开始是透明的
        tvTitle.setTextColor(tvTitle.getTextColors().withAlpha(0));
        // mutate() gives this view its own drawable state, so the alpha changes here do not reach
        // other views that share the same background.
        llDefaultTitle.getBackground().mutate().setAlpha(0);

        // scrollView 滚动监听的相应的回调
        svFirst.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha grows at half the scroll distance and caps at 255. For example, scrollY
                // 100 gives alpha 50, while scrollY 510 gives 255 and takes the else branch.
                if (scrollY / 2 < 255) {
                    tvTitle.setTextColor(tvTitle.getTextColors().withAlpha(scrollY / 2));
                    llDefaultTitle.getBackground().mutate().setAlpha(scrollY / 2);
                } else {
                    tvTitle.setTextColor(tvTitle.getTextColors().withAlpha(255));
                    llDefaultTitle.getBackground().mutate().setAlpha(255);
                }
            }
        });

    }

    @Override
    public void setButtonEnable(boolean isEnable) {
        // Visibility and enabled state change together, so the bar is either hidden and inert or
        // shown and tappable.
        if (isEnable) {
            llDefaultBottom.setVisibility(View.VISIBLE);
        } else {
            llDefaultBottom.setVisibility(View.GONE);
        }
        btnCollection.setEnabled(isEnable);
        btnAddToCart.setEnabled(isEnable);
        btnBuyNow.setEnabled(isEnable);
    }

    @Override
    public void setScrollRoot(int x, int y) {
        // Scrolls the two-part root layout directly, for example to bring the user back to the
        // product section.
        slRoot.scrollTo(x,y);
    }

    @Override
    public void showLoading() {
        tipLayout.showLoading();
    }

    @Override
    public void showContent() {
        tipLayout.showContent();
    }

    @Override
    public void showNetError() {
        tipLayout.showNetError();
    }

    @Override
    public void showLoadingTransparent() {
        tipLayout.showLoadingTransparent();
    }

    @Override
    public void setShareUrl(String url) {
        shareUrl = url;
    }

    @Override
    public void addLatestOrderBarrageView(String headUrl, String message) {
        // Each call adds one more slide of head image and message to the flipper.
        // removeLatestOrderBarrageView clears all of them at once.
        viewFlipper.addView(getMessageItem(headUrl, message));
    }

    @Override
    public void removeLatestOrderBarrageView() {
        viewFlipper.removeAllViews();
    }

    @Override
    public void setLatestOrderBarrageVisibility(int visibility) {
        viewFlipper.setVisibility(visibility);
    }

    @Override
    public void startBannerView(String[] imageUrls) {
        // The page dots are drawn into llPointLayout using the checked and unchecked indicator
        // icons.
        bannerView.start(this, imageUrls, null, 4000, llPointLayout, R.drawable.icon_indicator_check, R.drawable.icon_indicator_uncheck);
    }

    @Override
    public void setBannerClick(final ArrayList<String> urls) {
        // A tapped banner opens the full-screen image viewer at that index, with the whole url
        // list so the user can swipe.
        bannerView.setOnItemClickListener(new GoodsBannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                ImageActivity.open(activity, curIndex, urls);
            }
        });
    }

    @Override
    public void setNewPrice(String newPrice) {
        // Writes only for new-user products and also changes the prefix label. After
        // NumberUtil.string2Double, two decimals are kept, so "128.5" shows as 128.50.
        if(isNewComing) {
            tvPricePrefix.setText("新人价 ¥");
            tvNewPri.setText(decimalFormat.format(NumberUtil.string2Double(newPrice)));
        }
    }

    @Override
    public void setOldPrice(String oldPrice) {
        // Same two-decimal formatting as the new price. For example, 200 shows as 200.00 in the
        // struck-through text.
        tvOldPri.setText(decimalFormat.format(NumberUtil.string2Double(oldPrice)));
    }

    @Override
    public void setGoodsName(String name) {
        tvName.setText(name);
    }

    @Override
    public void setGoodsDescribe(String describe) {
        // An empty description also hides the line. onClick then reads "" from it as the share
        // description.
        if (!TextUtils.isEmpty(describe)) {
            tvDes.setText(describe);
        } else {
            tvDes.setText("");
            tvDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGoodsDetailServiceIntroDialog(String ruleDescription) {
        // A new dialog replaces any earlier one. rl_service taps show whichever was built last.
        serviceIntroDialog = new GoodsDetailServiceIntroDialog<>(activity, ruleDescription);
    }

    @Override
    public void loadServiceRuleImage(String url) {
        GlideUtil.loadUndistorted(url,ivService);
    }

    @Override
    public void setSku(String specInfo) {
        tvSku.setText(specInfo);
    }

    @Override
    public void setSkuDialogIsAbroadDeliver(boolean isAbroadDeliver) {
        // Each SKU setter that might run first creates the dialog with the goodsId current at that
        // moment.
        if(skuDialog == null) {
            skuDialog = new SKUDialog(activity, goodsId);
        }
        skuDialog.isAbroadDeliver(isAbroadDeliver); //是否是直邮商品,true-是直邮
    }

    @Override
    public void setSkuData(List<SpecificationItem> skuBeanList, List<Skus> matchingBeanList, String imageUrl,
                           String pri, String taxPri, String taxDes, int store, String skuId, int maxPurchaseNum, int minPurchaseNum,
                           boolean isNewComing, Skus defaultSku) {
        // Unlike the neighbouring SKU setters, this one does not create the dialog, so one of them
        // must run before it.
        skuDialog.setSkuData(skuBeanList, matchingBeanList, imageUrl,
                pri, taxPri, taxDes, store, skuId, maxPurchaseNum, minPurchaseNum,isNewComing,defaultSku);
    }

    @Override
    public void setDefaultSkuChoose(String value) {
        // Each default value is appended with "、". For example, "红色" followed by "XL" gives
        // "红色、XL".
        if(StringUtil.isEmpty(tvAlreadyChoose.getText().toString())) {
            tvAlreadyChoose.setText(value);
        } else {
            tvAlreadyChoose.setText(tvAlreadyChoose.getText()+"、"+value);
        }
    }

    @Override
    public void setSkuDialogTaxRate(BigDecimal tax) {
        if(skuDialog == null) {
            skuDialog = new SKUDialog(activity, goodsId);
        }
        skuDialog.setTaxRate(tax); //跨境商品传递税率
    }

    @Override
    public void setSkuDialogActivityGoodsData() {
        // Activity data reaches the dialog only for special-event products. For other types the
        // dialog is left as is.
        if (type == TYPE_SPECIAL_DETAIL) {
            if(skuDialog == null) {
                skuDialog = new SKUDialog(activity, goodsId);
            }
            skuDialog.setActivityGoodsData(activityId,
                    1);//设置活动及商品活动状态数据
        }
    }

    @Override
    public void setSKUDialogCallBack() {
        if(skuDialog == null) {
            skuDialog = new SKUDialog(activity, goodsId);
        }
        // A pick in the dialog overwrites the chosen text and both prices. Because
        // String.valueOf(float) is used, 99.5f shows as "99.5", without the two-decimal formatting
        // the other setters use.
        skuDialog.setCallBack(new SKUDialog.SkuSelectCallBack() {
            @Override
            public void onSkuVCallBack(String value, float nowPrice, float nowMarketPrice) {
                tvAlreadyChoose.setText(value);
                tvNewPri.setText(String.valueOf(nowPrice));
                tvOldPri.setText(String.valueOf(nowMarketPrice));
            }
        });
    }

    @Override
    public void setDeliveryPlace(String place) {
        deliveryPlace = place;
        // Only the origin part is coloured, from index 0 to deliveryPlace.length(). With "上海" that
        // covers two characters, while the fixed destination keeps the default colour.
        SpannableString spannableString = new SpannableString(deliveryPlace + " 至 广东省广州市");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_main)),
                0, deliveryPlace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAreaToArea.setText(spannableString);
    }

    @Override
    public void setMailRule(String setMailRule) {
        mailRule = setMailRule;
        tvFreight.setText(setMailRule);
    }

    @Override
    public void setPromotions(String promotions) {
        if(TextUtils.isEmpty(promotions)) {
            llPromotions.setVisibility(View.GONE);
        } else {
            llPromotions.setVisibility(View.VISIBLE);
            tvPromotions.setText(promotions);
        }
    }

    @Override
    public void setStock(int stock) {
        // Zero or negative stock swaps the cart and buy buttons for the sold-out button and shows
        // the label. Positive stock only hides the label and does not show the buttons again.
        if (stock <= 0) {
            btnAddToCart.setVisibility(View.GONE);
            btnBuyNow.setVisibility(View.GONE);
            btnSoldOut.setVisibility(View.VISIBLE);
            tvImageText.setVisibility(View.VISIBLE);
            tvImageText.setText("售罄");
        } else {
            tvImageText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setArriveDate(String dispatchInfo) {
        tvArriveDate.setText(dispatchInfo);
    }

    @Override
    public void setKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            tvKeyword.setText(keyword);
        } else {
            tvKeyword.setText("");
            tvKeyword.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFreightNote(String content) {
        // A new explain dialog is built on every call. Empty content still yields a dialog with
        // the freight title and an empty body.
        frightExlainDialog = new ExplainDialog(activity);
        if(!TextUtils.isEmpty(content)) {
            frightExlainDialog.setText("运费说明", content);
        } else {
            frightExlainDialog.setText("运费说明", "");
        }
    }

    @Override
    public void setPrice(String price) {
        // The counterpart of setNewPrice: it writes only when the product is not a new-user item.
        if(!isNewComing) {
            tvNewPri.setText(decimalFormat.format(NumberUtil.string2Double(price)));
        }
    }

    @Override
    public void setCollocationsData(List<ProductBean> collocations) {
        // The list is cleared first so repeated calls replace the data instead of adding to it. An
        // empty list hides the whole section.
        aboutRecAdapter.clear();
        aboutRecAdapter.addAll(collocations);
        if(aboutRecAdapter.getCount() == 0) {
            llAboutRec.setVisibility(View.GONE);
        } else {
            // The horizontal strip is rebuilt from the adapter. Its tap listener looks up the
            // product id by position in that same adapter data.
            hScrollView.initDatas(aboutRecAdapter);
            llAboutRec.setVisibility(View.VISIBLE);
            hScrollView.setOnItemClickListener(new HScrollView.OnItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    openNormalDetail(activity, aboutRecAdapter.getData().get(pos).id);
                }
            });
        }
    }

    @Override
    public void setShareImg(String mainImageThumbnail) {
        shareImg = mainImageThumbnail;
    }

    @Override
    public void setLlTheySayChildrenVisibility(int visibility) {
        llTheySayChildren.setVisibility(visibility);
    }

    @Override
    public void setTextTheySay(int evaluateCount) {
        // The count is filled into the heading; for example, 12 gives "Ta们都这么说(12)".
        tvTheySay.setText(String.format("Ta们都这么说(%1$s)", evaluateCount));
    }

    @Override
    public void addViewtheySayFlexboxLayout(String content, String quantity) {
        // Each call adds one more chip, such as "好看 (5)", so repeated loads keep adding chips
        // unless the layout is cleared first.
        theySayFlexboxLayout.addView(getTheySayView(content, quantity));
    }

    @Override
    public void loadAvatar(String avatar) {
        GlideUtil.loadHead(avatar,ivHead);
    }

    @Override
    public void setEvaluatorName(String evaluatorName) {
        tvCommentName.setText(evaluatorName);
    }

    @Override
    public void setCommentRatingBar(int stars) {
        ratingbar.setStar(stars);
    }

    @Override
    public void setCommentContent(String commentContent) {
        tvCommentContent.setText(commentContent);
    }

    @Override
    public void setCommentTime(String commentTime) {
        tvCommentTime.setText(commentTime);
    }

    @Override
    public void seeAllComments(int count) {
        // The count becomes part of the link text; for example, 30 gives "查看全部30条评论>".
        tvAllComment.setText(String.format("查看全部%1$s条评论>", count));
    }

    @Override
    public void loadCommentImg(String img) {
    }

    @Override
    public void setCommentImgAdapter(QuickAdapter<String> commentImgAdapter) {
        gridView.setAdapter(commentImgAdapter);
    }

    @Override
    public void setCommentImgOnItemClickListener(final ArrayList<String> urls) {
        // A tapped comment image opens the viewer at that position, with every image url of the
        // comment.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageActivity.open(activity, position, urls);
            }
        });
    }

    @Override
    public void setCommentGridViewVisibility(int visibility) {
        gridView.setVisibility(visibility);
    }

    @Override
    public void addItionalEvalComment(String comment) {
        tvAddCommentContent.setText(comment);
    }

    @Override
    public void addItionalEvalDate(String title) {
        tvAddCommentDate.setText(title);
    }

    @Override
    public void addItionalEvalTime(long time) {
        // Epoch milliseconds are turned into "yyyy-MM-dd HH:mm" in the device's default time zone.
        tvAddCommentTime.setText(dateFormat.format(new Date(time)));
    }

    @Override
    public void setItionalCommentGridViewVisibility(int visibility) {
        addCommentGridView.setVisibility(visibility);
    }

    @Override
    public void setItionalCommentImgAdapter(QuickAdapter<String> commentImgAdapter) {
        addCommentGridView.setAdapter(commentImgAdapter);
    }

    @Override
    public void setItionalCommentImgClickListener(final ArrayList<String> urls) {
        addCommentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageActivity.open(activity, position, urls);
            }
        });
    }

    @Override
    public void setLlAddCommentVisibility(int visibility) {
        llAddComment.setVisibility(visibility);
    }

    @Override
    public void initButton3Tab(List<AdsPicture> topAdList, List<AdsPicture> bottomAdList, String detailH5Data, ArrayList<ProductPrams> parameterValues, ArrayList<ProductBean> hotRecommends) {
        // The fragments are added after this adapter is created, and it is set on the pager only
        // at the end. The pager therefore sees the full list.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        // Each top ad becomes a full-width image paragraph placed before the detail HTML. With two
        // top ads, two <p><img> blocks are prepended in list order.
        if (topAdList != null && !topAdList.isEmpty()) {
            StringBuilder sb1 = new StringBuilder();
            for (AdsPicture adsPicture : topAdList) {
                sb1.append("<p><img src=\"" + adsPicture.path + "\" style=\"width:100%\"></p>");
            }
            detailH5Data = sb1.toString() + detailH5Data;
        }
        // Bottom ads are wrapped the same way but appended after the detail HTML.
        if (bottomAdList != null && !bottomAdList.isEmpty()) {
            StringBuilder sb2 = new StringBuilder();
            for (AdsPicture adsPicture : bottomAdList) {
                sb2.append("<p><img src=\"" + adsPicture.path + "\" style=\"width:100%\"></p>");
            }
            detailH5Data = detailH5Data + sb2.toString();
        }
        fragmentList.add(GoodsDetailWebViewFragment.getInstance(
                detailH5Data));//图文详情
        fragmentList.add(
                GoodsDetailPramsFragment.openProductPramsFragment(parameterValues));//产品参数
        // Only normal and special types add the third "other hot sales" page, which matches the
        // three titles set in displayLayoutByType.
        if (type == TYPE_NORMAL_DETAIL || type == TYPE_SPECIAL_DETAIL) {
            fragmentList.add(
                    GoodsDetailListFragment.getOtherHotGoods(hotRecommends));//其他热卖
        } else if (type == TYPE_GROUP_DETAIL) {
        }
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every tab stays alive and is not rebuilt
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setViewPager(viewPager, titles.toArray(new String[0]));
    }

    @Override
    public void setCollectionDrawable(boolean isCollection) {
        if (unCollectionDrawable == null) {
            unCollectionDrawable = getResources().getDrawable(R.drawable.icon_sc);
            collectionDrawable = getResources().getDrawable(R.drawable.icon_sc_pre);
            // setCompoundDrawables draws nothing unless bounds are set, so both icons get bounds
            // equal to their own minimum size.
            unCollectionDrawable.setBounds(0, 0, unCollectionDrawable.getMinimumWidth(),
                    unCollectionDrawable.getMinimumHeight());
            collectionDrawable.setBounds(0, 0, collectionDrawable.getMinimumWidth(),
                    collectionDrawable.getMinimumHeight());
        }
        //是否设置收藏
        if (isCollection) {
            btnCollection.setCompoundDrawables(null, collectionDrawable, null, null);
            btnCollection.setTextColor(getResources().getColor(R.color.text_color_main));
        } else {
            btnCollection.setCompoundDrawables(null, unCollectionDrawable, null, null);
            btnCollection.setTextColor(Color.parseColor("#333333"));
        }
    }

    @OnClick({R.id.ll_freight, R.id.btn_mm, R.id.btn_collection, R.id.ll_cart,
            R.id.btn_add_to_cart, R.id.btn_buy_now, R.id.ll_x_persion_group_btn,
            R.id.iv_all_say, R.id.tv_all_comment,
            R.id.iv_right, R.id.tv_shareGift, R.id.rl_service, R.id.ll_sku, R.id.ll_distribution})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
            case R.id.tv_shareGift:
                // 添加分享
                if (shareDialog != null) {
                    // Title and description are read from the visible text at tap time, so they
                    // follow the latest setGoodsName and setGoodsDescribe.
                    shareTitle = tvName.getText().toString();
                    shareDes = tvDes.getText().toString();
                    LogUtil.e("GoodsDetailActivity", "title = " + shareTitle);
                    LogUtil.e("GoodsDetailActivity", "shareUrl = " + shareUrl);
                    LogUtil.e("GoodsDetailActivity", "des = " + shareDes);
                    // An empty share url is replaced with a fixed fallback address so the share
                    // dialog always gets a non-empty link.
                    if (StringUtil.isEmpty(shareUrl)) {
                        shareUrl = "www.baidu.com";
                    }
                    shareDialog.show();
                }
                break;
            case R.id.ll_distribution:
                showAddressPickerPop();
                break;
            case R.id.ll_freight:
                frightExlainDialog.show();
                break;

            case R.id.btn_mm:
                // Chat and collecting both need a logged-in user. Otherwise the login screen
                // opens, sliding up from the bottom.
                if (MyApplication.isLogin()) { //是否已登录
                    mPresenter.startChatSession(activity, type, activityId);
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.btn_collection: //收藏
                if (MyApplication.isLogin()) { //是否已登录
                    mPresenter.setCollection2Net(goodsId);
                } else {
                    startActivityBottomToTop(null, LoginActivity.class);
                }
                break;
            case R.id.ll_cart: //购物车
                MainActivity.openFragment(this, CartFragment.class.getName());
                break;
            case R.id.btn_add_to_cart: //加入购物车
                // Seckill details ignore the cart and buy-now taps. Other types open the SKU
                // dialog in mode 1 from the cart button and mode 2 from buy now.
                if (type != TYPE_SECKILL_DETAIL) {
                    skuDialog.show(1, false);
                }
                break;
            case R.id.btn_buy_now: //立即购买
                if (type != TYPE_SECKILL_DETAIL) {
                    skuDialog.show(2, false);
                }
                break;
            case R.id.ll_x_persion_group_btn: //N人团
                // The group button always opens mode 3, whatever the type.
                skuDialog.show(3, false);
                break;
            case R.id.iv_all_say: //ta们都这么说
                // The icon opens the full comment list only while the comment block is visible, so
                // it does nothing when there are no comments.
                if (llTheySayChildren.getVisibility() == View.VISIBLE)
                    CommentListActivity.open(this, goodsId);
                break;
            case R.id.tv_all_comment:  //查看全部评论
                CommentListActivity.open(this, goodsId);
                break;
            case R.id.rl_service: //服务介绍
                serviceIntroDialog.show();
                break;
            case R.id.ll_sku: //sku
                // The SKU row opens the dialog in mode 1, and only if some setter has already
                // created it.
                if(skuDialog != null)
                    skuDialog.show(1, false);
                break;
        }
    }

    /**
     * 地址选择器
     */
    private void showAddressPickerPop() {
        // The picker sits in the dialog's custom title slot, so it is the dialog's only visible
        // content.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AddressPickerView apv = new AddressPickerView(this);
        apv.initAddress(null);
        builder.setCustomTitle(apv);
        builder.setCancelable(true);
        // The window is adjusted after show(), because show() is the call that creates the dialog
        // window whose attributes are changed below.
        final AlertDialog dialog = builder.show();
        apv.setSelectAddressListener(new AddressPickerView.ISelectAddressListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }

            @Override
            public void onSelectAddress(String address, String areaID) {
                dialog.dismiss();
                // A picked address replaces the route text with plain text. The colour span from
                // setDeliveryPlace is lost, but deliveryPlace itself stays the same.
                tvAreaToArea.setText(deliveryPlace + " 至 " + address);
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog sits at the bottom, full screen width and 67% of screen height. For example,
        // a 1920 px tall screen gives (int) 1286.4 = 1286 px.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = dm.widthPixels;
        layoutParams.height = (int) (dm.heightPixels * 0.67);
        window.setAttributes(layoutParams);
    }

    private View getServiceView(String serviceName) {
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_goods_detail_service, null);
        textView.setText(serviceName);
        return textView;
    }

    private View getTheySayView(String sayContent, String count) {
        // Builds one chip with the tag text followed by its count in brackets.
        View view = LayoutInflater.from(this).inflate(R.layout.item_goods_detail_they_say, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_say_name);
        textView.setText(sayContent + String.format(" (%1$s)", count));
        return view;
    }


    /**
     * 其中的一个广播条目
     *
     * @param headUrl 头像url
     * @param message 信息
     */
    private View getMessageItem(String headUrl, String message) {
        // Inflated with no parent, so the ViewFlipper it is added to supplies the layout params.
        View view = LayoutInflater.from(this).inflate(R.layout.item_viewflipper, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_head);
        GlideUtil.loadUndistorted(headUrl, imageView);
        tvMessage.setText(message);
        return view;
    }

    /**
     * 根据类型显示相对应的布局
     */
    private void displayLayoutByType() {
        switch (type) {
            case TYPE_NORMAL_DETAIL:
            case TYPE_SPECIAL_DETAIL:
                // These three titles must match the three fragments initButton3Tab adds for these
                // types.
                titles = Arrays.asList("图文详情", "产品参数", "其他热卖");
                rlSeckillLayout.setVisibility(View.GONE);
                rlNomalDetailPri.setVisibility(View.VISIBLE);
                rlGoodsMsg.setVisibility(View.VISIBLE);
                llSku.setVisibility(View.VISIBLE);
                llDistribution.setVisibility(View.VISIBLE);
                llTheySay.setVisibility(View.VISIBLE);
                llAboutRec.setVisibility(View.VISIBLE);
                btnMm.setVisibility(View.VISIBLE);
                btnCollection.setVisibility(View.VISIBLE);
                btnAddToCart.setVisibility(View.VISIBLE);
                btnBuyNow.setVisibility(View.VISIBLE);
                llXPersionGroupBtn.setVisibility(View.GONE);
                llAloneBuyBtn.setVisibility(View.GONE);
                // For normal and special types, the first fetch starts here, after the layout is
                // set. Other types keep the layout as inflated, start no fetch and leave titles
                // unset.
                if (mPresenter != null)
                    mPresenter.getNormalDetailFromServer(goodsId, isNewComing);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true registers this screen for EventBus, which lets onEventComing receive
        // CART_UPDATE.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == EventBusConst.SHOW_CONFIRM_DIALOG) {

        }
        if (eventCenter.getEventCode() == EventBusConst.CART_UPDATE) { //更新购物车数量
            if (eventCenter.getData() != null) {
                // CART_UPDATE carries the cart quantity as an Integer, as posted by getCartNum.
                // Counts 1 to 99 show as they are, 100 or more show "99+", and 0 or less hides the
                // badge.
                int redDotNum = (int) eventCenter.getData();
                if (redDotNum > 0) {
                    tv_unread_num.setVisibility(View.VISIBLE);
                    if (redDotNum < 100) {
                        tv_unread_num.setText(String.valueOf(redDotNum));
                    } else {
                        tv_unread_num.setText("99+");
                    }
                } else {
                    tv_unread_num.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTencent != null) {
            // The result goes to the Tencent SDK first so a QQ share can finish its callback,
            // whatever the request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
        // After an order screen returns OK, group details reopen the dialog in mode 3. Other
        // non-seckill types reopen it in mode 2, with the second argument set to true.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_DO_ORDER) { //重新打开弹窗
            if (type != TYPE_SECKILL_DETAIL) {
                if (type == TYPE_GROUP_DETAIL)
                    skuDialog.show(3, false);
                else
                    skuDialog.show(2, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only when the activity is not finishing.
        if (skuDialog != null && !isFinishing()) {
            skuDialog.dismiss();
        }

    }
}
