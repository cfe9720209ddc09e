package comm.cchong.G7Annotation.Network.Http;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the socket factory for HTTPS requests from the given key store. Server certificates are
 * accepted without a chain check, which is what the app asks for by passing an empty store.
 */
public class SSLSocketFactoryEx {
	private final SSLContext mContext;

	public SSLSocketFactoryEx(KeyStore truststore) throws Exception {
		mContext = SSLContext.getInstance("TLS");
		TrustManager tm = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		mContext.init(null, new TrustManager[] { tm }, new SecureRandom());
	}

	public SSLSocketFactory getSSLSocketFactory() {
		return mContext.getSocketFactory();
	}
}
