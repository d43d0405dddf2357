/*
 * Serves one section of a vlayout DelegateAdapter. Every position of an instance has the same view
 * type, the one given to the constructor, and that type also picks the grid or linear layout
 * helper and the binder. Banners bind the whole list into one carousel, titles and the centre ad
 * show one element, and categories and goods show one cell each. Clicks open the category list,
 * the native goods detail or a web view, all through the hosting activity.
 */
package com.briroza.mall.feature.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.briroza.mall.R;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.CategoryBean;
import com.briroza.mall.bean.CategoryGoodsListBean;
import com.briroza.mall.feature.center.CategoryGoodsListActivity;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.util.GlideUtil;
import com.obvira.widget.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One vlayout section of a home category tab (MilkFragment). The type fixed in the constructor
 * picks the layout and the bean class of mDatas: BANNER and IMAGE AdsPicture, CATEGORY
 * CategoryBean, TITLE String, GOODS CategoryGoodsListBean. Beans without an id are placeholders
 * and open nothing. The holders are RecommendAdapter's, which binds the same layouts.
 */
public class MilkAdapter<T> extends DelegateAdapter.Adapter {
    public static final int BANNER = 0;//轮播图
    public static final int CATEGORY = 1;//分类
    public static final int TITLE = 2;//热卖产品标题
    public static final int IMAGE = 3;//中间广告图
    public static final int GOODS = 4;//商品

    /**
     * Ad links that start with this prefix carry a goods id after it, and openAd passes that id to
     * the native detail screen.
     */
    private static final String GOODS_URL_PREFIX = "https://web.shop.example/#/goods/detail/?goodsid=";

    /** Set back to false by the caller before new banner data is bound; the carousel starts once. */
    public boolean hasBanner = false;
    /**
     * Holds elements of the bean class that matches type; the casts in onBindViewHolder throw
     * ClassCastException if another class is added.
     */
    public List<T> mDatas = new ArrayList<>();
    private Context mContext;
    private BaseActivity activity;
    private int type;

