/*
 * Builds TLS settings from the platform defaults. getTrustManager loads the system trust manager
 * once and caches it in a static field. getSSLSocketFactory makes a fresh TLS context with that
 * manager on each call, and the host check is the one HttpsURLConnection uses by default.
 */
package com.obvira.http;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS socket factory and host check the http client uses: the platform's trusted
 * certificates and its default host name check.
 */
public class SSLSocketClient {
    private static X509TrustManager trustManager;

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            // Setup failures come out unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                // Takes the first manager the factory returns and casts it to X509TrustManager.
                trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
