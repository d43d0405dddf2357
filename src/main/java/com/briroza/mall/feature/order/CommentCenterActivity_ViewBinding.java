/*
 * Connects the views of CommentCenterActivity's layout to its @BindView fields and later releases
 * them. The constructor looks up each id in source and stores the view in the matching field of
 * target. unbind sets all thirteen fields and the stored target to null. The constructor must come
 * first, and unbind may run only once.
 */
package com.briroza.mall.feature.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briroza.mall.R;
import com.obvira.widget.TipLayout;

public class CommentCenterActivity_ViewBinding<T extends CommentCenterActivity> implements Unbinder {
    /**
     * Stays non-null from construction until unbind, which uses null to detect a second call.
     */
    protected T target;

    @UiThread
    public CommentCenterActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the
        // id is absent from source or the view is not of the given class. A layout missing any of
        // these views therefore fails here rather than at first use.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
        target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
        target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.leftListView = Utils.findRequiredViewAsType(source, R.id.leftListView, "field 'leftListView'", ListView.class);
        target.rightListView = Utils.findRequiredViewAsType(source, R.id.rightListView, "field 'rightListView'", ListView.class);
        target.leftScrollView = Utils.findRequiredViewAsType(source, R.id.leftScrollView, "field 'leftScrollView'", NestedScrollView.class);
        target.rightScrollView = Utils.findRequiredViewAsType(source, R.id.rightScrollView, "field 'rightScrollView'", NestedScrollView.class);
        target.leftIndicator = Utils.findRequiredViewAsType(source, R.id.left_indicator, "field 'leftIndicator'", LinearLayout.class);
        target.rightIndicator = Utils.findRequiredViewAsType(source, R.id.right_indicator, "field 'rightIndicator'", LinearLayout.class);
        target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tipLayout, "field 'tipLayout'", TipLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivBack = null;
        target.tvTitle = null;
        target.ivBanner = null;
        target.rbLeft = null;
        target.rbRight = null;
        target.radioGroup = null;
        target.leftListView = null;
        target.rightListView = null;
        target.leftScrollView = null;
        target.rightScrollView = null;
        target.leftIndicator = null;
        target.rightIndicator = null;
        target.tipLayout = null;

        this.target = null;
    }
}