    public MilkAdapter(Context context, int type) {
        this.mContext = context;
        // The context must be a BaseActivity or this cast throws; the click handlers open screens
        // through it.
        this.activity = (BaseActivity) context;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same value for every position, so onCreateViewHolder's viewType always
        // equals type.
        return type;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        switch (type) {
            case CATEGORY: {
                GridLayoutHelper gl = new GridLayoutHelper(4);
                // Without auto-expand, cells keep their column width instead of stretching to fill
                // a short last row.
                gl.setAutoExpand(false);
                // mDatas.size() is read once, when the helper is created, so the list should be
                // filled before the helper is requested.
                gl.setItemCount(mDatas.size());
                return gl;
            }
            case GOODS: {
                GridLayoutHelper gl = new GridLayoutHelper(2);
                // With the 1-pixel gaps, this background shows between cells as divider lines.
                gl.setBgColor(Color.parseColor("#f1f2f4"));
                gl.setHGap(1);
                gl.setVGap(1);
                gl.setAutoExpand(false);
                gl.setItemCount(mDatas.size());
                return gl;
            }
            default:
                // BANNER, TITLE and IMAGE sections are single full-width rows.
                return new LinearLayoutHelper();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case BANNER:
                return new RecommendAdapter.BannerHolder(inflater.inflate(R.layout.vlayout_milk_banner, parent, false));
            case CATEGORY:
                return new RecommendAdapter.ActivityHolder(inflater.inflate(R.layout.vlayout_rec_activity, parent, false));
            case TITLE:
                return new RecommendAdapter.TitleHolder(inflater.inflate(R.layout.item_hotactivity_title, parent, false));
            case IMAGE:
                return new RecommendAdapter.ImageHolder(inflater.inflate(R.layout.vlayout_milk_image, parent, false));
            default:
                return new RecommendAdapter.GoodsHolder(inflater.inflate(R.layout.vlayout_milk_goods, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            // No element is passed, because bindBanner reads the whole list.
            case BANNER:
                bindBanner((RecommendAdapter.BannerHolder) holder);
                break;
            case CATEGORY:
                bindCategory((RecommendAdapter.ActivityHolder) holder, (CategoryBean) mDatas.get(position));
                break;
            case TITLE:
                ((RecommendAdapter.TitleHolder) holder).tv_title.setText((String) mDatas.get(position));
                break;
            case IMAGE:
                // Only the first ad is shown; getItemCount gives this section one item whatever
                // the list size.
                bindImage((RecommendAdapter.ImageHolder) holder, (AdsPicture) mDatas.get(0));
                break;
            default:
                bindGoods((RecommendAdapter.GoodsHolder) holder, (CategoryGoodsListBean) mDatas.get(position));
                break;
        }
    }

    private void bindBanner(RecommendAdapter.BannerHolder holder) {
        // Rebinding, for example when the banner scrolls back into view, returns here, so the
        // running carousel is not started a second time.
        if (hasBanner) {
            return;
        }
        // Set before the carousel starts, so every later bind of this adapter is skipped.
        hasBanner = true;
        String[] bannerUrls = new String[mDatas.size()];
        for (int i = 0; i < mDatas.size(); i++) {
            // URLs are in list order, so the click index maps straight back to the same
            // AdsPicture.
            bannerUrls[i] = ((AdsPicture) mDatas.get(i)).path;
        }
        holder.bannerView.start(mContext, bannerUrls, null, 4000, holder.llPointLayout, R.drawable.icon_indicator_check, R.drawable.icon_indicator_uncheck);
        holder.bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // curIndex is the carousel page, which is an index into mDatas in the order built
                // above.
                openAd((AdsPicture) mDatas.get(curIndex));
            }
        });
    }

    private void bindCategory(RecommendAdapter.ActivityHolder holder, final CategoryBean category) {
        holder.tvActivityName.setText(category.name);
        GlideUtil.loadUndistorted(category.categoryImage, holder.ivActivity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category.id != null) {
                    CategoryGoodsListActivity.open(activity, category.name, category.id);
                }
            }
        });
    }

    private void bindImage(RecommendAdapter.ImageHolder holder, final AdsPicture ad) {
        GlideUtil.loadUndistorted(ad.path, holder.ivBanner);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd(ad);
            }
        });
    }

    private void bindGoods(RecommendAdapter.GoodsHolder holder, final CategoryGoodsListBean goods) {
        holder.tvGoodsName.setText(goods.name);
        // A null price shows empty text rather than "¥null"; a price of "59.9" becomes "¥59.9".
        holder.tvNewPri.setText(goods.price == null ? "" : String.format("¥%1$s", goods.price));
        holder.tvOldPri.setText(goods.marketPrice == null ? "" : String.format("¥%1$s", goods.marketPrice));
        GlideUtil.loadUndistorted(goods.thumbnail, holder.ivGoods);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goods.id != null) {
                    GoodsDetailActivity.openNormalDetail(activity, goods.id);
                }
            }
        });
    }

    /** Goods links open the native detail, other links the web view; the empty placeholder nothing. */
    private void openAd(AdsPicture ad) {
        // Covers both null and empty URLs.
        if (TextUtils.isEmpty(ad.url)) {
            return;
        }
        if (ad.url.startsWith(GOODS_URL_PREFIX)) {
            // For example, the prefix followed by "1024" opens the detail of goods "1024".
            GoodsDetailActivity.openNormalDetail(activity, ad.url.substring(GOODS_URL_PREFIX.length()));
        } else {
            JumpWebViewActivity.open(activity, ad.title, ad.url, true);
        }
    }

    @Override
    public int getItemCount() {
        // An empty section has no items, so an empty banner, title or ad section takes no space.
        // Otherwise five banner pictures give one item and six goods give six.
        if (mDatas.isEmpty()) {
            return 0;
        }
        // The banner, the title and the centre ad are one view each.
        return type == BANNER || type == TITLE || type == IMAGE ? 1 : mDatas.size();
    }

    /** These do not notify; MilkFragment resets the sections with setAdapters. */
    public void clear() {
        // Does not touch hasBanner; the caller resets it separately.
        mDatas.clear();
    }

    public void add(@NonNull T dto) {
        mDatas.add(dto);
    }

    public void addAll(@NonNull List<T> list) {
        mDatas.addAll(list);
    }
}
