/*
 * Shows the user's favorited goods as a paged grid and lets them remove several at once. The
 * initial load, pull-down and reload fetch page 1, and pull-up fetches the page after pageNum;
 * getData then replaces or appends to the adapter. The right title button toggles isEdit, which
 * reveals a check icon on each cell and the bottom bar. Picks are kept in checkPos as adapter
 * positions, shared by the row check icons, the select-all box and the delete button. A successful
 * delete or a COLLECTION_UPDATE event clears checkPos and reloads from page 1, because the old
 * positions no longer match the list.
 */
package com.briroza.mall.feature.mine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.R;
import com.briroza.mall.api.GoodsApi;
import com.briroza.mall.bean.CollectBean;
import com.briroza.mall.bean.MyCollectionBean;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.MainActivity;
import com.obvira.activity.BaseActivity;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.bean.EmptyBean;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.http.MyHttpClient;
import com.obvira.http.RequestCallBack;
import com.obvira.util.AppManager;
import com.obvira.util.GlideUtil;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.cb_check)
    CheckBox cbCheck;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    /**
     * Backs the grid. checkPos indexes into its data, so any code that replaces its contents must
     * also clear checkPos.
     */
    private QuickAdapter<CollectBean> adapter;
    /**
     * True while selection mode is on. Rows read it in convert, so toggling it needs
     * notifyDataSetChanged to show or hide the check icons.
     */
    private boolean isEdit = false;
    /**
     * Drawn on the select-all box to match its checked state; set up once in initActivity.
     */
    private Drawable checkDrawable;
    private Drawable unCheckDrawable;
    /**
     * Adapter positions of picked items, in the order they were picked, which is also the order of
     * the indexed keys sent on delete. These positions stay valid while pages are only appended.
     */
    private List<Integer> checkPos = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        tvRight.setText("编辑");
        tvRight.setVisibility(View.VISIBLE);
        setTitleBar("我的收藏");
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Only pull-down resets pageNum before the call. Pull-up passes pageNum + 1 and
                // leaves pageNum for getData to advance once the page turns out to have items.
                pageNum = 1;
                getData(pageNum);
            }

            @Override
            public void onPullUpToRefresh() {
                getData(pageNum + 1);
            }
        });
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                pageNum = 1;
                getData(pageNum);
            }
        });

        checkDrawable = getResources().getDrawable(R.drawable.icon_list_rsel_pre);
        unCheckDrawable = getResources().getDrawable(R.drawable.icon_list_vsel);
        // setCompoundDrawables draws a drawable within its existing bounds, so without these
        // bounds the icons would be drawn at zero size.
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
        unCheckDrawable.setBounds(0, 0, unCheckDrawable.getMinimumWidth(), unCheckDrawable.getMinimumHeight());

        cbCheck.setOnClickListener(checkAllClickListener);
        adapter = new QuickAdapter<CollectBean>(this, R.layout.item_my_collection) {
            @Override
            protected void convert(final BaseAdapterHelper helper, CollectBean item) {

                ImageView imageView = helper.getView(R.id.iv_goods);
                GlideUtil.loadUndistorted(item.product.thumbnail, imageView);
                helper.setText(R.id.tv_name, item.product.name);

                // Rows are recycled, so the icon is set in both branches; otherwise a reused row
                // could keep the previous item's check state.
                if (checkPos.contains(helper.getPosition())) {
                    helper.setImageResource(R.id.iv_check, R.drawable.icon_list_rsel_pre);
                } else {
                    helper.setImageResource(R.id.iv_check, R.drawable.icon_list_vsel);
                }

                if (isEdit) {
                    helper.setVisible(R.id.iv_check, View.VISIBLE);
                } else {
                    helper.setVisible(R.id.iv_check, View.GONE);
                }

                helper.setOnClickListener(R.id.iv_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkPos.contains(helper.getPosition())) {
                            // Boxed so that List.remove removes the value rather than the element
                            // at that index. With checkPos [5, 0], remove(0) as an int would drop
                            // the 5 instead of the 0.
                            checkPos.remove(Integer.valueOf(helper.getPosition()));
                        } else {
                            checkPos.add(helper.getPosition());
                        }

                        // Keeps the select-all box in step with the row picks. With 3 loaded items
                        // and two already picked, picking the third makes size 3 equal getCount
                        // and checks the box; unpicking any one unchecks it.
                        if (checkPos.size() == adapter.getCount()) {
                            cbCheck.setChecked(true);
                            cbCheck.setCompoundDrawables(checkDrawable, null, null, null);
                        } else {
                            cbCheck.setChecked(false);
                            cbCheck.setCompoundDrawables(unCheckDrawable, null, null, null);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap on the cell does nothing; picking happens only through the
                // check icon's own listener.
                if (!isEdit) {
                    GoodsDetailActivity.openNormalDetail(activity, adapter.getItem(position).product.id);
                }
            }
        });
        gridView.setAdapter(adapter);

        // Custom empty view, shown by showEmpty in getData. Its action button sends the user to
        // the home screen the same way as the tv_go_home button.
        tipLayout.addDiyEmptyLayout(R.layout.widget_default_empty_view);
        tipLayout.setDiyLayoutEmptyText(R.id.tv_text, "收藏竟然是空的！\n看到喜欢的，收藏了，说不定哪天就降价了！");
        tipLayout.setDiyLayoutEmptyText(R.id.tv_do_text, "去逛逛>")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.IS_CHANGE_HOME = true;
                        AppManager.getInstance().finishAllActivityExceptClsActivity(MainActivity.class);
                    }
                });
        tipLayout.setDiyLayoutImageResource(R.id.iv_logo, R.drawable.img_sc);
        // pageNum is still 1 here, so the first load takes the page-1 path in getData.
        tipLayout.showLoading();
        getData(pageNum);
    }

    @OnClick({R.id.tv_dele, R.id.tv_go_home, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dele:
                // With no item picked, the message is shown and no request is made.
                if (checkPos.size() == 0) {
                    showMessage("请选择要移除收藏的商品");
                    return;
                }
                HashMap<String, String> idPrams = new HashMap<>();
                // Builds indexed form keys productFavoriteIds[0], productFavoriteIds[1], and so
                // on. Each holds the picked item's favorite record id, not its product id. For
                // example, checkPos [4, 1] maps key [0] to item 4 and key [1] to item 1.
                for (int i = 0; i < checkPos.size(); i++) {
                    idPrams.put("productFavoriteIds[" + i + "]", adapter.getItem(checkPos.get(i)).id);
                }
                delCollection(idPrams);
                break;
            case R.id.tv_go_home:
                MainActivity.IS_CHANGE_HOME = true;
                AppManager.getInstance().finishAllActivityExceptClsActivity(MainActivity.class);
                break;
            case R.id.tv_right:
                // Leaving edit mode keeps checkPos, so the picks reappear if edit mode is entered
                // again.
                isEdit = !isEdit;
                adapter.notifyDataSetChanged();
                if (isEdit) {
                    tvRight.setText("完成");
                    llBottom.setVisibility(View.VISIBLE);
                } else {
                    tvRight.setText("编辑");
                    llBottom.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * A CheckBox toggles its own checked state before its click listener runs, so isChecked here
     * is already the new state. Checked selects every loaded position from 0 to size - 1;
     * unchecked clears all picks.
     */
    private View.OnClickListener checkAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cbCheck.isChecked()) {
                checkPos.clear();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    checkPos.add(i);
                }
                cbCheck.setCompoundDrawables(checkDrawable, null, null, null);
            } else {
                checkPos.clear();
                cbCheck.setCompoundDrawables(unCheckDrawable, null, null, null);
            }
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Last page that came back with at least one item. Pull-up asks for pageNum + 1, so an empty
     * page leaves it unchanged: with pageNum 2, an empty page 3 keeps it at 2, and the next
     * pull-up asks for page 3 again.
     */
    private int pageNum = 1;

    private void getData(final int newPageNum) {
        MyHttpClient.sClient.createApi(GoodsApi.class)
                .favoriteList(newPageNum, "").compose(applySchedulers())
                .subscribe(new RequestCallBack<MyCollectionBean>() {
                    @Override
                    public void success(MyCollectionBean response) {
                        if (response.content != null && response.content.size() > 0) {
                            pageNum = newPageNum;
                        }
                        // Page 1 replaces the list, and with it the picks, which are positions in
                        // the old list; later pages append to it.
                        if (newPageNum == 1) {
                            adapter.clear();
                            checkPos.clear();
                        }
                        adapter.addAll(response.content);
                        // Checked after the append, so the empty view appears only when the whole
                        // list is empty, not when a later page is. The edit button is hidden then
                        // because there is nothing to pick.
                        if (adapter.getCount() == 0) {
                            tvRight.setVisibility(View.GONE);
                            tipLayout.showEmpty();
                        } else {
                            tipLayout.showContent();
                        }
                        tipLayout.closeRefreshLayout(refreshLayout);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        // On failure the list is kept if it has rows; the error view replaces it
                        // only when nothing was loaded.
                        tipLayout.closeRefreshLayout(refreshLayout);
                        if (adapter.getCount() == 0) {
                            tipLayout.showNetError();
                        } else {
                            tipLayout.showContent();
                        }
                    }
                });
    }

    private void delCollection(HashMap<String, String> idPrams) {
        // The transparent loading overlay keeps the list visible while the delete runs; fail
        // restores it with showContent.
        tipLayout.showLoadingTransparent();
        MyHttpClient.sClient.createApi(GoodsApi.class)
                .DeleteMultiFavorite(idPrams).compose(applySchedulers())
                .subscribe(new RequestCallBack<EmptyBean>() {
                    @Override
                    public void success(EmptyBean response) {
                        showMessage("删除成功");
                        // Positions in checkPos refer to the list before the delete, so they are
                        // cleared and the list is reloaded from page 1. Edit mode stays on.
                        pageNum = 1;
                        tipLayout.showLoading();
                        checkPos.clear();
                        getData(pageNum);
                    }

                    @Override
                    public void fail(int errCode, String errStr) {
                        showMessage(errStr);
                        tipLayout.showContent();
                    }
                });
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Opts into event delivery so that onEventComing below receives COLLECTION_UPDATE.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);

        // COLLECTION_UPDATE discards the current list and its picks, and reloads from page 1.
        if (eventCenter.getEventCode() == EventBusConst.COLLECTION_UPDATE) {
            adapter.clear();
            checkPos.clear();
            tipLayout.showLoading();
            pageNum = 1;
            getData(pageNum);
        }
    }
}
