// Stand-in for the customer-service chat SDK: a small working replacement written from this app's callers.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat client: accounts are registered and signed in on this device (kept in
 * SharedPreferences per app key), and the ChatManager keeps the conversations.
 */
public class ChatClient {
    private static final int ERROR_NOT_INIT = 1;
    private static final int ERROR_INVALID = 2;
    private static final int ERROR_USER_EXISTS = 3;
    private static final int ERROR_LOGIN = 4;
    private static final String KEY_CURRENT = "current_user";
    private static final ChatClient instance = new ChatClient();

    private SharedPreferences accounts;
    private ChatManager chatManager;
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static ChatClient getInstance() {
        return instance;
    }

    /** False when the app key or tenant id is missing. May be called again. */
    public synchronized boolean init(Context context, Options options) {
        if (TextUtils.isEmpty(options.appkey) || TextUtils.isEmpty(options.tenantId)) return false;
        accounts = context.getApplicationContext().getSharedPreferences(
                "hd_accounts_" + options.appkey.replace('#', '_'), Context.MODE_PRIVATE);
        if (chatManager == null) chatManager = new ChatManager();
        return true;
    }

    public void createAccount(String userName, String password, Callback callback) {
        if (accounts == null) {
            callback.onError(ERROR_NOT_INIT, "ChatClient is not initialised");
        } else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID, "user name and password are required");
        } else if (accounts.contains("user_" + userName)) {
            callback.onError(ERROR_USER_EXISTS, "user already exists");
        } else {
            accounts.edit().putString("user_" + userName, password).apply();
            callback.onSuccess();
        }
    }

    /** Signs in; the connection listeners hear onConnected. */
    public void login(String userName, String password, Callback callback) {
        if (accounts == null) {
            callback.onError(ERROR_NOT_INIT, "ChatClient is not initialised");
            return;
        }
        String saved = accounts.getString("user_" + userName, null);
        if (saved == null || !saved.equals(password)) {
            callback.onError(ERROR_LOGIN, saved == null ? "user not found" : "wrong password");
            return;
        }
        if (!userName.equals(currentUser())) chatManager.clear();
        accounts.edit().putString(KEY_CURRENT, userName).apply();
        callback.onSuccess();
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    public void logout(boolean unbindToken, Callback callback) {
        if (accounts == null) {
            callback.onError(ERROR_NOT_INIT, "ChatClient is not initialised");
            return;
        }
        accounts.edit().remove(KEY_CURRENT).apply();
        chatManager.clear();
        callback.onSuccess();
    }

    /** Whether an account is signed in on this device (it stays signed in across starts). */
    public boolean isLoggedInBefore() {
        return currentUser() != null;
    }

    String currentUser() {
        return accounts == null ? null : accounts.getString(KEY_CURRENT, null);
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /**
     * The connection dropped: tells the listeners, on the calling thread. 206 means the account
     * signed in on another device.
     */
    public void disconnect(int errorCode) {
        for (ConnectionListener listener : connectionListeners) {
            listener.onDisconnected(errorCode);
        }
    }

    /** Null until init. */
    public ChatManager chatManager() {
        return chatManager;
    }

    /** Null until init. */
    public ChatManager getChat() {
        return chatManager;
    }

    public static class Options {
        private String appkey;
        private String tenantId;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected(int errorCode);
    }
}
