/*
 * Shows the shopping cart as a list and handles selecting, deleting, re-quantifying and checking
 * out its items. CartPresenter loads and changes the cart and reports back through the ICartView
 * methods, which fill the adapter and switch the TipLayout, empty view and ad banner. The tag on
 * tvRight holds a boolean mode. In normal mode rows feed checkBuyPos and a running total. In edit
 * mode rows feed checkDelePos and show a quantity editor. Both selection lists hold adapter
 * positions. curOpPosition must be set before a quantity update so updateQuantity writes to the
 * right row. EventBus events only set flags, which onResume acts on.
 */
package com.briroza.mall.feature.cart;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.briroza.mall.MyApplication;
import com.briroza.mall.R;
import com.briroza.mall.bean.AdsPicture;
import com.briroza.mall.bean.CartBean;
import com.briroza.mall.feature.goods.GoodsDetailActivity;
import com.briroza.mall.feature.home.JumpWebViewActivity;
import com.briroza.mall.feature.order.DoOrderActivity;
import com.briroza.mall.widget.QuantityView;
import com.obvira.activity.BaseActivity;
import com.obvira.activity.BaseFragment;
import com.obvira.adapter.BaseAdapterHelper;
import com.obvira.adapter.QuickAdapter;
import com.obvira.constant.EventBusConst;
import com.obvira.constant.EventCenter;
import com.obvira.util.GlideUtil;
import com.obvira.util.LogUtil;
import com.obvira.util.StringUtil;
import com.obvira.widget.TipLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view side of CartPresenter: the presenter calls the overridden ICartView methods
 * below to push data and loading states into this screen.
 */
