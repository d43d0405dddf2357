/*
 * Connects a SKUDialog to its inflated layout with ButterKnife: the constructor looks up each view
 * id under source, stores it in the matching field of the dialog and wires six click handlers, and
 * unbind undoes all of it. The close icon and confirm button forward clicks to the dialog's
 * onClick, while the arrow icon, SKU key row, tax row and buy button forward to onLayoutClick. The
 * clickable views are also kept in this object's own fields, so unbind can detach their listeners
 * after it has cleared the dialog's fields. The constructor must run before the dialog reads any
 * bound field, and unbind may run only once.
 */
package com.briroza.mall.feature.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briroza.mall.R;
import com.briroza.mall.widget.QuantityView;

/**
 * The type parameter lets any subclass of SKUDialog be bound through this class, since every field
 * written here is reached through T.
 */
public class SKUDialog_ViewBinding<T extends SKUDialog> implements Unbinder {
  /**
   * Holds the dialog until unbind sets it to null, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept apart from target.ivClose because unbind nulls the dialog's field before it removes this
   * view's listener; the same holds for the five view fields below.
   */
  private View ivCloseView;

  private View btnConfirmView;

  private View ivArrowView;

  private View rlSkuKeyLayoutView;

  private View rlTaxLayoutView;

  private View btnConfirmBuyView;

