/*
 * Performs HTTP GET requests on a background thread. fetch and fetchAsync load a RequestThread
 * with the URL, headers, client parameters and callback, start it, and return at once. The thread
 * calls executeGet, which builds a fresh client per request, sends the GET and returns the body
 * stream paired with its client. With header logging on, every response header goes to Logger and
 * each Set-Cookie value is stored in the WebView cookie store for the URL.
 */
package net.ixvatro.sqmk.android.lib.d.a;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixvatro.sqmk.android.lib.d.Logger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class NetUtils {

	private static char charA = 0;
	private static char charB = 0;
	private static char charC = 0;

	/**
	 * Always logs headers and stores response cookies.
	 */
	public static final void fetch(String url, Map headers, Map params, ResponseCallback callback, Context context) {
		fetchAsync(url, headers, params, callback, true, context);
	}

	public static final void fetchAsync(String url, Map headers, Map params, ResponseCallback callback, boolean logHeaders, Context context) {
		RequestThread thread = new RequestThread(logHeaders, context);
		thread.url = url;
		thread.headers = headers;
		thread.params = params;
		thread.callback = callback;
		thread.start();
	}

	static final HttpResult executeGet(String url, Map headers, Map params, boolean logHeaders, Context context) {
		DefaultHttpClient client = null;
		try {
			// Each call builds its own client, with https on port 443 through the default SSL
			// socket factory and 30 second connect and read timeouts.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			Scheme sch = new Scheme("https", sf, 443);
			client = new DefaultHttpClient();
			client.getConnectionManager()
					.getSchemeRegistry()
					.register(sch);

			HttpParams hp = client.getParams();

			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(hp, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(hp, timeoutSocket);

			// Entries of params are copied as client parameters, so keys must be strings, and a
			// later entry can override the cookie policy or timeouts set above.
			hp.setParameter("http.protocol.cookie-policy", "compatibility");
			if (params != null) {
				Set s = params.entrySet();
				Iterator<Map.Entry> it = s.iterator();
				Map.Entry cursor;
				while (it.hasNext()) {
					cursor = it.next();
					hp.setParameter((String) cursor.getKey(), cursor.getValue());
				}
			}

			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute("http.protocol.version", HttpVersion.HTTP_1_1);
			httpContext.setAttribute("http.protocol.expect-continue", false);
			httpContext.setAttribute("http.protocol.content-charset", "UTF-8");

			HttpGet get = new HttpGet(url);
			if (headers != null) {
				Iterator it = headers.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry m = (Map.Entry) it.next();
					// Each header value must be a List of strings, and every element becomes its
					// own header with the same name. Any other value type fails with a
					// ClassCastException that reaches the catch below.
					List<String> l = (List<String>) m.getValue();
					for (int i = 0; i < l.size(); i++) {
						get.addHeader((String) m.getKey(), l.get(i));
					}
				}
			}

			HttpResponse response = client.execute(get, httpContext);
			if (logHeaders) {
				Header[] headerList = response.getAllHeaders();
				Logger.debug("NetUtils.getInnerHttp HEADER LIST BEGIN ===============================");
				for (int i = 0; i < headerList.length; i++) {
					Logger.debug("NetUtils.getInnerHttp " + headerList[i].getName() + " = "
							+ headerList[i].getValue());
				}
				Logger.debug("NetUtils.getInnerHttp HEADER LIST END ===============================");
				// Cookies are stored only when logHeaders is true, each under the request URL, and
				// the store is synced after expired ones are removed.
				Header[] cookies = response.getHeaders("SET-COOKIE");
				CookieManager manager = getCookieManager(context);
				for (int i = 0; i < cookies.length; i++) {
					manager.setCookie(url, cookies[i].getValue());
				}
				manager.removeExpiredCookie();
				CookieSyncManager.getInstance()
						.sync();
			}

			// The client stays open because the stream reads from its connection, so the receiver
			// must shut it down after reading. A response with no entity throws here and lands in
			// the catch.
			return new HttpResult(client, response.getEntity()
					.getContent());

		} catch (Exception ex) {
			// On any failure the client is shut down and the original exception is rethrown
			// unchanged, without being declared.
			if (client != null) {
				client.getConnectionManager()
						.shutdown();
			}
			throw sneakyThrow(ex);
		}
	}

	/**
	 * CookieSyncManager.getInstance throws until createInstance has run, so a failing first call
	 * creates it with the application context and syncs again.
	 */
	public static final CookieManager getCookieManager(Context context) {
		try {
			CookieSyncManager.getInstance()
					.sync();
		} catch (Exception e) {
			CookieSyncManager.createInstance(context.getApplicationContext());
			CookieSyncManager.getInstance()
					.sync();
		}
		CookieManager.getInstance()
				.acceptCookie();
		CookieManager.getInstance()
				.removeExpiredCookie();
		return CookieManager.getInstance();
	}

	public static final void clearCookies(Context context) {
		getCookieManager(context).removeAllCookie();
		CookieSyncManager.getInstance()
				.sync();
	}

	/**
	 * Throws the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so a checked exception passes
		// without a throws clause. The method never returns; its return type only lets callers
		// write throw.
		throw (T) thrown;
	}

}
