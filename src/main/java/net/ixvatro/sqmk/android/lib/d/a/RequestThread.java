/*
 * Runs one GET off the calling thread and hands the body stream or the failure to the callback,
 * then shuts the client down.
 */
package net.ixvatro.sqmk.android.lib.d.a;

import android.content.Context;

import java.util.Map;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;

final class RequestThread extends Thread {

	private final Context context;
	private final boolean logHeaders;
	/**
	 * These fields are set by NetUtils.fetchAsync before the thread starts.
	 */
	public String url;
	public Map headers;
	public Map params;
	public ResponseCallback callback;

	RequestThread(boolean logHeaders, Context context) {
		super();
		this.logHeaders = logHeaders;
		this.context = context;
	}

	/**
	 * @see java.lang.Thread#run() Shuts down the client when a result was obtained
	 */
	public void run() {
		NetException err = null;
		HttpResult result = null;
		try {
			try {
				result = NetUtils.executeGet(url, headers, params, logHeaders, context);
			} catch (Exception ex) {
				// Any failure is wrapped in a NetException with the original as cause and logged,
				// and the callback then receives a null stream.
				err = new NetException();
				err.initCause(ex);
				IXVATROApplication.logError(this, ex);
			}
			if (result == null) {
				callback.onResponse(url, null, err);
			} else {
				callback.onResponse(url, result.getStream(), err);
			}
		} finally {
			// The client is shut down only after the callback returns, even if it throws, so the
			// stream can be read only inside onResponse.
			try {
				if (result != null) {
					result.getClient()
							.getConnectionManager()
							.shutdown();
				}
			} catch (Exception ex) {
				IXVATROApplication.logError(this, ex);
			}
		}
	}

}
