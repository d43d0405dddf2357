/*
 * Fills the five view fields of a SearchResultActivity.GoodsHolder from an item layout and clears
 * them again. The constructor looks up each view by resource id with ButterKnife's required-view
 * lookup, which throws if a view is missing or has the wrong type. unbind nulls the fields and
 * then the stored target.
 */
package com.briroza.mall.feature.home;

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

public class SearchResultActivity$GoodsHolder_ViewBinding<T extends SearchResultActivity.GoodsHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultActivity$GoodsHolder_ViewBinding(T target, View source) {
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
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGoods = null;
    target.tvGoodsName = null;
    target.tvNewPri = null;
    target.tvOldPri = null;
    target.llGoodsLayout = null;

    this.target = null;
  }
}
