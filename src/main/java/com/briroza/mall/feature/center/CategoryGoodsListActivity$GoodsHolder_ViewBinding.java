/*
 * Binds the five views of a goods grid cell to a GoodsHolder and releases them again. The
 * constructor looks up each view by id under the cell's root view and stores it in the matching
 * holder field. The lookup fails if a view is missing or has another type. unbind nulls those
 * fields and drops the target.
 */
package com.briroza.mall.feature.center;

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

public class CategoryGoodsListActivity$GoodsHolder_ViewBinding<T extends CategoryGoodsListActivity.GoodsHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CategoryGoodsListActivity$GoodsHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvNewPri = Utils.findRequiredViewAsType(source, R.id.tv_new_pri, "field 'tvNewPri'", TextView.class);
    // The old price view is looked up as DeleteTextView, the type the holder field declares.
    target.tvOldPri = Utils.findRequiredViewAsType(source, R.id.tv_old_pri, "field 'tvOldPri'", DeleteTextView.class);
    target.llGoodsLayout = Utils.findRequiredViewAsType(source, R.id.ll_goods_layout, "field 'llGoodsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGoods = null;
    target.tvGoodsName = null;
    target.tvNewPri = null;
    target.tvOldPri = null;
    target.llGoodsLayout = null;

    this.target = null;
  }
}
