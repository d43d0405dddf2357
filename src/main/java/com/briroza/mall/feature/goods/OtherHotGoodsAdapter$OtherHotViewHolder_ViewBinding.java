/*
 * Binds five views of an OtherHotViewHolder by resource id in its constructor and sets them back
 * to null in unbind. A second unbind call throws IllegalStateException because target is already
 * null.
 */
package com.briroza.mall.feature.goods;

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

public class OtherHotGoodsAdapter$OtherHotViewHolder_ViewBinding<T extends OtherHotGoodsAdapter.OtherHotViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OtherHotGoodsAdapter$OtherHotViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when source lacks the id
    // or the view has another type.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGoods = null;
    target.tvGoodsName = null;
    target.tvNewPri = null;
    target.tvOldPri = null;
    target.llGoodsLayout = null;

    // Clearing target last is what makes a repeated unbind hit the check above.
    this.target = null;
  }
}
