/*
 * Lazily builds one OkHttp client that verifies TLS against the platform's default trust store and
 * uses 10-second connect, read and write timeouts. The client is cached in a static field after
 * the first successful call. Any setup failure is rethrown as a RuntimeException.
 */
package com.base.common;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class HttpClients {

    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {

            try {
                // 1) 使用系统默认的 TrustManager 校验证书
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                // 2) 构建 SSLContext 与 SocketFactory
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // 3) 构建客户端
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // OkHttp needs the X509TrustManager that matches the socket factory, so the first
                // trust manager from the factory is cast and passed with it.
                builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

                // 4) 其它网络配置: connect, read and write timeouts (OkHttp's own 10 s default)

                TimeUnit unit = TimeUnit.MILLISECONDS;

                builder.connectTimeout(10_000, unit);

                builder.readTimeout(10_000, unit);

                builder.writeTimeout(10_000, unit);

                client = builder.build();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return client;
    }
}
