/*
 * Loads chat avatars into image views with Glide, using URLs stored in Hawk, for both the user and
 * the customer-service agent.
 */
package com.hyphenate.helpdesk.easeui.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.helpdesk.R;
import com.orhanobut.hawk.Hawk;

public class KFUISettingUtil {


    /**
     * 设置用户的头像
     */
    public static void setUserAvatarView(Context context, ImageView ivAvatar) {
        // The placeholder shows while loading; an absent key yields the empty string default.
        Glide.with(context)
                .load((String) Hawk.get(KFPreferenceKey.USER_AVATAR, ""))
                .placeholder(R.drawable.hd_default_avatar)
                .into(ivAvatar);
    }


    /**
     * 设置客服的头像
     */
    public static void setKFAvatarView(Context context, ImageView ivAvatar) {

        String kfAvatar = Hawk.get(KFPreferenceKey.AVATAR, "");
        // The literal text null is treated like an empty value, so either case loads the bundled
        // template image instead of a URL.
        if (kfAvatar.equals("null") || kfAvatar.equals("") || kfAvatar == null) {
            Glide.with(context).load(R.drawable.android_template).into(ivAvatar);
        } else {
            Glide.with(context)
                    .load(kfAvatar)
                    .placeholder(R.drawable.android_template)
                    .into(ivAvatar);
        }
    }
}