  /**
   * Views are read and listeners are set here, so the caller must be on the main thread, and
   * source must contain every id looked up below.
   */
  @UiThread
  public SKUDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the description string, when the id
    // is absent under source, so a layout without iv_close fails here instead of leaving a null
    // field; castView fails the same way if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable task has run,
    // so a quick double tap on close reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a handler are found and cast in one call, under the same failure rules.
    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.tvPri = Utils.findRequiredViewAsType(source, R.id.tv_pri, "field 'tvPri'", TextView.class);
    target.tvSkuNum = Utils.findRequiredViewAsType(source, R.id.tv_sku_num, "field 'tvSkuNum'", TextView.class);
    target.tvAlreadyChoose = Utils.findRequiredViewAsType(source, R.id.tv_already_choose, "field 'tvAlreadyChoose'", TextView.class);
    // The confirm button shares onClick with the close icon; onClick receives the clicked view p0
    // and can branch on its id.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llSkuTop = Utils.findRequiredViewAsType(source, R.id.ll_sku_top, "field 'llSkuTop'", LinearLayout.class);
    // This view and the SKU key row, tax row and buy button all call onLayoutClick, which has to
    // tell them apart by the id of the view it receives.
    view = Utils.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow' and method 'onLayoutClick'");
    target.ivArrow = Utils.castView(view, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    ivArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(p0);
      }
    });
    target.ivSkuArrow = Utils.findRequiredViewAsType(source, R.id.iv_sku_arrow, "field 'ivSkuArrow'", ImageView.class);
    target.tvSkuName = Utils.findRequiredViewAsType(source, R.id.tv_sku_name, "field 'tvSkuName'", TextView.class);
    target.tvSkuValue = Utils.findRequiredViewAsType(source, R.id.tv_sku_value, "field 'tvSkuValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sku_key_layout, "field 'rlSkuKeyLayout' and method 'onLayoutClick'");
    target.rlSkuKeyLayout = Utils.castView(view, R.id.rl_sku_key_layout, "field 'rlSkuKeyLayout'", RelativeLayout.class);
    rlSkuKeyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(p0);
      }
    });
    target.quantityView = Utils.findRequiredViewAsType(source, R.id.quantityView, "field 'quantityView'", QuantityView.class);
    target.ivTaxArrow = Utils.findRequiredViewAsType(source, R.id.iv_tax_arrow, "field 'ivTaxArrow'", ImageView.class);
    target.tvTaxPri1 = Utils.findRequiredViewAsType(source, R.id.tv_tax_pri1, "field 'tvTaxPri1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_tax_layout, "field 'rlTaxLayout' and method 'onLayoutClick'");
    target.rlTaxLayout = Utils.castView(view, R.id.rl_tax_layout, "field 'rlTaxLayout'", RelativeLayout.class);
    rlTaxLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(p0);
      }
    });
    target.tvTaxPri2 = Utils.findRequiredViewAsType(source, R.id.tv_tax_pri2, "field 'tvTaxPri2'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llTaxPri = Utils.findRequiredViewAsType(source, R.id.ll_tax_pri, "field 'llTaxPri'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm_buy, "field 'btnConfirmBuy' and method 'onLayoutClick'");
    target.btnConfirmBuy = Utils.castView(view, R.id.btn_confirm_buy, "field 'btnConfirmBuy'", Button.class);
    btnConfirmBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutClick(p0);
      }
    });
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.llSkuBottom = Utils.findRequiredViewAsType(source, R.id.ll_sku_bottom, "field 'llSkuBottom'", LinearLayout.class);
    target.llLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llLayout'", FrameLayout.class);
    target.tvBottomPri = Utils.findRequiredViewAsType(source, R.id.tv_bottom_pri, "field 'tvBottomPri'", TextView.class);
    target.tvStoreNm = Utils.findRequiredViewAsType(source, R.id.tv_store_nm, "field 'tvStoreNm'", TextView.class);
    target.rlPriStoreLayout = Utils.findRequiredViewAsType(source, R.id.rl_pri_store_layout, "field 'rlPriStoreLayout'", RelativeLayout.class);
    target.rlBottomBuyNumLayout = Utils.findRequiredViewAsType(source, R.id.rl_bottom_buy_num_layout, "field 'rlBottomBuyNumLayout'", RelativeLayout.class);
    target.tvSkuNames = Utils.findRequiredViewAsType(source, R.id.tv_sku_names, "field 'tvSkuNames'", TextView.class);
    target.quantityViewTop = Utils.findRequiredViewAsType(source, R.id.quantityViewTop, "field 'quantityViewTop'", QuantityView.class);
    target.rlQuantityLayout = Utils.findRequiredViewAsType(source, R.id.rl_quantity_layout, "field 'rlQuantityLayout'", RelativeLayout.class);
    target.tvRestrictedNum = Utils.findRequiredViewAsType(source, R.id.tv_restricted_num, "field 'tvRestrictedNum'", TextView.class);
    target.tvRestrictedNumBottom = Utils.findRequiredViewAsType(source, R.id.tv_restricted_num_bottom, "field 'tvRestrictedNumBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the field into a local so the check and all clearing use one reference; a second call
    // finds this.target null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the dialog's view fields drops its references to the layout, so any read of them
    // after unbind gets null.
    target.ivClose = null;
    target.ivGoods = null;
    target.listview = null;
    target.tvPri = null;
    target.tvSkuNum = null;
    target.tvAlreadyChoose = null;
    target.btnConfirm = null;
    target.llSkuTop = null;
    target.ivArrow = null;
    target.ivSkuArrow = null;
    target.tvSkuName = null;
    target.tvSkuValue = null;
    target.rlSkuKeyLayout = null;
    target.quantityView = null;
    target.ivTaxArrow = null;
    target.tvTaxPri1 = null;
    target.rlTaxLayout = null;
    target.tvTaxPri2 = null;
    target.tvContent = null;
    target.llTaxPri = null;
    target.btnConfirmBuy = null;
    target.llRoot = null;
    target.llSkuBottom = null;
    target.llLayout = null;
    target.tvBottomPri = null;
    target.tvStoreNm = null;
    target.rlPriStoreLayout = null;
    target.rlBottomBuyNumLayout = null;
    target.tvSkuNames = null;
    target.quantityViewTop = null;
    target.rlQuantityLayout = null;
    target.tvRestrictedNum = null;
    target.tvRestrictedNumBottom = null;

    // Each listener captures target, so it is removed here; a listener left in place would keep
    // the dialog reachable from any view that outlives the binding.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    ivArrowView.setOnClickListener(null);
    ivArrowView = null;
    rlSkuKeyLayoutView.setOnClickListener(null);
    rlSkuKeyLayoutView = null;
    rlTaxLayoutView.setOnClickListener(null);
    rlTaxLayoutView = null;
    btnConfirmBuyView.setOnClickListener(null);
    btnConfirmBuyView = null;

    // Cleared last, so the check at the top rejects later calls only after every other reference
    // has been cleared.
    this.target = null;
  }
}
