/*
 * Pairs a response body stream with the client that produced it, so the client can be shut down
 * once the stream is read.
 */
package net.ixvatro.sqmk.android.lib.d.a;

import java.io.InputStream;

import org.apache.http.impl.client.DefaultHttpClient;

class HttpResult {

	private DefaultHttpClient client;
	private InputStream stream;

	public HttpResult(DefaultHttpClient client, InputStream stream) {
		this.client = client;
		this.stream = stream;
	}

	public DefaultHttpClient getClient() {
		return client;
	}

	public InputStream getStream() {
		return stream;
	}

}
