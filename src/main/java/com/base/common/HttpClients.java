package com.base.common;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpClients {

    public static u8.t_2 client;

    /**
     * Builds the client on the first call and returns the same instance on later calls.
     */
    public static u8.t_2 getClient() {
        if (client == null) {

            try {
                // 1) 使用系统默认的 TrustManager 校验证书
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

                // 2) 构建 SSLContext 与 SocketFactory
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // 3) 构建客户端
                u8.t_2.a_2 builder = new u8.t_2.a_2();
                // The builder gets the same trust manager that the SSLContext was initialized
                // with.
                builder.a(sslSocketFactory, (X509TrustManager) trustManagers[0]);

                // 4) 其它网络配置

                TimeUnit unit = TimeUnit.MILLISECONDS;

                builder.u = v8.c_2.b(unit);

                builder.v = v8.c_2.b(unit);

                builder.w = v8.c_2.b(unit);

                client = new u8.t_2(builder);

            } catch (Exception e) {
                // A setup failure is rethrown unchecked and client stays null, so the next call
                // tries again.
                throw new RuntimeException(e);
            }
        }
        return client;
    }
}
