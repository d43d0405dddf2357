package com.briroza.mall;

import com.obvira.http.MyHttpClient;

/**
 * Robolectric uses this in place of MyApplication in tests: the app's own start-up, with
 * MyHttpClient.baseUrl pointed at the backend stand-in on this machine before initHttp runs.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        MyHttpClient.baseUrl = Device.server().baseUrl();
        super.onCreate();
    }
}
