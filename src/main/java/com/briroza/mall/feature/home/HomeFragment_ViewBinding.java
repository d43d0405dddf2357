/*
 * Connects HomeFragment's annotated fields to views in its inflated layout and routes clicks on
 * the scan icon, message frame and search bar to its onClick. The constructor looks up each view
 * by id and keeps the three clickable views. unbind reverses this by nulling every field and
 * detaching the listeners, and it may run only once.
 */
package com.briroza.mall.feature.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.briroza.mall.R;
import com.briroza.mall.widget.scrolllayout.ScrollableLayout;
import com.obvira.widget.SliderLayout;
import com.obvira.widget.TipLayout;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * The fragment being bound. It becomes null after unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the fragment's fields
   * are cleared.
   */
  private View ivScanView;

  private View flMsgView;

  private View llTitleSearchView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // ButterKnife throws if a required id is missing or has the wrong view type; the quoted text
    // names the field in that error.
    target.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mScrollLayout'", ScrollableLayout.class);
    target.rl_searchBar = Utils.findRequiredViewAsType(source, R.id.rl_search_bar, "field 'rl_searchBar'", RelativeLayout.class);
    // A view that both fills a field and takes clicks is looked up once, cast to the field type,
    // and then remembered.
    View view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'onClick'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    ivScanView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivMsg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
    // These fields are declared as plain View, so no cast is needed.
    target.viewRedCircle = Utils.findRequiredView(source, R.id.view_red_circle, "field 'viewRedCircle'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", TipLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_msg, "field 'flMsg' and method 'onClick'");
    target.flMsg = Utils.castView(view, R.id.fl_msg, "field 'flMsg'", FrameLayout.class);
    flMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivService = Utils.findRequiredViewAsType(source, R.id.iv_service, "field 'ivService'", ImageView.class);
    target.ivTopAdv = Utils.findRequiredViewAsType(source, R.id.iv_top_adv, "field 'ivTopAdv'", ImageView.class);
    target.ivCenterLeft = Utils.findRequiredViewAsType(source, R.id.iv_center_left, "field 'ivCenterLeft'", ImageView.class);
    target.ivCenterRight = Utils.findRequiredViewAsType(source, R.id.iv_center_right, "field 'ivCenterRight'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ll_headview = Utils.findRequiredViewAsType(source, R.id.ll_headView, "field 'll_headview'", LinearLayout.class);
    target.layoutTopBanner = Utils.findRequiredViewAsType(source, R.id.home_top_banner, "field 'layoutTopBanner'", SliderLayout.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    view = Utils.findRequiredView(source, R.id.ll_title_search, "field 'll_title_search' and method 'onClick'");
    target.ll_title_search = Utils.castView(view, R.id.ll_title_search, "field 'll_title_search'", LinearLayout.class);
    llTitleSearchView = view;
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
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScrollLayout = null;
    target.rl_searchBar = null;
    target.ivScan = null;
    target.ivMsg = null;
    target.viewRedCircle = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.tipLayout = null;
    target.flMsg = null;
    target.ivService = null;
    target.ivTopAdv = null;
    target.ivCenterLeft = null;
    target.ivCenterRight = null;
    target.recyclerView = null;
    target.ll_headview = null;
    target.layoutTopBanner = null;
    target.view_line = null;
    target.ll_title_search = null;

    // Detaching the listeners keeps the views from calling into the fragment after unbinding.
    ivScanView.setOnClickListener(null);
    ivScanView = null;
    flMsgView.setOnClickListener(null);
    flMsgView = null;
    llTitleSearchView.setOnClickListener(null);
    llTitleSearchView = null;

    this.target = null;
  }
}
