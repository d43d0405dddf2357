/*
 * Binds the six views of one horizontal goods row into the fields of a
 * HorizontalListAdapter.ViewHolder by resource id, and unbind sets those fields to null again. The
 * constructor fills the fields, and unbind clears the target reference after nulling them.
 */
package com.briroza.mall.feature.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briroza.mall.R;

public class HorizontalListAdapter$ViewHolder_ViewBinding<T extends HorizontalListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HorizontalListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of these ids fails here instead of leaving
    // a null field.
    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRmbCode = Utils.findRequiredViewAsType(source, R.id.tv_rmb_code, "field 'tvRmbCode'", TextView.class);
    target.tvPri = Utils.findRequiredViewAsType(source, R.id.tv_pri, "field 'tvPri'", TextView.class);
    target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Because the target reference is cleared at the end, a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGoods = null;
    target.ivAll = null;
    target.tvName = null;
    target.tvRmbCode = null;
    target.tvPri = null;
    target.viewRight = null;

    this.target = null;
  }
}
