/*
 * Lazily built page listing every brand, with sticky section headers from SuspensionDecoration, a
 * divider and a side IndexBar for jumping. The brands arrive as a parcelable list in the fragment
 * arguments. onFistVisible wires the adapter, decoration and index bar to the shared mDatas list
 * first, then fills that list from the arguments and refreshes all three. Tapping a row opens the
 * goods list for that brand's name and id.
 */
package com.briroza.mall.feature.category;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.briroza.mall.R;
import com.briroza.mall.bean.Brand;
import com.briroza.mall.feature.category.adapter.AllBrandAdapter;
import com.briroza.mall.feature.center.CategoryGoodsListActivity;
import com.briroza.mall.widget.DividerItemDecoration;
import com.briroza.mall.widget.IndexBar;
import com.briroza.mall.widget.SuspensionDecoration;
import com.obvira.activity.BaseLazyFragment;
import com.obvira.util.Dp2PxUtil;

import java.util.ArrayList;
import java.util.List;

public class AllBrandFragment extends BaseLazyFragment {
    @BindView(R.id.rv)
    RecyclerView recyclerView;
    @BindView(R.id.tvSideBarHint)
    TextView tvSideBarHint;
    @BindView(R.id.indexBar)
    IndexBar indexBar;
    @BindView(R.id.rl_all_brand_layout)
    RelativeLayout rlAllBrandLayout;

    /**
     * The single list read by the adapter, the header decoration and the index bar.
     */
    private List<Brand> mDatas = new ArrayList<>();
    private SuspensionDecoration mDecoration;
    private List<Brand> allBrands;
    private AllBrandAdapter allBrandAdapter;


    public static AllBrandFragment getInstance(List<Brand> allBrands) {
        AllBrandFragment fragment = new AllBrandFragment();
        Bundle b = new Bundle();
        // The cast requires the caller's list to be an ArrayList at runtime, and Brand must be
        // Parcelable to go into the Bundle.
        b.putParcelableArrayList("AllBrandDatas", (ArrayList<? extends Parcelable>) allBrands);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onFistVisible() {

        LinearLayoutManager mManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mManager);
        allBrandAdapter = new AllBrandAdapter(activity, mDatas);
        recyclerView.setAdapter(allBrandAdapter);
        // The header height of 39 dp is converted to pixels for the decoration.
        mDecoration = new SuspensionDecoration(getActivity(), mDatas).setmTitleHeight(Dp2PxUtil.dip2px(getActivity(), 39.0F));
        recyclerView.addItemDecoration(mDecoration);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // While pressed, the index bar shows the touched letter in tvSideBarHint and scrolls
        // through the shared layout manager.
        indexBar.setmPressedShowTextView(tvSideBarHint).setNeedRealIndex(false).setmLayoutManager(mManager);
        allBrandAdapter.setCallBack(new AllBrandAdapter.CallBack() {
            @Override
            public void onItemClickListener(int position) {
                // The click position indexes mDatas, the same list the adapter draws from.
                CategoryGoodsListActivity.openBrandGoodsList(activity, mDatas.get(position).name, mDatas.get(position).id);
            }
        });
        // The data is added only after everything is wired, so the adapter is notified and the
        // index bar invalidated to pick it up.
        allBrands = getArguments().getParcelableArrayList("AllBrandDatas");
        mDatas.addAll(allBrands);
        allBrandAdapter.notifyDataSetChanged();
        indexBar.setmSourceDatas(mDatas)
                .invalidate();
        mDecoration.setmDatas(mDatas);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_brand_all;
    }


}
