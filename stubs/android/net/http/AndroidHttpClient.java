/*
 * Stand-in for Android's legacy android.net.http.AndroidHttpClient, which android-all 35 lacks:
 * an Apache HttpClient that hands all its work on to httpclient's DefaultHttpClient, sending the
 * given user agent. Like Android's, it is thread-safe: its connections come from a pool.
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
        super(new PoolingClientConnectionManager());
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