public class CartFragment extends BaseFragment implements ICartView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_no_data)
    LinearLayout llNoData;
    @BindView(R.id.tv_go_home)
    TextView tvGoHome;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tipLayout)
    TipLayout tipLayout;
    @BindView(R.id.cb_check_caculate)
    CheckBox cbCheckCaculate;
    @BindView(R.id.tv_pri)
    TextView tvPri;
    @BindView(R.id.btn_caculate)
    Button btnCaculate;
    @BindView(R.id.ll_caculate)
    LinearLayout llCaculate;
    @BindView(R.id.cb_check_dele)
    CheckBox cbCheckDele;
    @BindView(R.id.tv_dele)
    TextView tvDele;
    @BindView(R.id.ll_dele)
    LinearLayout llDele;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    /**
     * Created in initFragment and recreated in onHiddenChanged if still null, since that callback
     * can need it for a fetch.
     */
    private CartPresenter mPresenter;
    private QuickAdapter<CartBean> adapter;
    @BindView(R.id.rl_default_adv)
    RelativeLayout rlDefaultAdv;
    @BindView(R.id.iv_adv)
    ImageView ivAdv;
    @BindView(R.id.iv_adv_close)
    ImageView ivAdvClose;
    @BindView(R.id.tv_dele_str)
    TextView tvDeleStr;
    /**
     * Built once in setQuanlityDialogCallBack and reused for every row; rows only pass it a
     * position and the current number before showing it.
     */
    private QuanlityDialog quanlityDialog;
    /**
     * Row position whose quantity is being changed, -1 until a quantity control is touched. It is
     * set by the plus/minus callback and by the dialog-opening click, and both updateCart and
     * updateQuantity read it.
     */
    private int curOpPosition = -1;
    /**
     * Row positions picked for deletion in edit mode, in the order they were picked. The delete
     * action joins their skuIds in this order.
     */
    private List<Integer> checkDelePos = new ArrayList<>();
    /**
     * Row positions picked for purchase in normal mode. calculatePri sums only these rows and
     * checkout sends only their skuIds.
     */
    private List<Integer> checkBuyPos = new ArrayList<>();
    /**
     * The checked icons differ per mode, and both unchecked icons load the same resource. Bounds
     * are set once in initFragment because setCompoundDrawables draws nothing for drawables
     * without bounds.
     */
    private Drawable checkDeleDrawable;
    private Drawable unCheckDeleDrawable;
    private Drawable checkBuyDrawable;
    private Drawable unCheckBuyDrawable;
    /**
     * Recomputed from zero on each calculatePri call, so it never carries stale sums between
     * selections.
     */
    private float totalPri;
    /**
     * Read from the bundle; when non-empty the back arrow is shown.
     */
    private String lastActivity;
    /**
     * Set from EventBus events and consumed, then reset, in onResume.
     */
    boolean isCartUpData, isCartClear;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        mPresenter = new CartPresenter(this);
        tvTitle.setText("购物车");
        tvRight.setText("编辑");
        // The tag must be a Boolean before the first row binds, because convert and the click
        // handlers unbox it with a cast and a null tag would throw.
        tvRight.setTag(false);
        // Stays hidden until showContentData reveals it, so an empty cart cannot enter edit mode.
        tvRight.setVisibility(View.GONE);
        if (TextUtils.isEmpty(lastActivity)) {
            ivBack.setVisibility(View.GONE);
        }
        checkDeleDrawable = getResources().getDrawable(R.drawable.icon_list_rsel_pre);
        unCheckDeleDrawable = getResources().getDrawable(R.drawable.icon_list_vsel);
        // Bounds use each drawable's minimum size.
        checkDeleDrawable.setBounds(0, 0, checkDeleDrawable.getMinimumWidth(), checkDeleDrawable.getMinimumHeight());
        unCheckDeleDrawable.setBounds(0, 0, unCheckDeleDrawable.getMinimumWidth(), unCheckDeleDrawable.getMinimumHeight());
        checkBuyDrawable = getResources().getDrawable(R.drawable.icon_list_vsel_pre);
        unCheckBuyDrawable = getResources().getDrawable(R.drawable.icon_list_vsel);
        checkBuyDrawable.setBounds(0, 0, checkBuyDrawable.getMinimumWidth(), checkBuyDrawable.getMinimumHeight());
        unCheckBuyDrawable.setBounds(0, 0, unCheckBuyDrawable.getMinimumWidth(), unCheckBuyDrawable.getMinimumHeight());
        // The adapter has to exist before setAdapter and the listeners below, and the dialog
        // before any row can open it.
        initCartAdapter();
        setQuanlityDialogCallBack();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        checkBoxOnClickListener();
        checkDeleteOnClickListener();
        reloadClick();
        // Initial load; later loads come from onHiddenChanged, the reload button and onResume.
        mPresenter.getCartList((BaseActivity) getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time the fragment becomes visible again, so changes made on other screens
        // show up.
        if (!hidden) {
            if (mPresenter == null) {
                mPresenter = new CartPresenter(this);
            }
            mPresenter.getCartList((BaseActivity) getActivity());
        }
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        super.onGetBundle(bundle);
        if (bundle != null) {
            lastActivity = bundle.getString("lastActivity");
            // Only a non-empty value shows the back arrow. A missing or empty value leaves it as
            // initFragment set it.
            if (!TextUtils.isEmpty(lastActivity)) {
                ivBack.setVisibility(View.VISIBLE);
            }
        }
    }

    private void reloadClick() {
        // The retry button of the error view repeats the same cart request as the first load.
        tipLayout.setOnReloadClick(new TipLayout.OnReloadClick() {
            @Override
            public void onReload() {
                mPresenter.getCartList((BaseActivity) getActivity());
            }
        });
    }

    private void setQuanlityDialogCallBack() {
        quanlityDialog = new QuanlityDialog(activity);
        quanlityDialog.setCallBack(new QuanlityDialog.CallBack() {
            @Override
            public void callBack(int editPosition, int num) {
                // The row comes from curOpPosition, which the viewClick handler set just before
                // showing the dialog. The editPosition argument is not used.
                CartBean cartBean = adapter.getItem(curOpPosition);
                mPresenter.updateCart((BaseActivity) getActivity(), cartBean.skuId, num);
            }
        });
    }

    private void checkDeleteOnClickListener() {
        cbCheckDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from an empty list so a checked box selects every row and an unchecked
                // box selects none. With 3 rows, checking yields [0, 1, 2].
                checkDelePos.clear();
                if (cbCheckDele.isChecked()) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        checkDelePos.add(i);
                    }
                    cbCheckDele.setCompoundDrawables(checkDeleDrawable, null, null, null);
                } else {
                    cbCheckDele.setCompoundDrawables(unCheckDeleDrawable, null, null, null);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void checkBoxOnClickListener() {
        cbCheckCaculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rebuild as the delete box, after which calculatePri recomputes the total.
                // With 3 rows, checking yields [0, 1, 2] and the total covers all three;
                // unchecking gives an empty list, a total of 0 and the inactive button colour.
                checkBuyPos.clear();
                if (cbCheckCaculate.isChecked()) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        checkBuyPos.add(i);
                    }
                    cbCheckCaculate.setCompoundDrawables(checkBuyDrawable, null, null, null);
                } else {
                    cbCheckCaculate.setCompoundDrawables(unCheckBuyDrawable, null, null, null);
                }
                adapter.notifyDataSetChanged();
                calculatePri();
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap on the row body opens the product detail by product id. The check area has its
            // own listener.
            CartBean cartBean = adapter.getItem(position);
            GoodsDetailActivity.openNormalDetail(activity, cartBean.product.id);
        }
    };

    private void initCartAdapter() {
        // Rows are recycled, so convert resets every view and re-registers every listener for the
        // item now bound. Nothing from a previous item may be left behind.
        adapter = new QuickAdapter<CartBean>(activity, R.layout.item_cart) {
            @Override
            protected void convert(final BaseAdapterHelper helper, CartBean item) {
                ImageView imageView = helper.getView(R.id.iv_goods);
                final QuantityView quantityView = InitQuantityView(helper);
                plusMinusCallBack(quantityView);
                // The stock value caps the quantity editor, so plus cannot go past the available
                // stock.
                quantityView.setMaxNum(item.stock);
                quantityView.setNum(String.valueOf(item.quantity));
                GlideUtil.loadUndistorted(item.skuThumbnail, imageView);
                helper.setText(R.id.tv_num, String.format("*%1$s", item.quantity))
                        .setText(R.id.tv_pri, String.format("¥%1$s", item.price));
                helper.setText(R.id.tv_name, item.skuName);
                TextView tvSku = helper.getView(R.id.tv_sku);
                // Specifications are joined with "、"; for example ["red", "XL"] shows "red、XL". A
                // null or empty list shows only the label.
                if (item.specifications != null && !item.specifications.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String sku : item.specifications) {
                        if (sb.length() > 0) {
                            sb.append("、");
                        }
                        sb.append(sku);
                    }
                    tvSku.setText(sb.toString());
                } else {
                    tvSku.setText("规格:");
                }
                // The edit flag picks the visible control: edit mode shows the editable quantity
                // view and the delete selection, normal mode shows the fixed count and the
                // purchase selection.
                boolean isEditStatus = (boolean) tvRight.getTag();
                if (isEditStatus) {
                    helper.setVisible(R.id.quantityView, View.VISIBLE)
                            .setVisible(R.id.tv_num, View.GONE);
                    if (checkDelePos.contains(helper.getPosition())) {
                        helper.setImageDrawable(R.id.iv_check, checkDeleDrawable);
                    } else {
                        helper.setImageDrawable(R.id.iv_check, unCheckDeleDrawable);
                    }
                } else {
                    helper.setVisible(R.id.quantityView, View.GONE)
                            .setVisible(R.id.tv_num, View.VISIBLE);
                    if (checkBuyPos.contains(helper.getPosition())) {
                        helper.setImageDrawable(R.id.iv_check, checkBuyDrawable);
                    } else {
                        helper.setImageDrawable(R.id.iv_check, unCheckBuyDrawable);
                    }
                    // The total is recomputed on every normal-mode bind, so it follows quantity
                    // changes that re-render the list.
                    calculatePri();
                }
                setCheckViewListener(helper);
            }

            /**设置选着框监听
             */
            private void setCheckViewListener(final BaseAdapterHelper helper) {
                // Toggles this row's position in whichever list matches the current mode, then
                // syncs the select-all box so it reads checked only when every row is picked.
                helper.setOnClickListener(R.id.ll_check, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isEdit = (boolean) tvRight.getTag();
                        if (isEdit) {
                            if (checkDelePos.contains(helper.getPosition())) {
                                // The Integer cast makes this List.remove(Object), removing the
                                // value; a bare int would remove by index instead.
                                checkDelePos.remove((Integer) helper.getPosition());
                            } else {
                                checkDelePos.add(helper.getPosition());
                            }
                            setDeleCheckBox();
                        } else {
                            if (checkBuyPos.contains(helper.getPosition())) {
                                checkBuyPos.remove((Integer) helper.getPosition());
                            } else {
                                checkBuyPos.add(helper.getPosition());
                            }
                            setCaculateCheckBox();
                            calculatePri();
                        }
                        // Redraw so the row's icon reflects the new selection.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            /**quanlity +- 回调
             */
            private void plusMinusCallBack(QuantityView quantityView) {
                quantityView.setOnSubAddClickCallBack(new QuantityView.OnSubAddClickCallBack() {
                    @Override
                    public void onClickCallBack(QuantityView quantitySkuDesView, int num) {
                        // The view's tag holds the row position set in InitQuantityView. Storing
                        // it in curOpPosition lets updateQuantity apply the server-confirmed
                        // number to the same row.
                        curOpPosition = (int) quantitySkuDesView.getTag();
                        CartBean cartBean = adapter.getItem(curOpPosition);
                        mPresenter.updateCart((BaseActivity) getActivity(), cartBean.skuId, num);
                    }
                });
            }


            /**
             * 初始化 quantityView
             */
            @NonNull
            private QuantityView InitQuantityView(final BaseAdapterHelper helper) {
                final QuantityView quantityView = helper.getView(R.id.quantityView);
                // Typing in the field is disabled; direct edits go through the dialog opened by
                // viewClick, while plus/minus go through the callback above.
                quantityView.isNowChange = false;
                quantityView.editText.setEnabled(false);
                // Both tags carry the row position for the click handlers, and both are rewritten
                // on every bind because the view may be reused for another row.
                quantityView.setTag(helper.getPosition());
                quantityView.viewClick.setTag(helper.getPosition());
                quantityView.viewClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        curOpPosition = (int) v.getTag();
                        quanlityDialog.initData(helper.getPosition(), quantityView.getNum());
                        quanlityDialog.show();
                    }
                });
                return quantityView;
            }
        };
    }

    /**
     * 刷新购物车
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the login check, so a pending refresh is dropped rather than
        // kept when the user is logged out.
        if (isCartUpData) {
            isCartUpData = false;
            if (MyApplication.isLogin()) {
                tipLayout.showLoading();
                mPresenter.getCartList((BaseActivity) getActivity());
            }
        }
        if (isCartClear) {
            isCartClear = false;
            // Same reset as showEmptyView, but run from the CART_CLEAR flag without asking the
            // presenter.
            adapter.clear();
            checkBuyPos.clear();
            checkDelePos.clear();
            calculatePri();
            setCaculateCheckBox();
            setDeleCheckBox();
            // After clear the count is 0, so the empty view shows and the edit button hides.
            if (adapter.getCount() == 0) {
                tipLayout.showContent();
                llNoData.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setCaculateCheckBox() {
        // Compares counts only: with an empty cart both are 0, so the box reads checked. Adding
        // rows without adding positions unchecks it.
        if (checkBuyPos.size() == adapter.getCount()) {
            cbCheckCaculate.setChecked(true);
            cbCheckCaculate.setCompoundDrawables(checkBuyDrawable, null, null, null);
        } else {
            cbCheckCaculate.setChecked(false);
            cbCheckCaculate.setCompoundDrawables(unCheckBuyDrawable, null, null, null);
        }
    }

    @Override
    public void setDeleCheckBox() {
        if (checkDelePos.size() == adapter.getCount()) {
            cbCheckDele.setChecked(true);
            cbCheckDele.setCompoundDrawables(checkDeleDrawable, null, null, null);
        } else {
            cbCheckDele.setChecked(false);
            cbCheckDele.setCompoundDrawables(unCheckDeleDrawable, null, null, null);
        }
    }

    /**显示有数据的视图
     *
     */
    @Override
    public void showContentData() {
        // Shows the list state: edit button on, empty view and default ad off.
        tvRight.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
        rlDefaultAdv.setVisibility(View.GONE);
        tipLayout.showContent();
    }

    /**
     * 加载数据失败显示
     */
    @Override
    public void showContentOrError() {
        // A failed load keeps showing already-loaded items and shows the network error only when
        // there is nothing to show.
        if (adapter.getCount() == 0) {
            tipLayout.showNetError();
        } else {
            tipLayout.showContent();
        }
    }

    @Override
    public void updateQuantity(int num) {
        // Uses curOpPosition, so a quantity callback before any quantity control was touched would
        // read index -1.
        CartBean cartBean = adapter.getData().get(curOpPosition);
        cartBean.quantity = num;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {
        // Guarded because the presenter may call this before initCartAdapter has run.
        if (adapter != null) {
            adapter.clear();
            checkBuyPos.clear();
            checkDelePos.clear();
            calculatePri();
            setCaculateCheckBox();
            setDeleCheckBox();
        }
        tipLayout.showContent();
        llNoData.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * 加载默认广告页广告图片
     */
    @Override
    public void loadAdvertisingPic(List<AdsPicture> response) {
        // Only the first picture is used; a null or empty list hides the banner.
        if (response != null && !response.isEmpty()) {
            final AdsPicture adsPicture = response.get(0);
            GlideUtil.loadUndistorted(adsPicture.path, ivAdv);
            rlDefaultAdv.setVisibility(View.VISIBLE);
            ivAdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the link starts with the fixed goods-detail prefix, everything after
                    // the prefix is taken as the goods id and opened natively. Any other link
                    // opens in the in-app web view with the ad's title.
                    if (adsPicture.url.startsWith("https://web.shop.example/#/goods/detail/?goodsid=")) {
                        String goodsId = adsPicture.url.substring("https://web.shop.example/#/goods/detail/?goodsid=".length(), adsPicture.url.length());
                        GoodsDetailActivity.openNormalDetail(activity, goodsId);
                    } else {
                        JumpWebViewActivity.open(activity, adsPicture.title, adsPicture.url, true);
                    }
                }
            });
        } else {
            rlDefaultAdv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdsVisibility(int visibility) {
        rlDefaultAdv.setVisibility(visibility);
    }

    /**
     * ButterKnife routes all six views here, and the view id picks the action.
     */
    @OnClick({R.id.iv_back, R.id.tv_dele, R.id.tv_go_home, R.id.tv_right, R.id.btn_caculate, R.id.iv_adv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_dele: {
                // Nothing selected: show a message and send no request.
                if (checkDelePos.size() == 0) {
                    showMessage("请选择你要删除的商品");
                    break;
                }
                // skuIds are joined with commas in selection order. Picking rows 1 then 0 with
                // skuIds "b" and "a" sends "b,a".
                StringBuffer skuIds = new StringBuffer();
                for (Integer checkDelePo : checkDelePos) {
                    CartBean cartBean = adapter.getItem(checkDelePo);
                    if (skuIds.length() > 0) {
                        skuIds.append(",");
                    }
                    skuIds.append(cartBean.skuId);
                }
                mPresenter.deleteCart((BaseActivity) getActivity(), skuIds.toString());
            }
            break;
            case R.id.tv_go_home:
                //切换主页面
                EventBus.getDefault().post(new EventCenter(EventBusConst.SET_HOME_FRAGMENT));
                break;
            case R.id.tv_right: {
                // Flips the mode, swaps the bottom bar between delete and checkout, and redraws
                // rows for the new mode. Both selection lists are kept across switches.
                boolean isEditStatus = (boolean) tvRight.getTag();
                if (!isEditStatus) {
                    tvRight.setText("完成");
                    llDele.setVisibility(View.VISIBLE);
                    llCaculate.setVisibility(View.GONE);
                } else {
                    tvRight.setText("编辑");
                    llDele.setVisibility(View.GONE);
                    llCaculate.setVisibility(View.VISIBLE);
                }
                tvRight.setTag(!isEditStatus);
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.btn_caculate: {
                // Checkout needs at least one picked row.
                if (checkBuyPos.size() == 0) {
                    showMessage("请选择要购买的商品");
                    break;
                }
                // Built the same way as the delete list, from skuIds in selection order, and
                // handed to the order screen as one comma-separated string.
                StringBuffer cartIds = new StringBuffer();
                for (Integer checkBuyPo : checkBuyPos) {
                    if (cartIds.length() > 0) {
                        cartIds.append(",");
                    }
                    cartIds.append(adapter.getItem(checkBuyPo).skuId);
                }
                LogUtil.simpleLog("cartid==  " + cartIds);
                DoOrderActivity.openOnCart(activity, cartIds.toString());
            }
            break;
            case R.id.iv_adv_close:
                rlDefaultAdv.setVisibility(View.GONE);
                break;
        }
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

    /**
     * Left empty: this screen has no pull-to-refresh state to update.
     */
    @Override
    public void setRefreshing(boolean refresh) {
    }

    @Override
    public void setNoDataViewVisibility(int visibility) {
        llNoData.setVisibility(visibility);
    }

    @Override
    public void setTitleBarTvRightVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    @Override
    public void setCartItemsData(List<CartBean> list) {
        // A new list, empty or not, drops both selections, since the stored positions would
        // otherwise point at different rows or at none.
        if (list != null && list.size() > 0) {
            adapter.clear();
            checkBuyPos.clear();
            checkDelePos.clear();
            adapter.addAll(list);
        } else {
            adapter.clear();
            checkBuyPos.clear();
            checkDelePos.clear();
        }
    }

    /**
     * 统计价格
     */
    @Override
    public void calculatePri() {
        // Sums quantity times price over the picked rows only. With rows 0 and 2 picked, quantity
        // 2 at 3.5 and quantity 1 at 10, the total is 7 + 10 = 17. It is then shown with a "¥"
        // prefix after StringUtil.to2Decimal.
        totalPri = 0;
        for (int i = 0; i < checkBuyPos.size(); i++) {
            CartBean cartBean = adapter.getItem(checkBuyPos.get(i));
            totalPri += cartBean.quantity * cartBean.price;
        }
        // The button colour marks whether anything is picked. An empty selection gets the
        // pressed-state colour.
        if (checkBuyPos.size() == 0) {
            btnCaculate.setBackgroundResource(R.color.state_pressed_color);
        } else {
            btnCaculate.setBackgroundResource(R.color.text_color_main);
        }
        tvPri.setText(String.format("¥%1$s", StringUtil.to2Decimal(totalPri)));
    }

    /*EventBus*/
    @Override
    protected boolean isBindEventBusHere() {
        // Returning true opts this fragment into the base class's EventBus handling, which
        // delivers events to onEventComing.
        return true;
    }

    /**
     * 收到刷新或清空购物车的事件时做标记，在 onResume 中处理
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // CART_UPDATE marks the cart for a refresh and CART_CLEAR marks it for clearing. Both take
        // effect in onResume.
        if (eventCenter.getEventCode() == EventBusConst.CART_UPDATE) {
            isCartUpData = true;
        } else if (eventCenter.getEventCode() == EventBusConst.CART_CLEAR) {
            isCartClear = true;
        }
    }
}
