/*
 * Fills the five view fields of a MyOrderFragment.RECHolder from its item view and clears them
 * again on unbind. The constructor looks each view up by id and type and fails if one is missing
 * or of another type, naming the field in the message. unbind nulls the fields and the stored
 * holder, so a second unbind throws IllegalStateException.
 */
package com.briroza.mall.feature.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briroza.mall.R;
import com.obvira.widget.DeleteTextView;

public class MyOrderFragment$RECHolder_ViewBinding<T extends MyOrderFragment.RECHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyOrderFragment$RECHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvNewPri = Utils.findRequiredViewAsType(source, R.id.tv_new_pri, "field 'tvNewPri'", TextView.class);
    target.tvOldPri = Utils.findRequiredViewAsType(source, R.id.tv_old_pri, "field 'tvOldPri'", DeleteTextView.class);
    target.llGoodsLayout = Utils.findRequiredViewAsType(source, R.id.ll_goods_layout, "field 'llGoodsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGoods = null;
    target.tvGoodsName = null;
    target.tvNewPri = null;
    target.tvOldPri = null;
    target.llGoodsLayout = null;

    this.target = null;
  }
}
