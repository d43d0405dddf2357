/*
 * Shows the brands of one category in a pull-to-refresh list and opens a brand's goods list when a
 * row is tapped. getInstance stores the category id in the arguments. onFistVisible builds the
 * adapter, reads that id, shows the loading tip and starts the first request. getListData fetches
 * the brands through GoodsApi and replaces both mData and the adapter's contents with the
 * response, so the item click handler can index mData by list position. A pull-down reruns the
 * same request; a pull-up does nothing.
 */
package com.briroza.mall.feature.category;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.Brand;
import com.briroza.mall.feature.center.CategoryGoodsListActivity;
import com.obvira.activity.BaseLazyFragment;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.GlideUtil;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TypeBrandFragment extends BaseLazyFragment {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.listView)
    ListView listView;
    private QuickAdapter<Brand> adapter;
    /**
     * Mirrors the adapter's contents and is written only in success, where it is cleared and
     * refilled with the response.
     */
    private List<Brand> mData = new ArrayList<>();
    private String categoryId;
    /**
     * Set true on the first pull-down and never reset, so from then on every reply also stops the
     * refresh indicator.
     */
    private boolean isRefresh = false;

    /**
     * The id travels in the arguments bundle under the key categoryId and is read back in
     * onFistVisible, so the fragment must be created through this method.
     */
    public static TypeBrandFragment getInstance(String categoryId){
        TypeBrandFragment fragment=new TypeBrandFragment();
        Bundle bundle=new Bundle();
        bundle.putString("categoryId",categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_brand_type;
    }

    @Override
    public void onFistVisible() {
        adapter=new QuickAdapter<Brand>(activity,R.layout.item_all_brand) {
            @Override
            protected void convert(BaseAdapterHelper helper, Brand item) {
                ImageView imageView = (ImageView) helper.getView(R.id.iv_picture);
                GlideUtil.loadUndistorted(item.logo, imageView);
                helper.setText(R.id.tv_brand_name, item.name);
                helper.setText(R.id.tv_goods_quantity, String.valueOf(item.productNum));
            }
        };

        // A divider height of zero removes the separators between brand rows.
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // Read before getListData, which sends it as the request parameter.
        categoryId=getArguments().getString("categoryId");
        // The loading tip stays up until either callback calls showContent.
        tipLayout.showLoading();
        getListData();

        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                isRefresh = true;
                // Reuses the same request, and its success replaces the list, so a refresh shows
                // the current brands rather than adding to the old ones.
                getListData();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mData directly. This works because mData and the adapter are filled
            // from the same list in the same order; tapping row 2, for example, opens mData.get(2)
            // by its name and id.
            CategoryGoodsListActivity.openBrandGoodsList(activity, mData.get(position).name, mData.get(position).id);
        }
    };

    private void getListData(){
        MyHttpClient.sClient.createApi(GoodsApi.class)
                .brands_more(categoryId)
                .compose(applySchedulers())
                .subscribe(new RequestCallBack<List<Brand>>() {
                    @Override
                    public void success(List<Brand> response) {
                        // Clearing before addAll replaces the list instead of appending, so a
                        // refresh does not duplicate brands.
                        mData.clear();
                        mData.addAll(response);
                        adapter.clear();
                        adapter.addAll(mData);

                        tipLayout.showContent();
                        if(isRefresh) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // On failure the old list stays and the error text is shown. showContent
                        // still runs so the loading tip does not remain on screen.
                        showMessage(errStr);
                        if(isRefresh) {
                            refreshLayout.setRefreshing(false);
                        }
                        tipLayout.showContent();
                    }
                });
    };
}
