/*
 * Binds the goods detail screen's views to fields of a GoodsDetailActivity and routes taps on
 * fifteen of them to that activity's single onClick(View) method. The constructor looks up each
 * view by id inside the given source view, casts it to the field's declared type and stores it on
 * the target. Clickable views are also kept in private fields here so their listeners can be
 * detached later. unbind() reverses all of this: it clears every target field, removes each
 * listener and drops the target, after which the binding cannot be used again. The constructor
 * runs first and unbind at most once.
 */
package com.briroza.mall.feature.goods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.briroza.mall.R;
import com.briroza.mall.widget.HScrollView;
import com.briroza.mall.widget.RatingBar;
import com.briroza.mall.widget.ScrollLayout;
import com.briroza.mall.widget.TimeTextView;
import com.obvira.widget.DeleteTextView;
import com.obvira.widget.GoodsBannerView;
import com.obvira.widget.MyCircleImageView;
import com.obvira.widget.NGridView;
import com.obvira.widget.TipLayout;

/**
 * T lets the binding serve GoodsDetailActivity or a subclass; fields are assigned directly on the
 * target, so every bound field there has to be visible from this package.
 */
public class GoodsDetailActivity_ViewBinding<T extends GoodsDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind(); that null is how unbind() detects a
   * second call.
   */
  protected T target;

  /**
   * Each private View field below holds the exact view that received a click listener, so unbind()
   * can still reach it after the target's own fields have been nulled or reassigned.
   */
  private View ivRightView;

  private View tvShareGiftView;

  private View rlServiceView;

  private View llFreightView;

  private View llSkuView;

  private View llDistributionView;

  private View tvAllCommentView;

  private View llAloneBuyBtnView;

  private View llXPersionGroupBtnView;

  private View btnMmView;

  private View btnCollectionView;

  private View btnAddToCartView;

  private View btnBuyNowView;

  private View ivAllSayView;

  private View llCartView;

  /**
   * Must run on the main thread, since it reads the view tree and attaches listeners. Each lookup
   * searches source by id; if a view is absent or of the wrong class, the Butter Knife Utils
   * methods throw IllegalStateException naming the quoted field, so the layout must contain every
   * id below with the listed type. target is final so the anonymous listeners can capture it, and
   * they keep the activity reachable until unbind() removes them.
   */
  @UiThread
  public GoodsDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Reused for each clickable view: the raw View is fetched first and then cast for the field,
    // so the same instance serves as field value, listener owner and saved reference.
    View view;
    // The description names both the field and the method, so an error for a missing id points at
    // both bindings.
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onClick'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    ivRightView = view;
    // DebouncingOnClickListener keeps one enabled flag shared by all such listeners and turns it
    // back on through a post to the main thread, so a second tap on any bound view before that
    // post runs is dropped; otherwise doClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every clickable view below forwards to this same method, so GoodsDetailActivity.onClick
        // has to tell them apart by the clicked view, for example by its id.
        target.onClick(clickedView);
      }
    });
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", GoodsBannerView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    target.llPointLayout = Utils.findRequiredViewAsType(source, R.id.ll_point_layout, "field 'llPointLayout'", LinearLayout.class);
    target.tvImageText = Utils.findRequiredViewAsType(source, R.id.tv_image_text, "field 'tvImageText'", TextView.class);
    target.tvSeckillPriOrGroupPri = Utils.findRequiredViewAsType(source, R.id.tv_seckill_pri_or_group_pri, "field 'tvSeckillPriOrGroupPri'", TextView.class);
    target.tvSeckillOrGroupPri = Utils.findRequiredViewAsType(source, R.id.tv_seckill_or_group_pri, "field 'tvSeckillOrGroupPri'", TextView.class);
    // tvSrcPri and tvOldPri are typed as the custom DeleteTextView, so the cast check fails if the
    // layout puts a plain TextView under these ids.
    target.tvSrcPri = Utils.findRequiredViewAsType(source, R.id.tv_src_pri, "field 'tvSrcPri'", DeleteTextView.class);
    target.tvAlradySeckillNum = Utils.findRequiredViewAsType(source, R.id.tv_alrady_seckill_num, "field 'tvAlradySeckillNum'", TextView.class);
    target.rlSeckillLayout = Utils.findRequiredViewAsType(source, R.id.rl_seckill_layout, "field 'rlSeckillLayout'", RelativeLayout.class);
    target.tvNewPri = Utils.findRequiredViewAsType(source, R.id.tv_new_pri, "field 'tvNewPri'", TextView.class);
    target.tvOldPri = Utils.findRequiredViewAsType(source, R.id.tv_old_pri, "field 'tvOldPri'", DeleteTextView.class);
    // The quoted names only appear in error messages; the assignment on the next line is what has
    // to match the target's underscore-named field.
    view = Utils.findRequiredView(source, R.id.tv_shareGift, "field 'tv_shareGift' and method 'onClick'");
    target.tv_shareGift = Utils.castView(view, R.id.tv_shareGift, "field 'tv_shareGift'", TextView.class);
    tvShareGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rlNomalDetailPri = Utils.findRequiredViewAsType(source, R.id.rl_nomal_detail_pri, "field 'rlNomalDetailPri'", RelativeLayout.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvKeyword = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'tvKeyword'", TextView.class);
    target.rlGoodsMsg = Utils.findRequiredViewAsType(source, R.id.rl_goods_msg, "field 'rlGoodsMsg'", RelativeLayout.class);
    // rlService is a RelativeLayout, not a button; any View can take a click listener, so this
    // layout and the LinearLayout rows below act as tap targets.
    view = Utils.findRequiredView(source, R.id.rl_service, "field 'rlService' and method 'onClick'");
    target.rlService = Utils.castView(view, R.id.rl_service, "field 'rlService'", RelativeLayout.class);
    rlServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // btnSoldOut is bound as a field only and gets no listener here, so taps on it reach no
    // handler from this class.
    target.btnSoldOut = Utils.findRequiredViewAsType(source, R.id.btn_sold_out, "field 'btnSoldOut'", Button.class);
    view = Utils.findRequiredView(source, R.id.ll_freight, "field 'll_freight' and method 'onClick'");
    target.ll_freight = Utils.castView(view, R.id.ll_freight, "field 'll_freight'", LinearLayout.class);
    llFreightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvPricePrefix = Utils.findRequiredViewAsType(source, R.id.tv_price_prefix, "field 'tvPricePrefix'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAlreadyChoose = Utils.findRequiredViewAsType(source, R.id.tv_already_choose, "field 'tvAlreadyChoose'", TextView.class);
    target.llPromotions = Utils.findRequiredViewAsType(source, R.id.ll_promotions, "field 'llPromotions'", LinearLayout.class);
    target.tvPromotions = Utils.findRequiredViewAsType(source, R.id.tv_promotions, "field 'tvPromotions'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sku, "field 'llSku' and method 'onClick'");
    target.llSku = Utils.castView(view, R.id.ll_sku, "field 'llSku'", LinearLayout.class);
    llSkuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvAreaToArea = Utils.findRequiredViewAsType(source, R.id.tv_area_to_area, "field 'tvAreaToArea'", TextView.class);
    target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
    target.tvArriveDate = Utils.findRequiredViewAsType(source, R.id.tv_arrive_date, "field 'tvArriveDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_distribution, "field 'llDistribution' and method 'onClick'");
    target.llDistribution = Utils.castView(view, R.id.ll_distribution, "field 'llDistribution'", LinearLayout.class);
    llDistributionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvTheySay = Utils.findRequiredViewAsType(source, R.id.tv_they_say, "field 'tvTheySay'", TextView.class);
    target.theySayFlexboxLayout = Utils.findRequiredViewAsType(source, R.id.theySayFlexboxLayout, "field 'theySayFlexboxLayout'", FlexboxLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", MyCircleImageView.class);
    target.tvCommentName = Utils.findRequiredViewAsType(source, R.id.tv_comment_name, "field 'tvCommentName'", TextView.class);
    target.ratingbar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'ratingbar'", RatingBar.class);
    target.tvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'tvCommentContent'", TextView.class);
    // gridView and addCommentGridView share the NGridView type but have separate ids; if the ids
    // were swapped in the layout, both casts would still succeed and the wrong grid would be bound
    // without any error.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", NGridView.class);
    target.tvSku = Utils.findRequiredViewAsType(source, R.id.tv_sku, "field 'tvSku'", TextView.class);
    target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_all_comment, "field 'tvAllComment' and method 'onClick'");
    target.tvAllComment = Utils.castView(view, R.id.tv_all_comment, "field 'tvAllComment'", TextView.class);
    tvAllCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.llTheySay = Utils.findRequiredViewAsType(source, R.id.ll_they_say, "field 'llTheySay'", LinearLayout.class);
    target.hScrollView = Utils.findRequiredViewAsType(source, R.id.hScrollView, "field 'hScrollView'", HScrollView.class);
    target.llAboutRec = Utils.findRequiredViewAsType(source, R.id.ll_about_rec, "field 'llAboutRec'", LinearLayout.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", TipLayout.class);
    target.tvAloneBuyPri = Utils.findRequiredViewAsType(source, R.id.tv_alone_buy_pri, "field 'tvAloneBuyPri'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_alone_buy_btn, "field 'llAloneBuyBtn' and method 'onClick'");
    target.llAloneBuyBtn = Utils.castView(view, R.id.ll_alone_buy_btn, "field 'llAloneBuyBtn'", LinearLayout.class);
    llAloneBuyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvXGroup = Utils.findRequiredViewAsType(source, R.id.tv_x_group, "field 'tvXGroup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_x_persion_group_btn, "field 'llXPersionGroupBtn' and method 'onClick'");
    target.llXPersionGroupBtn = Utils.castView(view, R.id.ll_x_persion_group_btn, "field 'llXPersionGroupBtn'", LinearLayout.class);
    llXPersionGroupBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.svFirst = Utils.findRequiredViewAsType(source, R.id.sv_first, "field 'svFirst'", NestedScrollView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.slRoot = Utils.findRequiredViewAsType(source, R.id.sl_root, "field 'slRoot'", ScrollLayout.class);
    // Four action buttons follow, each using the same find, cast, save and listen sequence; a new
    // button needs all four steps plus a matching cleanup pair in unbind().
    view = Utils.findRequiredView(source, R.id.btn_mm, "field 'btnMm' and method 'onClick'");
    target.btnMm = Utils.castView(view, R.id.btn_mm, "field 'btnMm'", Button.class);
    btnMmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_collection, "field 'btnCollection' and method 'onClick'");
    target.btnCollection = Utils.castView(view, R.id.btn_collection, "field 'btnCollection'", Button.class);
    btnCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_to_cart, "field 'btnAddToCart' and method 'onClick'");
    target.btnAddToCart = Utils.castView(view, R.id.btn_add_to_cart, "field 'btnAddToCart'", Button.class);
    btnAddToCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy_now, "field 'btnBuyNow' and method 'onClick'");
    target.btnBuyNow = Utils.castView(view, R.id.btn_buy_now, "field 'btnBuyNow'", Button.class);
    btnBuyNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TimeTextView.class);
    target.tvXPrice = Utils.findRequiredViewAsType(source, R.id.tv_x_price, "field 'tvXPrice'", TextView.class);
    target.tvDefaultCentreText = Utils.findRequiredViewAsType(source, R.id.tv_default_centre_text, "field 'tvDefaultCentreText'", TextView.class);
    target.llDefaultBottom = Utils.findRequiredViewAsType(source, R.id.ll_default_bottom, "field 'llDefaultBottom'", LinearLayout.class);
    target.llTheySayChildren = Utils.findRequiredViewAsType(source, R.id.ll_they_say_children, "field 'llTheySayChildren'", LinearLayout.class);
    target.llDefaultTitle = Utils.findRequiredViewAsType(source, R.id.ll_default_title, "field 'llDefaultTitle'", LinearLayout.class);
    target.ivService = Utils.findRequiredViewAsType(source, R.id.iv_service, "field 'ivService'", ImageView.class);
    target.tvAddCommentDate = Utils.findRequiredViewAsType(source, R.id.tv_add_comment_date, "field 'tvAddCommentDate'", TextView.class);
    target.tvAddCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_add_comment_time, "field 'tvAddCommentTime'", TextView.class);
    target.tvAddCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_add_comment_content, "field 'tvAddCommentContent'", TextView.class);
    target.addCommentGridView = Utils.findRequiredViewAsType(source, R.id.add_comment_gridView, "field 'addCommentGridView'", NGridView.class);
    target.llAddComment = Utils.findRequiredViewAsType(source, R.id.ll_add_comment, "field 'llAddComment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_all_say, "field 'ivAllSay' and method 'onClick'");
    target.ivAllSay = Utils.castView(view, R.id.iv_all_say, "field 'ivAllSay'", ImageView.class);
    ivAllSayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cart, "field 'llCart' and method 'onClick'");
    target.llCart = Utils.castView(view, R.id.ll_cart, "field 'llCart'", LinearLayout.class);
    llCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Last binding; if any earlier lookup threw, the constructor stopped there and the fields
    // after that point were never set.
    target.tv_unread_num = Utils.findRequiredViewAsType(source, R.id.tv_unread_num, "field 'tv_unread_num'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copied to a local so the fields can be cleared through it before this.target is reset at the
    // end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the view fields lets the view tree be released even while the activity object is
    // still referenced; any activity code that reads these fields after unbind sees null.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.bannerView = null;
    target.viewFlipper = null;
    target.llPointLayout = null;
    target.tvImageText = null;
    target.tvSeckillPriOrGroupPri = null;
    target.tvSeckillOrGroupPri = null;
    target.tvSrcPri = null;
    target.tvAlradySeckillNum = null;
    target.rlSeckillLayout = null;
    target.tvNewPri = null;
    target.tvOldPri = null;
    target.tv_shareGift = null;
    target.rlNomalDetailPri = null;
    target.tvDes = null;
    target.tvKeyword = null;
    target.rlGoodsMsg = null;
    target.rlService = null;
    target.btnSoldOut = null;
    target.ll_freight = null;
    target.tvPricePrefix = null;
    target.tvName = null;
    target.tvAlreadyChoose = null;
    target.llPromotions = null;
    target.tvPromotions = null;
    target.llSku = null;
    target.tvAreaToArea = null;
    target.tvFreight = null;
    target.tvArriveDate = null;
    target.llDistribution = null;
    target.tvTheySay = null;
    target.theySayFlexboxLayout = null;
    target.ivHead = null;
    target.tvCommentName = null;
    target.ratingbar = null;
    target.tvCommentContent = null;
    target.gridView = null;
    target.tvSku = null;
    target.tvCommentTime = null;
    target.tvAllComment = null;
    target.llTheySay = null;
    target.hScrollView = null;
    target.llAboutRec = null;
    target.tipLayout = null;
    target.tvAloneBuyPri = null;
    target.llAloneBuyBtn = null;
    target.tvXGroup = null;
    target.llXPersionGroupBtn = null;
    target.svFirst = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.slRoot = null;
    target.btnMm = null;
    target.btnCollection = null;
    target.btnAddToCart = null;
    target.btnBuyNow = null;
    target.timeTextView = null;
    target.tvXPrice = null;
    target.tvDefaultCentreText = null;
    target.llDefaultBottom = null;
    target.llTheySayChildren = null;
    target.llDefaultTitle = null;
    target.ivService = null;
    target.tvAddCommentDate = null;
    target.tvAddCommentTime = null;
    target.tvAddCommentContent = null;
    target.addCommentGridView = null;
    target.llAddComment = null;
    target.ivAllSay = null;
    target.llCart = null;
    target.tv_unread_num = null;

    // Listeners are removed through the saved View fields, not the target's fields, which were
    // already nulled above; removing them also drops each anonymous listener's reference to
    // target.
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    tvShareGiftView.setOnClickListener(null);
    tvShareGiftView = null;
    rlServiceView.setOnClickListener(null);
    rlServiceView = null;
    llFreightView.setOnClickListener(null);
    llFreightView = null;
    llSkuView.setOnClickListener(null);
    llSkuView = null;
    llDistributionView.setOnClickListener(null);
    llDistributionView = null;
    tvAllCommentView.setOnClickListener(null);
    tvAllCommentView = null;
    llAloneBuyBtnView.setOnClickListener(null);
    llAloneBuyBtnView = null;
    llXPersionGroupBtnView.setOnClickListener(null);
    llXPersionGroupBtnView = null;
    btnMmView.setOnClickListener(null);
    btnMmView = null;
    btnCollectionView.setOnClickListener(null);
    btnCollectionView = null;
    btnAddToCartView.setOnClickListener(null);
    btnAddToCartView = null;
    btnBuyNowView.setOnClickListener(null);
    btnBuyNowView = null;
    ivAllSayView.setOnClickListener(null);
    ivAllSayView = null;
    llCartView.setOnClickListener(null);
    llCartView = null;

    // Cleared last, after all cleanup has succeeded.
    this.target = null;
  }
}
