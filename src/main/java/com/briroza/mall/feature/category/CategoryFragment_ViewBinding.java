/*
 * Binds a CategoryFragment's views and click handlers from its root view, and later releases them.
 * The constructor looks up seven required views and writes them into the target's fields. It then
 * attaches debouncing click listeners to three more views, all forwarding to target.onClick, and
 * keeps those three views in fields so unbind can detach the listeners. unbind may run only once
 * after construction: it nulls the target's fields, clears the listeners and drops the target.
 */
package com.briroza.mall.feature.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briroza.mall.R;
import com.obvira.widget.TipLayout;

public class CategoryFragment_ViewBinding<T extends CategoryFragment> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove its click listener; the two fields below serve the same
   * purpose.
   */
  private View view2131624816;

  private View view2131624536;

  private View view2131624814;

  @UiThread
  public CategoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws, naming the field, if the id is missing from the
    // source view or the view is not of the stated class. A layout lacking any of these views
    // therefore cannot be bound.
    target.leftListView = Utils.findRequiredViewAsType(source, R.id.leftListView, "field 'leftListView'", ListView.class);
    target.rightListView = Utils.findRequiredViewAsType(source, R.id.rightListView, "field 'rightListView'", ListView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", TipLayout.class);
    target.rightListViewHotBrand = Utils.findRequiredViewAsType(source, R.id.rightListView_hot_brand, "field 'rightListViewHotBrand'", ListView.class);
    target.rightListViewHotRecommend = Utils.findRequiredViewAsType(source, R.id.rightListView_hot_recommend, "field 'rightListViewHotRecommend'", ListView.class);
    target.tipLayoutRight = Utils.findRequiredViewAsType(source, R.id.tipLayout_right, "field 'tipLayoutRight'", TipLayout.class);
    // viewRedCircle is bound as a plain View, so no type is checked.
    target.viewRedCircle = Utils.findRequiredView(source, R.id.view_red_circle, "field 'viewRedCircle'");
    // The local variable is reused for each clickable view, while the fields keep each view past
    // the constructor.
    view = Utils.findRequiredView(source, R.id.ll_title_search, "method 'onClick'");
    view2131624816 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to target.onClick.
    // Because all three views share that method, it must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_msg, "method 'onClick'");
    view2131624536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    view2131624814 = view;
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
    // A second call throws here, because the target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftListView = null;
    target.rightListView = null;
    target.tipLayout = null;
    target.rightListViewHotBrand = null;
    target.rightListViewHotRecommend = null;
    target.tipLayoutRight = null;
    target.viewRedCircle = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference target.
    view2131624816.setOnClickListener(null);
    view2131624816 = null;
    view2131624536.setOnClickListener(null);
    view2131624536 = null;
    view2131624814.setOnClickListener(null);
    view2131624814 = null;

    // Cleared last, so the null check above rejects any later call.
    this.target = null;
  }
}
