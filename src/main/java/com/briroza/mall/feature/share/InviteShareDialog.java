package com.briroza.mall.feature.share;

import android.content.Context;

import com.briroza.mall.R;

/**
 * The share sheet of the invite screen: the same four targets under an invite heading.
 */
public abstract class InviteShareDialog extends ThirdShareDialog {

    public InviteShareDialog(Context context) {
        super(context);
        setText(R.id.tv_share_title, "邀请好友，赚取佣金");
    }
}
