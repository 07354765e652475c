/*
 * Builds a started Volley RequestQueue with a disk cache under the app cache directory and an HTTP
 * stack chosen by API level and by whether the server certificate must chain to a CA bundled as a
 * raw resource. On API 9 and later the CA goes into an SSLContext for HurlStack; on older releases
 * it feeds an Apache HttpClient through loadKeyStore and loadCertificate. The trust managers built
 * for HurlStack also check the date validity of the first certificate in each chain before
 * delegating.
 */
package com.soltelor.hiroad.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.BasicNetwork;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

public class VolleyFactory {

	/**
	 * A non-null httpStack is used as given, and requireCertificateCheck and rawId are then
	 * ignored.
	 */
	public static RequestQueue newRequestQueue(Context context,
			HttpStack httpStack, boolean requireCertificateCheck, int rawId) {
		File cacheDir = new File(context.getCacheDir(), "volley");

		// Fallback user agent, kept if the package lookup fails; it is only sent on the pre-API-9
		// path without certificate checking.
		String userAgent = "volley/0";

		try {
			String packageName = context.getPackageName();

			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					0);

			// For example, package a.b with versionCode 12 gives a.b/12.
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (httpStack == null) {
			// HurlStack is used from API 9 up, HttpClientStack below it.
			if (Build.VERSION.SDK_INT >= 9) {
				if (requireCertificateCheck) {
					try {
						httpStack = new HurlStack(null, createSslSocketFactory(context,
								"BKS", rawId));
					} catch (Exception e) {
						e.printStackTrace();
						httpStack = new HurlStack();
					}
				} else {
					httpStack = new HurlStack();
				}
			} else {
				if (requireCertificateCheck) {
					httpStack = new HttpClientStack(createHttpClient(context, rawId));
				} else {
					httpStack = new HttpClientStack(
							AndroidHttpClient.newInstance(userAgent));
				}
			}
		}

		BasicNetwork network = new BasicNetwork(httpStack);

		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
		// start() launches the cache and network dispatcher threads, so the returned queue is
		// already processing; the caller owns it and must stop it when done.
		queue.start();

		return queue;
	}

	/**
	 * 证书检查
	 * 
	 * @param context
	 * @param type
	 *            密钥库类型，如 BKS
	 * @param assetsId
	 *            证书的 raw 资源 id
	 */
	private static SSLSocketFactory createSslSocketFactory(Context context, String type,
			int assetsId) throws CertificateException, KeyStoreException, IOException,
			NoSuchAlgorithmException, KeyManagementException {
		// Load CA.
		CertificateFactory cas = CertificateFactory.getInstance("X.509");
		// rawId must name a raw resource holding an X.509 certificate, otherwise opening or
		// parsing throws.
		InputStream caInput = context.getResources().openRawResource(assetsId);
		Certificate ca = cas.generateCertificate(caInput);
		caInput.close();

		// Create a keystore containing the trusted CAs
		if (type == null || type.length() == 0) {
			type = KeyStore.getDefaultType();
		}
		KeyStore keyStore = KeyStore.getInstance(type);
		// Loading with a null stream and password initializes an empty store; entries can't be
		// added before this call.
		keyStore.load(null, null);
		// The store holds only this one CA, so the trust managers built from it accept only chains
		// that lead to it.
		keyStore.setCertificateEntry("ca", ca);

		// Create a TrustManager that trusts the CAs in our keyStore
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
				.getDefaultAlgorithm());
		tmf.init(keyStore);
		TrustManager[] wrappedTrustManagers = wrapTrustManagers(tmf.getTrustManagers());

		// Create an SSLContext that uses our TrustManager
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// No key managers are given, so no client certificate is offered; null randomness uses the
		// default source.
		sslContext.init(null, wrappedTrustManagers, null);

		return sslContext.getSocketFactory();
	}

	private static HttpClient createHttpClient(Context context, int assetsId) {
		KeyStore ks = null;
		org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory = null;
		try {
			ks = loadKeyStore(context, assetsId);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			sslSocketFactory = new org.apache.http.conn.ssl.SSLSocketFactory(ks);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		BasicHttpParams params = new BasicHttpParams();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain HTTP runs on 80 and HTTPS on 443 with the CA-backed factory; no other schemes are
		// registered.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		// The thread-safe manager lets Volley's several network dispatcher threads share this one
		// client.
		ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * Wraps only the first manager the factory returned, which must be an X509TrustManager or the
	 * cast throws ClassCastException; the result is a one-element array.
	 */
	private static TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
		final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagers[0];
		return new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				// For a null or empty chain the date check is skipped and the delegate decides.
				if (null != chain && chain.length > 0) {
					// Throws when the leaf certificate is expired or not yet valid, before any
					// chain validation runs.
					chain[0].checkValidity();
				}
				defaultTrustManager.checkClientTrusted(chain, authType);
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType)
					throws CertificateException {
				if (null != chain && chain.length > 0) {
					// Same date check as for client chains, applied to the server's leaf
					// certificate.
					chain[0].checkValidity();
				}
				defaultTrustManager.checkServerTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return defaultTrustManager.getAcceptedIssuers();
			}
		} };
	}

	private static KeyStore loadKeyStore(Context context, int assetsId)
			throws KeyStoreException, CertificateException, NoSuchAlgorithmException,
			IOException {
		// Unlike createSslSocketFactory, this path always uses the default keystore type.
		String type = KeyStore.getDefaultType();

		KeyStore ks = KeyStore.getInstance(type);
		ks.load(null, null);
		ks.setCertificateEntry("ca", loadCertificate(context, assetsId));

		return ks;
	}

	private static Certificate loadCertificate(Context context, int assetsId) {
		Certificate ca = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			try (InputStream is = context.getResources().openRawResource(assetsId)) {
				ca = cf.generateCertificate(is);
			}
		} catch (CertificateException | IOException e) {
			e.printStackTrace();
		}
		// Null when the resource can't be read or parsed; failures are only printed.
		return ca;
	}

}
