// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

/**
 * Set-up of the chat UI; it only needs the app.
 */
public class UIProvider {
    private static final UIProvider instance = new UIProvider();
    private Context context;

    public static UIProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
