/*
 * Builds the OkHttpClient for statistics requests with 5-second connect, read and write timeouts.
 * TLS is checked by a trust manager that defers to the device's CA store, and a hostname check is
 * layered over standard verification. CustomX509TrustManager loads AndroidCAStore, keeps the first
 * X509 trust manager the factory returns and forwards client and server chain checks to it. If
 * building the SSL setup throws, createHttpClient returns a plain client with the same timeouts
 * instead.
 */
package com.qq.reader.statistics.task;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OKHttpUtils {
  /**
   * Created once when the class loads and reused by every client this class builds.
   */
  public static CustomX509TrustManager trustManager = new CustomX509TrustManager();


  public static OkHttpClient createHttpClient() {
    OkHttpClient client = null;
    try {
      SSLContext sslContext = SSLContext.getInstance("SSL");
      // Only the custom trust manager is passed, so every server certificate check on this client
      // goes through it.
      sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
      SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(5, TimeUnit.SECONDS);
      builder.readTimeout(5, TimeUnit.SECONDS);
      builder.writeTimeout(5, TimeUnit.SECONDS);
      builder.sslSocketFactory(sslSocketFactory);
      builder.hostnameVerifier(new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
          // 只允许内部域名，且证书须与主机名匹配
          return (hostname.contains("internal.example") || hostname.contains("gateway.example"))
              && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
      });
      client = builder.build();
    } catch (Exception ex) {
      // Reached if the SSL setup throws; this client has the same timeouts but OkHttp's default
      // trust and hostname checks.
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(5, TimeUnit.SECONDS);
      builder.readTimeout(5, TimeUnit.SECONDS);
      builder.writeTimeout(5, TimeUnit.SECONDS);
      client = builder.build();
    }

    return client;
  }


  private static class CustomX509TrustManager implements X509TrustManager {
    private X509TrustManager delegate;
    private X509Certificate[] acceptedIssuers;

    CustomX509TrustManager() {
      try {
        KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
        keyStore.load(null, null);
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance("X509");

        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // If the factory returns none, or any step throws, delegate and acceptedIssuers stay null.
        if (0 < trustManagers.length) {
          delegate = (X509TrustManager) trustManagers[0];
          acceptedIssuers = delegate.getAcceptedIssuers();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      // Returns the list captured at construction rather than asking the delegate again.
      return acceptedIssuers;
    }
  }
}
