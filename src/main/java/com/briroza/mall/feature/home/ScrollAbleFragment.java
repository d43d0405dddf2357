/*
 * Joins the base fragment with the ScrollableContainer contract, so each subclass must supply its
 * scrollable view.
 */
package com.briroza.mall.feature.home;

import com.briroza.mall.widget.scrolllayout.ScrollableHelper;
import com.obvira.activity.BaseFragment;

public abstract class ScrollAbleFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
}
