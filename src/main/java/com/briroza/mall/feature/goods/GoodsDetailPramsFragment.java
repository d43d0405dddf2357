/*
 * Shows a product's parameters as a list of groups, each group row holding a grid of name/value
 * entries. The static factory stores the list in the fragment arguments under "productPrams",
 * onGetBundle reads it back into paramList, and initAdapter builds the outer adapter on its first
 * call and only refills it on later calls. Each group row reuses the child adapter already set on
 * its grid when the row view is recycled, so a grid gets a new adapter only the first time its
 * view is bound.
 */
package com.briroza.mall.feature.goods;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.bean.goodsdetail.ProductPrams;
import com.obvira.activity.BaseLazyFragment;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.widget.NGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情——参数
 */
public class GoodsDetailPramsFragment extends BaseLazyFragment {

    @BindView(R.id.list_prams)
    ListView listView;
    /**
     * Created on the first initAdapter call and kept afterwards; later calls only swap its
     * contents.
     */
    private QuickAdapter<ProductPrams> mAdapter;
    private List<ProductPrams> paramList;

    public static GoodsDetailPramsFragment openProductPramsFragment(ArrayList<ProductPrams> parameterValues) {
        GoodsDetailPramsFragment fragment = new GoodsDetailPramsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("productPrams", parameterValues);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onGetBundle(Bundle bundle) {
        // A missing key leaves paramList null, and initAdapter then attaches an empty list.
        paramList = (ArrayList<ProductPrams>) bundle.getSerializable("productPrams");
    }

    @Override
    public void onFistVisible() {
        initAdapter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_prams;
    }

    private void initAdapter() {
        // On later calls a null paramList skips the refill, so the rows already shown stay as they
        // were.
        if (mAdapter == null) {
            mAdapter = new QuickAdapter<ProductPrams>(activity, R.layout.item_productprams_group) {
                @Override
                protected void convert(BaseAdapterHelper helper, ProductPrams item) {

                    helper.setText(R.id.tv_group_name, item.group);

                    NGridView gridView = helper.getView(R.id.gridView);
                    setChildCategoriesAdapter(item, gridView);

                }


                private void setChildCategoriesAdapter(ProductPrams productPrams, NGridView gridView) {
                    // A recycled row view keeps the grid adapter it got earlier, so this finds it
                    // and the row reuses it instead of building a new one.
                    QuickAdapter<ProductPrams.PramEntry> childAdapter = ((QuickAdapter<ProductPrams.PramEntry>) gridView.getAdapter());
                    if (childAdapter == null) {
                        childAdapter = new QuickAdapter<ProductPrams.PramEntry>(GoodsDetailPramsFragment.this.activity, R.layout.item_productprams_child) {
                            @Override
                            protected void convert(BaseAdapterHelper helper, ProductPrams.PramEntry item) {
                                helper.setText(R.id.tv_item_name, item.name);
                                helper.setText(R.id.tv_item_value, item.value);
                            }
                        };
                        // Null or empty entries leave the grid with no cells.
                        if (productPrams.entries != null && !productPrams.entries.isEmpty()) {
                            childAdapter.addAll(productPrams.entries);
                        }

                        gridView.setAdapter(childAdapter);
                    } else {
                        // Clearing first stops a recycled row from showing the previous group's
                        // entries next to the new ones; with null entries the grid ends up empty.
                        childAdapter.clear();
                        if (productPrams.entries != null && !productPrams.entries.isEmpty()) {
                            childAdapter.addAll(productPrams.entries);
                        }
                    }
                }
            };
            if (paramList != null) {
                mAdapter.addAll(paramList);
            }
            listView.setAdapter(mAdapter);
        } else {
            if (paramList != null) {
                mAdapter.clear();
                mAdapter.addAll(paramList);
            }
        }
    }
}
