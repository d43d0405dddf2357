/*
 * Connects DoOrderActivity's view fields and click handlers to views inside source, and undoes
 * both when unbind is called. The constructor looks up each view by id, casts it to its field's
 * type and stores it on target. Views with a click handler are also kept in private fields and
 * given a debounced listener. That listener calls target.onClick with the view, or
 * target.onSubmitOrderClick for the submit button. unbind reverses both steps and may run only
 * once, after which the activity's view fields read null.
 */
package com.briroza.mall.feature.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briroza.mall.R;

public class DoOrderActivity_ViewBinding<T extends DoOrderActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; null here marks the bindings as
   * already released.
   */
  protected T target;

  /**
   * Each of these fields holds one view that received a click listener, so unbind can detach it
   * later. For the clickable views that have no field on target, these fields are the only
   * reference kept.
   */
  private View view2131624210;

  private View view2131624224;

  private View view2131624236;

  private View view2131624175;

  private View view2131624222;

  private View view2131624209;

  private View view2131624223;

  private View view2131624254;

  private View view2131624206;

  private View view2131624215;

  @UiThread
  public DoOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: the found view is cast for the
    // field and then given the listener.
    View view;
    // findRequiredView throws an IllegalStateException quoting the description text when the id is
    // not found in source. A layout missing any of these views therefore fails here rather than
    // leaving a null field.
    target.viewLoading = Utils.findRequiredView(source, R.id.ll_loading, "field 'viewLoading'");
    // findRequiredViewAsType also checks the view's class, and fails if the layout holds a
    // different widget type under this id.
    target.tvListGoodsPri = Utils.findRequiredViewAsType(source, R.id.tv_list_goods_pri, "field 'tvListGoodsPri'", TextView.class);
    target.tvListExpress = Utils.findRequiredViewAsType(source, R.id.tv_list_express, "field 'tvListExpress'", TextView.class);
    target.tvListTax = Utils.findRequiredViewAsType(source, R.id.tv_list_tax, "field 'tvListTax'", TextView.class);
    target.tvListTotalPayBottom = Utils.findRequiredViewAsType(source, R.id.tv_list_total_pay_bottom, "field 'tvListTotalPayBottom'", TextView.class);
    target.tvListCoupon = Utils.findRequiredViewAsType(source, R.id.tv_list_coupon, "field 'tvListCoupon'", TextView.class);
    target.tvListAccount = Utils.findRequiredViewAsType(source, R.id.tv_list_account, "field 'tvListAccount'", TextView.class);
    target.tvListRedPacket = Utils.findRequiredViewAsType(source, R.id.tv_list_red_packet, "field 'tvListRedPacket'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    // The description names both the field and the handler, so a failure message points at
    // whichever one depends on this view.
    view = Utils.findRequiredView(source, R.id.rl_address_layout, "field 'rlAddressLayout' and method 'onClick'");
    target.rlAddressLayout = Utils.castView(view, R.id.rl_address_layout, "field 'rlAddressLayout'", RelativeLayout.class);
    view2131624210 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run the handler twice. The clicked view itself is passed to target.onClick, leaving the
    // target to act on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCouponLeft = Utils.findRequiredViewAsType(source, R.id.tv_coupon_left, "field 'tvCouponLeft'", TextView.class);
    target.ivCouponArrow = Utils.findRequiredViewAsType(source, R.id.iv_coupon_arrow, "field 'ivCouponArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_coupon_layout, "field 'rlCouponLayout' and method 'onClick'");
    target.rlCouponLayout = Utils.castView(view, R.id.rl_coupon_layout, "field 'rlCouponLayout'", RelativeLayout.class);
    view2131624224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPriLeft = Utils.findRequiredViewAsType(source, R.id.tv_pri_left, "field 'tvPriLeft'", TextView.class);
    target.tvPri = Utils.findRequiredViewAsType(source, R.id.tv_pri, "field 'tvPri'", TextView.class);
    target.tvExpress = Utils.findRequiredViewAsType(source, R.id.tv_express, "field 'tvExpress'", TextView.class);
    target.ivPriArrow = Utils.findRequiredViewAsType(source, R.id.iv_pri_arrow, "field 'ivPriArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_pri_layout, "field 'flPriLayout' and method 'onClick'");
    target.flPriLayout = Utils.castView(view, R.id.fl_pri_layout, "field 'flPriLayout'", FrameLayout.class);
    view2131624236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.addressListView = Utils.findRequiredViewAsType(source, R.id.addressListView, "field 'addressListView'", ListView.class);
    target.llProtocle = Utils.findRequiredViewAsType(source, R.id.ll_protocle, "field 'llProtocle'", LinearLayout.class);
    // Unlike the other clickable views, the submit button calls a handler that takes no view, so
    // the tapped view is not passed on.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onSubmitOrderClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    view2131624175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitOrderClick();
      }
    });
    // The save and change address buttons share target.onClick with the rows above, so that method
    // has to tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.btn_save_address, "field 'btnSaveAddress' and method 'onClick'");
    target.btnSaveAddress = Utils.castView(view, R.id.btn_save_address, "field 'btnSaveAddress'", Button.class);
    view2131624222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.couponListView = Utils.findRequiredViewAsType(source, R.id.couponListView, "field 'couponListView'", ListView.class);
    target.llPriList = Utils.findRequiredViewAsType(source, R.id.ll_pri_list, "field 'llPriList'", LinearLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.tvDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'tvDistrict'", TextView.class);
    target.etDetailAddress = Utils.findRequiredViewAsType(source, R.id.et_detail_address, "field 'etDetailAddress'", EditText.class);
    target.llInputAddressLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_address_layout, "field 'llInputAddressLayout'", LinearLayout.class);
    target.tvAccountMoneyLeft = Utils.findRequiredViewAsType(source, R.id.tv_account_money_left, "field 'tvAccountMoneyLeft'", TextView.class);
    target.switchAccount = Utils.findRequiredViewAsType(source, R.id.switch_account, "field 'switchAccount'", Switch.class);
    target.rlAccountMoney = Utils.findRequiredViewAsType(source, R.id.rl_account_money, "field 'rlAccountMoney'", RelativeLayout.class);
    target.tvNameAddress = Utils.findRequiredViewAsType(source, R.id.tv_name_address, "field 'tvNameAddress'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.llPri = Utils.findRequiredViewAsType(source, R.id.ll_pri, "field 'llPri'", LinearLayout.class);
    target.cbDefaultAddress = Utils.findRequiredViewAsType(source, R.id.cb_default_address, "field 'cbDefaultAddress'", CheckBox.class);
    target.cbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_protocol, "field 'cbProtocol'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_root_top_back, "field 'ivRootTopBack' and method 'onClick'");
    target.ivRootTopBack = Utils.castView(view, R.id.iv_root_top_back, "field 'ivRootTopBack'", ImageView.class);
    view2131624209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlRootTop = Utils.findRequiredViewAsType(source, R.id.rl_root_top, "field 'rlRootTop'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_change_address, "field 'btnChangeAddress' and method 'onClick'");
    target.btnChangeAddress = Utils.castView(view, R.id.btn_change_address, "field 'btnChangeAddress'", Button.class);
    view2131624223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlListCoupon = Utils.findRequiredViewAsType(source, R.id.rl_list_coupon, "field 'rlListCoupon'", RelativeLayout.class);
    target.rlListAccount = Utils.findRequiredViewAsType(source, R.id.rl_list_account, "field 'rlListAccount'", RelativeLayout.class);
    target.rlListRedPacket = Utils.findRequiredViewAsType(source, R.id.rl_list_red_packet, "field 'rlListRedPacket'", RelativeLayout.class);
    // Only the listener is bound here, because the activity has no field for this view. The
    // private field is what lets unbind remove the listener later.
    view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    view2131624254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_close, "method 'onClick'");
    view2131624206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_province_city_area, "method 'onClick'");
    view2131624215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this one, so the clearing below
   * still happens.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, since the first call already released the
    // bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views, so they are not held once
    // the layout is gone. Any later use of these fields in the activity sees null.
    target.viewLoading = null;
    target.tvListGoodsPri = null;
    target.tvListExpress = null;
    target.tvListTax = null;
    target.tvListTotalPayBottom = null;
    target.tvListCoupon = null;
    target.tvListAccount = null;
    target.tvListRedPacket = null;
    target.tvLeft = null;
    target.ivArrow = null;
    target.rlAddressLayout = null;
    target.tvCouponLeft = null;
    target.ivCouponArrow = null;
    target.rlCouponLayout = null;
    target.tvPriLeft = null;
    target.tvPri = null;
    target.tvExpress = null;
    target.ivPriArrow = null;
    target.flPriLayout = null;
    target.llRoot = null;
    target.addressListView = null;
    target.llProtocle = null;
    target.btnSubmit = null;
    target.btnSaveAddress = null;
    target.couponListView = null;
    target.llPriList = null;
    target.etName = null;
    target.etPhone = null;
    target.tvDistrict = null;
    target.etDetailAddress = null;
    target.llInputAddressLayout = null;
    target.tvAccountMoneyLeft = null;
    target.switchAccount = null;
    target.rlAccountMoney = null;
    target.tvNameAddress = null;
    target.tvCoupon = null;
    target.llPri = null;
    target.cbDefaultAddress = null;
    target.cbProtocol = null;
    target.ivRootTopBack = null;
    target.rlRootTop = null;
    target.btnChangeAddress = null;
    target.rlListCoupon = null;
    target.rlListAccount = null;
    target.rlListRedPacket = null;

    // Removing each listener breaks the link from the view back to target through the listener.
    // Otherwise that link would keep the activity reachable from the view tree.
    view2131624210.setOnClickListener(null);
    view2131624210 = null;
    view2131624224.setOnClickListener(null);
    view2131624224 = null;
    view2131624236.setOnClickListener(null);
    view2131624236 = null;
    view2131624175.setOnClickListener(null);
    view2131624175 = null;
    view2131624222.setOnClickListener(null);
    view2131624222 = null;
    view2131624209.setOnClickListener(null);
    view2131624209 = null;
    view2131624223.setOnClickListener(null);
    view2131624223 = null;
    view2131624254.setOnClickListener(null);
    view2131624254 = null;
    view2131624206.setOnClickListener(null);
    view2131624206 = null;
    view2131624215.setOnClickListener(null);
    view2131624215 = null;

    // Cleared last, so the guard above trips on a repeat call only after every field and listener
    // has been released.
    this.target = null;
  }
}
