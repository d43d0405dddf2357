/*
 * Binds the fifteen views of an OtherSeckillAdapter.ViewHolder by resource id when constructed,
 * then sets each of them back to null in unbind. The holder stays in target between the two calls.
 * unbind may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package com.briroza.mall.feature.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briroza.mall.R;
import com.briroza.mall.widget.RCProgressBar;
import com.obvira.widget.DeleteTextView;

public class OtherSeckillAdapter$ViewHolder_ViewBinding<T extends OtherSeckillAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * The annotation marks this for the UI thread; the holder is stored before any lookup.
   */
  @UiThread
  public OtherSeckillAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in its message, if source lacks the id or the
    // view is not of the given class, so construction stops at the first bad view.
    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.ivUnStore = Utils.findRequiredViewAsType(source, R.id.iv_un_store, "field 'ivUnStore'", ImageView.class);
    target.flGoods = Utils.findRequiredViewAsType(source, R.id.fl_goods, "field 'flGoods'", FrameLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNewPri = Utils.findRequiredViewAsType(source, R.id.tv_new_pri, "field 'tvNewPri'", TextView.class);
    target.tvBuyNow = Utils.findRequiredViewAsType(source, R.id.tv_buy_now, "field 'tvBuyNow'", TextView.class);
    target.tvAlradySeckillNum = Utils.findRequiredViewAsType(source, R.id.tv_alrady_seckill_num, "field 'tvAlradySeckillNum'", TextView.class);
    target.tvOldPri = Utils.findRequiredViewAsType(source, R.id.tv_old_pri, "field 'tvOldPri'", DeleteTextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", RCProgressBar.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.tvCancelRemind = Utils.findRequiredViewAsType(source, R.id.tv_cancel_remind, "field 'tvCancelRemind'", TextView.class);
    target.tvRemindMe = Utils.findRequiredViewAsType(source, R.id.tv_remind_me, "field 'tvRemindMe'", TextView.class);
    target.tvActivityEnd = Utils.findRequiredViewAsType(source, R.id.tv_activity_end, "field 'tvActivityEnd'", TextView.class);
    target.viewTopLayout = Utils.findRequiredViewAsType(source, R.id.view_top_layout, "field 'viewTopLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // unbind clears each field that the constructor assigns; a field added above must be added
    // here too.
    target.ivGoods = null;
    target.ivUnStore = null;
    target.flGoods = null;
    target.tvName = null;
    target.tvNewPri = null;
    target.tvBuyNow = null;
    target.tvAlradySeckillNum = null;
    target.tvOldPri = null;
    target.progressbar = null;
    target.tvNum = null;
    target.rlProgress = null;
    target.tvCancelRemind = null;
    target.tvRemindMe = null;
    target.tvActivityEnd = null;
    target.viewTopLayout = null;

    // Nulling target last arms the guard at the top of unbind for any later call.
    this.target = null;
  }
}
