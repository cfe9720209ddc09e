/*
 * Builds Apache HttpClient instances with a fixed user agent, a redirect setting and 15-second
 * connect and read timeouts, and runs requests on them. executeRequest closes expired pooled
 * connections before each call and aborts the request if it fails with an IOException, then
 * rethrows. The setTimeout overloads apply one value to both the connect and the socket timeout.
 */
package comm.cchong.BloodAssistant.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientUtils {
		
	/**
	 * With ssl set, registers plain http on port 80 and https on 443 behind a thread-safe
	 * connection manager; if that setup throws, it falls back to a default client built from the
	 * same params.
	 */
	public static final HttpClient createHttpClient(boolean ssl, boolean redirect) {
        final HttpParams params = new BasicHttpParams();

        HttpClientParams.setRedirecting(params, redirect);
        HttpProtocolParams.setUserAgent(params,"SymptomChecker");
        // 15,000 ms is used for both the connect and the read timeout.
        HttpClientUtils.setTimeout(params, 1000 * 15);

        HttpClient client;

        if (ssl) {
            try {
                final SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();

                final SchemeRegistry registry = new SchemeRegistry();
                
                // Host names are checked with the browser-compatible verifier.
                factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    registry.register(new Scheme("https", factory, 443));

                final ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(params, registry);
                client = new DefaultHttpClient(clientConnectionManager, params);

            } catch (Exception e) {
            	client = new DefaultHttpClient(params);
                
            }
        } else {
            client = new DefaultHttpClient(params);
        }

        return client;
	}
	
	public static final HttpResponse executeRequest(final HttpClient httpClient,
            final HttpUriRequest urlRequest) throws IOException {

        try {

            httpClient.getConnectionManager().closeExpiredConnections();

            return httpClient.execute(urlRequest);

        } catch (IOException e) {

            // Aborting releases the request's connection before the exception goes back to the
            // caller.
            urlRequest.abort();

            throw e;
        }
    }
	
	public static void setTimeout(HttpClient httpClient, int timeout) {
        HttpParams params = httpClient.getParams();
        setTimeout(params, timeout);
    }
	
	public static void setTimeout(HttpParams params, int timeout) {
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }
	
}
