/*
 * Binds three view fields of CommissionLogActivity and the back button's click to the activity
 * with ButterKnife, and unbind reverses both steps. The back button is not stored on the activity;
 * only this object keeps it, so unbind can remove its listener, which captures the activity.
 * Calling unbind a second time throws IllegalStateException.
 */
package com.briroza.mall.feature.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briroza.mall.R;
import com.obvira.widget.TipLayout;
import com.obvira.widget.refreshlayout.RefreshLayout;

public class CommissionLogActivity_ViewBinding<T extends CommissionLogActivity> implements Unbinder {
  protected T target;

  private View btnBackView;

  @UiThread
  public CommissionLogActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", TipLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_my_commission_water, "field 'listView'", ListView.class);
    View view;
    // The description names only the method, because no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tipLayout = null;
    target.refreshLayout = null;
    target.listView = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
