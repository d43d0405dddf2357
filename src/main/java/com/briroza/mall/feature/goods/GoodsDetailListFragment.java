/*
 * Shows a list of recommended products in a two-column grid inside a lazily loaded fragment. The
 * static factory stores the list in the arguments bundle, onGetBundle reads it back, and
 * onFistVisible builds the adapter once and shows an empty state when the list is null or empty.
 */
package com.briroza.mall.feature.goods;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.bean.ProductBean;
import com.obvira.activity.BaseLazyFragment;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;

public class GoodsDetailListFragment extends BaseLazyFragment {
    private ArrayList<ProductBean> hotRecommends;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    private OtherHotGoodsAdapter adapter;

    /**
     * Left empty and public because Android recreates fragments through this constructor and then
     * restores the list from the arguments.
     */
    public GoodsDetailListFragment() {
    }

    public static GoodsDetailListFragment getOtherHotGoods(@NonNull ArrayList<ProductBean> hotRecommends) {
        GoodsDetailListFragment fragment = new GoodsDetailListFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onGetBundle.
        bundle.putParcelableArrayList("hotRecommends", hotRecommends);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        hotRecommends = bundle.getParcelableArrayList("hotRecommends");
    }

    @Override
    public void onFistVisible() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);

        // The null check stops a repeat call from replacing the adapter or resetting the layout.
        if (adapter == null) {
            adapter = new OtherHotGoodsAdapter(activity, hotRecommends);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setPadding(0, 0, -1, 0);

        }
        // Checked on every call, outside the adapter block, so the empty tip also shows when the
        // list arrived null.
        if (hotRecommends == null || hotRecommends.isEmpty())
            tipLayout.showEmpty();
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_goods_detail_list;
    }
}
