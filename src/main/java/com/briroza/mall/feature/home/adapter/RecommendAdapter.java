/*
 * Supplies one section of a vlayout home screen. Each instance is built for one layout type, and
 * that type picks the LayoutHelper, the item count, the view holder and the bind routine for the
 * whole section. Items live in mDatas, which callers fill through clear, add and addAll or
 * directly. Each bind that fills views casts its entry to the bean class its type expects, so the
 * list's contents must match the type chosen at construction. Taps lead to goods detail, an in-app
 * web page or a fixed native screen through the BaseActivity that the context is cast to. Group
 * sections split into two view types by position, and promotion rows host a nested horizontal list
 * each.
 */
package com.briroza.mall.feature.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.OnePlusNLayoutHelper;
import com.briroza.mall.R;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.HotActivityBean;
import com.briroza.mall.bean.ProductBean;
import com.briroza.mall.bean.RecBigBean;
import com.briroza.mall.bean.RecGoodsBean;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.InviteCommissionActivity;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.briroza.mall.feature.home.TipsActivity;
import com.briroza.mall.widget.HGradientTextView;
import com.obvira.activity.BaseActivity;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.widget.BannerView;
import com.obvira.widget.DeleteTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter<T> extends DelegateAdapter.Adapter {
    private static final int GOODS_DIVIDER_WIDTH_HEIGHT = 1;

    /**
     * Section kinds. Each value is both a constructor layout type and a view type, so
     * onCreateLayoutHelper, onCreateViewHolder, onBindViewHolder and getItemCount all switch on
     * the same numbers and must be kept in step when a kind is added.
     */
    public static final int BANNER = 0;//轮播图
    public static final int SPECIAL = 1;//专题
    public static final int TAG_MORE = 2;//暂时不用了
    public static final int GROUP_LEFT = 3;//居左排列的图片
    public static final int GROUP_RIGHT = 4;//居右排列的图片
    public static final int IMAGE = 5;//横向广告图
    public static final int PUSH_SALE_TOP = 6;// 营销活动  上排活动，两列
    public static final int PUSH_SALE_BOTTOM = 7;//营销活动  下排活动，三列
    public static final int TAG_IMAGE_GOODS = 8;//横向商品列表，带图片
    public static final int TAG = 9;//横向商品列表，带描述
    public static final int GOODS = 10;//商品
    public static final int TITLE = 11;//标题

    /**
     * Source-retention marker, so lint can check the constructor's type argument against the
     * listed constants at compile time; it adds nothing at runtime.
     */
    @IntDef({BANNER, SPECIAL, TAG_MORE, GROUP_LEFT,
            GROUP_RIGHT, IMAGE, PUSH_SALE_TOP,
            PUSH_SALE_BOTTOM, TAG_IMAGE_GOODS,
            TAG, GOODS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutType {
    }

    private int startPosition = -1;
    /**
     * Set by the first banner bind. While it stays true, later banner binds return at once and
     * leave the running carousel untouched, so a caller that swaps banner data has to set it back
     * to false before the next bind can rebuild the carousel.
     */
    public boolean hasBanner = false;
    private Context mContext;
    /**
     * Fixed in the constructor; it decides the section's layout helper and item count for the
     * adapter's whole life.
     */
    private int type = GOODS;
    /**
     * Read by position in the bind methods. Depending on type it holds AdsPicture, RecGoodsBean,
     * HotActivityBean, RecBigBean.Promotion or RecBigBean.SpecialImgs entries, and a mismatch
     * fails with a ClassCastException at bind time.
     */
    public List<T> mDatas = new ArrayList<>();
    private int screenWidth;
    private BaseActivity activity;
    private CallBack callBack;

    /**
     * The context must be a BaseActivity because it is cast here and later passed to the
     * screen-opening calls. The screen width is read once from the default display.
     */
    public RecommendAdapter(Context context, @LayoutType int type) {
        this.mContext = context;
        activity = (BaseActivity) context;
        this.type = type;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getItemViewType(int position) {
        // Group sections report GROUP_LEFT for position 0 and GROUP_RIGHT for each later position,
        // whatever group constant was passed. For example, positions 0, 1 and 2 give 3, 4 and 4.
        // Every other section reports its constructor type for each position.
        int itemTypeView = type;
        if (type == GROUP_LEFT || type == GROUP_RIGHT) {
            if (position == 0) {
                itemTypeView = GROUP_LEFT;
            } else {
                itemTypeView = GROUP_RIGHT;
            }
        }
        LogUtil.simpleLog("itemTypeView==" + itemTypeView);
        return itemTypeView;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // vlayout asks for this helper to place the section. The grid helpers copy mDatas.size()
        // into their item count as it is at this moment.
        LayoutHelper helper = null;
        switch (type) {
            case SPECIAL: {
                // Five columns with auto-expand off, so a short row keeps its items at column
                // width instead of stretching them. Because getItemCount caps this type at five,
                // the section fills at most one row, with ten units of bottom padding on the light
                // background.
                GridLayoutHelper gl = new GridLayoutHelper(5);
                gl.setBgColor(Color.parseColor("#f1f2f4"));
                gl.setPadding(0, 0, 0, 10);
                gl.setAutoExpand(false);
                gl.setItemCount(mDatas.size());
                helper = gl;
            }
            break;
            case TAG_MORE://商品标题
            case BANNER:
            case IMAGE://中间一张图片
            case TITLE://标题样式
            case TAG: {
                // Plain vertical stacking. BANNER, IMAGE, TITLE and TAG_MORE report a single item,
                // so they show one full-width row, while TAG shows one row per entry.
                helper = new LinearLayoutHelper();
            }
            break;
            case GROUP_LEFT:
            case GROUP_RIGHT: {
                // One large cell beside smaller ones. The item count of three matches the group
                // split in getItemViewType: a left picture at position 0 followed by two right
                // pictures. The first column gets a weight of 50 and each row a weight of 50.
                OnePlusNLayoutHelper oneNHelper = new OnePlusNLayoutHelper();
                oneNHelper.setPadding(10, 0, 10, 13);
                oneNHelper.setColWeights(new float[] {50});
                oneNHelper.setRowWeight(50f);
                oneNHelper.setItemCount(3);
                helper = oneNHelper;
            }
            break;
            case PUSH_SALE_TOP: {
                // Two columns separated by one-unit gaps over a grey background, so the background
                // shows through as thin lines between the marketing cards.
                GridLayoutHelper gl = new GridLayoutHelper(2);
                gl.setBgColor(Color.parseColor("#dcdcdc"));
                gl.setHGap(1);
                gl.setVGap(1);
                gl.setAutoExpand(false);
                gl.setItemCount(mDatas.size());
                helper = gl;
            }
            break;
            case PUSH_SALE_BOTTOM: {
                // Same divider scheme as the top row, but with three narrower columns.
                GridLayoutHelper gl = new GridLayoutHelper(3);
                gl.setBgColor(Color.parseColor("#dcdcdc"));
                gl.setHGap(1);
                gl.setVGap(1);
                gl.setAutoExpand(false);
                gl.setItemCount(mDatas.size());
                helper = gl;
            }
            break;
            case TAG_IMAGE_GOODS: {
                LogUtil.simpleLog("创建Helper 横向商品列表");
                // A single column, so each promotion row spans the full width.
                GridLayoutHelper gl = new GridLayoutHelper(1);
                gl.setItemCount(mDatas.size());
                gl.setBgColor(Color.parseColor("#f4f4f4"));
                helper = gl;
            }
            break;
            default: {//商品
                // Goods cards in two columns with one-unit gaps and extra bottom padding. Types
                // that no earlier case names also use this grid.
                GridLayoutHelper gl = new GridLayoutHelper(2);
                gl.setBgColor(Color.parseColor("#f1f2f4"));
                gl.setPadding(0, 1, 0, 17);
                gl.setHGap(1);
                gl.setVGap(1);
                gl.setAutoExpand(false);
                gl.setItemCount(mDatas.size());
                helper = gl;
            }
            break;
        }
        return helper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder. Both group types share GroupHolder but
        // inflate different layouts. Any type not named falls through to the goods card, which
        // matches the default chosen in onCreateLayoutHelper.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case IMAGE: {
                holder = new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_milk_image, parent, false));
            }
            break;
            case TAG: {
                holder = new TagHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_rec_goods_list_top, parent, false));
            }
            break;
            case TAG_MORE: {
                holder = new TagMoreHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_rec_tag_more, parent, false));
            }
            break;
            case BANNER: {
                holder = new BannerHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_milk_banner, parent, false));
            }
            break;
            case SPECIAL: {
                holder = new ActivityHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_rec_activity, parent, false));
            }
            break;
            case GROUP_LEFT: {
                holder = new GroupHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_rec_group_left, parent, false));
            }
            break;
            case GROUP_RIGHT: {
                holder = new GroupHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_rec_group_right, parent, false));
            }
            break;
            case PUSH_SALE_TOP: {//营销活动头部
                holder = new hotActivityTopHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_rec_hotactivity_top, parent, false));
            }
            break;
            case PUSH_SALE_BOTTOM: {//营销活动底部
                holder = new hotActivityBottomHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_rec_hotactivity_bottom, parent, false));
            }
            break;
            case TAG_IMAGE_GOODS: {
                LogUtil.simpleLog("创建ViewHolder 横向商品列表");
                holder = new TagImageGoodsHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_rec_tag_image_goods, parent, false));
            }
            break;
            case TITLE: {//标题
                holder = new TitleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hotactivity_title, parent, false));
            }
            break;
            default: {
                holder = new GoodsHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_milk_goods, parent, false));
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on getItemViewType rather than type lets the group section route its positions
        // apart. TAG, TAG_MORE, group and TITLE rows bind no data and show only what their layouts
        // contain.
        switch (getItemViewType(position)) {
            case BANNER: {
                bindData4Banner((BannerHolder) holder);
            }
            break;
            case SPECIAL: {
                bindData4Special((ActivityHolder) holder, position);
            }
            break;
            case TAG_MORE: {
            }
            break;
            case TAG: {
            }
            break;
            case IMAGE: {
                bindData4CenterAd((ImageHolder) holder);
            }
            break;
            case PUSH_SALE_TOP: {
                bindData4HotActivityTop((hotActivityTopHolder) holder, position);
            }
            break;
            case PUSH_SALE_BOTTOM: {
                bindData4HotActivityBottom((hotActivityBottomHolder) holder, position);
            }
            break;
            case TAG_IMAGE_GOODS: {
                bindData4HorizontalGoodsList((TagImageGoodsHolder) holder, position);
            }
            break;
            case GROUP_LEFT:
            case GROUP_RIGHT: {
            }
            break;
            case TITLE: {
            }
            break;
            default: {
                bindData4Goods(holder, position);
            }
            break;
        }
    }

    private void bindData4Goods(RecyclerView.ViewHolder holder, int position) {
        // Prices get a yen sign before the bean's value, so a price of 9.9 shows as ¥9.9. The
        // click listener captures this position's bean, so a recycled holder opens the goods it
        // now shows.
        final RecGoodsBean mGoodsBean = (RecGoodsBean) mDatas.get(position);
        GoodsHolder goodsHolder = (GoodsHolder) holder;
        goodsHolder.tvGoodsName.setText(mGoodsBean.name);
        goodsHolder.tvNewPri.setText(String.format("¥%1$s", mGoodsBean.price));
        goodsHolder.tvOldPri.setText(String.format("¥%1$s", mGoodsBean.marketPrice));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsDetailActivity.openNormalDetail(activity, mGoodsBean.id);
            }
        });
        GlideUtil.loadUndistorted(mGoodsBean.thumbnail, goodsHolder.ivGoods);
    }

    private void bindData4HorizontalGoodsList(TagImageGoodsHolder holder, int position) {
        // Each row is one promotion: a banner image above a horizontal strip of that promotion's
        // products.
        final RecBigBean.Promotion promotion = (RecBigBean.Promotion) mDatas.get(position);
        if (!TextUtils.isEmpty(promotion.image)) {
            GlideUtil.loadUndistorted(promotion.image, holder.ivBanner);
        }
        holder.ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the special-topic page address by joining the promotion's id, name and
                // value as they are. The nested list's callback below builds the same address.
                String url = "https://web.shop.example/#/special/?specialId=" + promotion.id
                        + "&name=" + promotion.name + "&ad=" + promotion.value;
                JumpWebViewActivity.open(activity, promotion.name, url, true);
            }
        });
        HorizontalListAdapter mHorizontalListAdapter;
        // The nested list and its adapter are created only on the first bind of this holder. Later
        // binds reuse that adapter and replace its data and callback.
        if (holder.recyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            mHorizontalListAdapter = new HorizontalListAdapter(mContext, promotion.id);
            holder.recyclerView.setAdapter(mHorizontalListAdapter);
            mHorizontalListAdapter.data.addAll(promotion.products);
        } else {
            mHorizontalListAdapter = (HorizontalListAdapter) holder.recyclerView.getAdapter();
            mHorizontalListAdapter.clear();
            mHorizontalListAdapter.addAll(promotion.products);
        }
        // Set on every bind, so a reused holder's "all" cell opens the promotion it now shows.
        mHorizontalListAdapter.setCallBack(new HorizontalListAdapter.CallBack() {
            @Override
            public void openWebView() {
                String url = "https://web.shop.example/#/special/?specialId=" + promotion.id
                        + "&name=" + promotion.name + "&ad=" + promotion.value;
                JumpWebViewActivity.open(activity, promotion.name, url, true);
            }
        });
        // A single full refresh covers both branches, after the data has been replaced.
        mHorizontalListAdapter.notifyDataSetChanged();
    }

    private void bindData4HotActivityTop(hotActivityTopHolder categoryHolder, int position) {
        // The top marketing card shows the activity's name, remark and up to two product previews.
        // With no products, both preview slots become INVISIBLE rather than GONE, so the card
        // keeps its size.
        final HotActivityBean activityBean = (HotActivityBean) mDatas.get(position);
        if (null == activityBean || null == activityBean.products || activityBean.products.isEmpty()) {
            categoryHolder.iv_product1.setVisibility(View.INVISIBLE);
            categoryHolder.iv_product2.setVisibility(View.INVISIBLE);
            categoryHolder.tv_product1_price.setVisibility(View.INVISIBLE);
            categoryHolder.tv_product2_price.setVisibility(View.INVISIBLE);
        } else {
            final List<ProductBean> products = activityBean.products;
            categoryHolder.iv_product1.setVisibility(View.VISIBLE);
            categoryHolder.tv_product1_price.setVisibility(View.VISIBLE);
            // The first product is shown whenever the list is non-empty. The second is filled only
            // when at least two products exist, and hidden otherwise.
            GlideUtil.loadUndistorted(products.get(0).thumbnail, categoryHolder.iv_product1);
            // The price text is a full-width yen sign joined to the raw price, so a price of 12.5
            // shows as ￥12.5.
            categoryHolder.tv_product1_price.setText("￥" + products.get(0).price);
            // A tap on a product slot opens that product's detail. A tap elsewhere on the card
            // opens the activity page set on viewRoot below.
            categoryHolder.llProduct1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.openNormalDetail(activity, products.get(0).id);
                }
            });
            if (products.size() >= 2) {
                categoryHolder.iv_product2.setVisibility(View.VISIBLE);
                categoryHolder.tv_product2_price.setVisibility(View.VISIBLE);
                GlideUtil.loadUndistorted(products.get(1).thumbnail, categoryHolder.iv_product2);
                categoryHolder.tv_product2_price.setText("￥" + products.get(1).price);
                categoryHolder.llProduct2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsDetailActivity.openNormalDetail(activity, products.get(1).id);
                    }
                });
            } else {
                // A reused card must not keep an earlier card's second product.
                categoryHolder.iv_product2.setVisibility(View.INVISIBLE);
                categoryHolder.tv_product2_price.setVisibility(View.INVISIBLE);
                categoryHolder.llProduct2.setOnClickListener(null);
            }
        }
        // Name and remark are set for every card, whether or not it has products.
        categoryHolder.tvName.setText(activityBean.name);
        categoryHolder.tvDes.setText(activityBean.remark);
        // The listener is replaced on each bind so that it captures the bean now shown. The page
        // address joins the activity's id, name and value.
        categoryHolder.viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://web.shop.example/#/special/?specialId=" + activityBean.id
                        + "&name=" + activityBean.name + "&ad=" + activityBean.value;
                JumpWebViewActivity.open(activity, activityBean.name, url, true);
            }
        });
    }

    private void bindData4HotActivityBottom(hotActivityBottomHolder categoryHolder, int position) {
        // The bottom card shows only the first product's thumbnail. With a null or empty list the
        // image is hidden but keeps its space.
        final HotActivityBean cateInfoBean = (HotActivityBean) mDatas.get(position);
        final List<ProductBean> list = cateInfoBean.products;
        if (null != list && !list.isEmpty()) {
            categoryHolder.ivGroup.setVisibility(View.VISIBLE);
            GlideUtil.loadUndistorted(list.get(0).thumbnail, categoryHolder.ivGroup);
        } else {
            categoryHolder.ivGroup.setVisibility(View.INVISIBLE);
        }
        categoryHolder.tvName.setText(cateInfoBean.name);
        categoryHolder.tvDes.setText(cateInfoBean.remark);
        // The whole card opens the activity page, built the same way as on the top card.
        categoryHolder.viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://web.shop.example/#/special/?specialId=" + cateInfoBean.id
                        + "&name=" + cateInfoBean.name + "&ad=" + cateInfoBean.value;
                JumpWebViewActivity.open(activity, cateInfoBean.name, url, true);
            }
        });
    }

    private void bindData4CenterAd(final ImageHolder imageHolder) {
        // Always reads the first entry, so the IMAGE section shows one picture whatever position
        // is bound.
        AdsPicture centerImage = (AdsPicture)mDatas.get(0);
        GlideUtil.loadUndistorted(centerImage.path, imageHolder.ivBanner);
        LogUtil.e("RecommendAdapter", "centerImage.getImageUrl() = "+centerImage.path);
        // The bean is stored as the view tag and read back when tapped, so the click goes to the
        // picture that was last bound to this view.
        imageHolder.itemView.setTag(centerImage);
        imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsPicture centerImg = (AdsPicture) imageHolder.itemView.getTag();
                // A link that begins with the goods-detail web prefix opens natively: the text
                // after the prefix is taken as the goods id, so the prefix followed by 123 opens
                // goods 123. Any other link, including one with nothing after the prefix, reaches
                // the branches differently: an empty remainder still goes to the native detail,
                // while everything else opens in the in-app web page with the picture's title.
                if(centerImg.url.startsWith("https://web.shop.example/#/goods/detail/?goodsid=")){
                    String goodsId = centerImg.url.substring("https://web.shop.example/#/goods/detail/?goodsid=".length(), centerImg.url.length());
                    GoodsDetailActivity.openNormalDetail(activity, goodsId);
                }else{
                    JumpWebViewActivity.open(activity, centerImg.title, centerImg.url, true);
                }
            }
        });
    }

    private void bindData4Banner(BannerHolder holder) {
        // Builds the carousel once, from one image path per entry in list order. It passes the
        // timing argument, the indicator container and the checked and unchecked indicator
        // drawables to BannerView.
        if (!hasBanner) {
            hasBanner = true;
            String[] bannerUrls = new String[mDatas.size()];
            for (int i = 0; i < mDatas.size(); i++) {
                AdsPicture adv = (AdsPicture) mDatas.get(i);
                bannerUrls[i] = adv.path;
            }
            holder.bannerView.start(mContext, bannerUrls, null, 4000, holder.llPointLayout, R.drawable.icon_indicator_check, R.drawable.icon_indicator_uncheck);
            holder.bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
                @Override
                public void onItemClick(int curIndex) {
                    // The clicked index maps straight back to mDatas, so tapping slide 2 opens the
                    // url and title of mDatas.get(2).
                    AdsPicture bannerAdvBean = (AdsPicture) mDatas.get(curIndex);
                    JumpWebViewActivity.open(activity, bannerAdvBean.title, bannerAdvBean.url, true);
                }
            });
        }
    }

    private void bindData4Special(ActivityHolder holder, final int position) {
        // A special-topic icon with its name. Two fixed names open native screens instead of web
        // pages: one goes to TipsActivity with that name, the other to InviteCommissionActivity.
        // Every other name opens its url in the web page.
        final RecBigBean.SpecialImgs specialImgs = (RecBigBean.SpecialImgs) mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("自助买单", specialImgs.name)) {
                    TipsActivity.open(mContext, "自助买单");
                } else if (TextUtils.equals("推荐有礼", specialImgs.name)) {
                    mContext.startActivity(new Intent(mContext, InviteCommissionActivity.class));
                } else {
                    JumpWebViewActivity.open(activity, specialImgs.name, specialImgs.url, true);
                }
            }
        });
        holder.tvActivityName.setText(specialImgs.name);
        GlideUtil.loadUndistorted(specialImgs.icon, holder.ivActivity);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero for every type, which also keeps single-row sections such as
        // BANNER hidden until data arrives. With eight entries, SPECIAL reports 5, BANNER reports
        // 1 and GOODS reports 8.
        if (mDatas != null && mDatas.size() == 0)
            return 0;
        int count = 0;
        switch (type) {
            // SPECIAL reports at most five items once the list is non-empty.
            case SPECIAL: {
                count = Math.min(5, mDatas.size());
            }
            break;
            case TAG_MORE:
            case BANNER:
            case IMAGE:
            case TITLE: {
                count = 1;
            }
            break;
            default: {
                int size = 0;
                if (mDatas != null) {
                    size = mDatas.size();
                }
                count = size;
            }
            break;
        }
        return count;
    }

    /**
     * These change only the list and send no change notice. The caller has to notify the
     * RecyclerView afterwards, as the promotion binding does for the nested list.
     */
    public void clear() {
        this.mDatas.clear();
    }

    public void add(@NonNull T dto) {
        this.mDatas.add(dto);
    }

    public void addAll(@NonNull List<T> list) {
        this.mDatas.addAll(list);
    }

    /**
     * ButterKnife fills each annotated field from the item view in the constructor, so every bound
     * id must exist in the layout inflated for that holder, or binding fails when the holder is
     * created.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_banner)
        ImageView ivBanner;

        ImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class BannerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bannerView)
        BannerView bannerView;
        @BindView(R.id.ll_point_layout)
        LinearLayout llPointLayout;

        BannerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class ActivityHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_activity)
        ImageView ivActivity;
        @BindView(R.id.tv_activity_name)
        TextView tvActivityName;
        @BindView(R.id.ll_view)
        LinearLayout llView;

        ActivityHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has no bound fields; TAG rows show only their layout.
     */
    static class TagHolder extends RecyclerView.ViewHolder {
        TagHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class TagMoreHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tag_name)
        TextView tvTagName;

        TagMoreHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class GoodsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_goods)
        ImageView ivGoods;
        @BindView(R.id.tv_goods_name)
        TextView tvGoodsName;
        @BindView(R.id.tv_new_pri)
        TextView tvNewPri;
        @BindView(R.id.tv_old_pri)
        DeleteTextView tvOldPri;
        @BindView(R.id.ll_goods_layout)
        LinearLayout llGoodsLayout;

        GoodsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shared by both group view types. Its fields are bound, but onBindViewHolder sets nothing on
     * them.
     */
    static class GroupHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_group)
        ImageView ivGroup;
        @BindView(R.id.view_root)
        View viewRoot;

        GroupHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Both ids must be in the promotion row layout. The nested RecyclerView gets its layout
     * manager and adapter on the first bind of this holder.
     */
    static class TagImageGoodsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_banner)
        ImageView ivBanner;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        TagImageGoodsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_hotactivity_title)
        HGradientTextView tv_title;

        TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Views for a top marketing card: two product slots, each with an image, a price and a
     * tappable container, plus name, remark and the card root.
     */
    static class hotActivityTopHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_product1)
        ImageView iv_product1;
        @BindView(R.id.tv_product1_price)
        TextView tv_product1_price;
        @BindView(R.id.ll_product1)
        LinearLayout llProduct1;
        @BindView(R.id.iv_product2)
        ImageView iv_product2;
        @BindView(R.id.tv_product2_price)
        TextView tv_product2_price;
        @BindView(R.id.ll_product2)
        LinearLayout llProduct2;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.view_root)
        View viewRoot;

        hotActivityTopHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Views for a bottom marketing card: one product image, name, remark and the tappable root.
     */
    static class hotActivityBottomHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_group)
        ImageView ivGroup;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.view_root)
        View viewRoot;

        hotActivityBottomHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Stores the listener that goToHkO2O will be called on; it replaces any earlier one.
     */
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }
    public interface CallBack{
        void goToHkO2O();
    }
}
