/*
 * Connects LogisticsActivity's six view fields to the layout by id and releases them again. The
 * constructor looks up each id in source, casts it to the field's type and assigns it to the
 * target; unbind sets those same fields and its own target reference to null.
 */
package com.briroza.mall.feature.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briroza.mall.R;
import com.obvira.widget.TipLayout;

public class LogisticsActivity_ViewBinding<T extends LogisticsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LogisticsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails when the id is missing or has another type, and names
    // the field in the message.
    target.ivLogistics = Utils.findRequiredViewAsType(source, R.id.iv_logistics, "field 'ivLogistics'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", TipLayout.class);
    target.tvExpressCode = Utils.findRequiredViewAsType(source, R.id.tv_expressCode, "field 'tvExpressCode'", TextView.class);
    target.tvShippingCompany = Utils.findRequiredViewAsType(source, R.id.tv_shippingCompany, "field 'tvShippingCompany'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contactPhone, "field 'tvContactPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLogistics = null;
    target.listView = null;
    target.tipLayout = null;
    target.tvExpressCode = null;
    target.tvShippingCompany = null;
    target.tvContactPhone = null;

    // Clearing the reference last is what makes the null check above catch a repeat call.
    this.target = null;
  }
}
