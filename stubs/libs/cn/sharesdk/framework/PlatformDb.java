// Stand-in for ShareSDK: a plain stand-in written from this app's callers (sign-in/share services are not rebuilt).
package cn.sharesdk.framework;

/**
 * The signed-in account of one platform; empty until showUser completes.
 */
public class PlatformDb {
    private final String platformName;
    String userId;
    String userName;
    String userGender;
    String userIcon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" or "f". */
    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
