/*
 * Hawk key names for chat profile data; KFUISettingUtil reads the two avatar keys.
 */
package com.hyphenate.helpdesk.easeui.tool;

public class KFPreferenceKey {
    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_NAME = "user_name";

    public static final String AVATAR = "avatar";
    public static final String NICKNAME = "userNickname";

}
