/*
 * Wires the close icon of the service-intro dialog to the dialog's onClick and undoes that wiring
 * on unbind. The constructor looks up the required view and attaches a debouncing listener, and
 * unbind drops both the listener and the references.
 */
package com.briroza.mall.feature.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briroza.mall.R;

public class GoodsDetailServiceIntroDialog_ViewBinding<T extends GoodsDetailServiceIntroDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View view2131624143;

  @UiThread
  public GoodsDetailServiceIntroDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131624143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131624143.setOnClickListener(null);
    view2131624143 = null;

    this.target = null;
  }
}
