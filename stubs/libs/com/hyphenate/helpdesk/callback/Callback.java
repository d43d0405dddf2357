// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.helpdesk.callback;

/**
 * The outcome of a ChatClient call; it is told on the calling thread.
 */
public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
