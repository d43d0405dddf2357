// Stand-in for ShareSDK: a plain stand-in written from this app's callers (sign-in/share services are not rebuilt).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told on the main thread how a platform action (Platform.ACTION_*) ended.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
