/*
 * X509TrustManager whose client and server checks have empty bodies, so they return without
 * throwing, and whose accepted issuer list is null. It keeps a reference to its owning factory.
 */
package net.ixvatro.sqmk.android.lib.d.a;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

	final TrustAllSocketFactory owner;

	TrustAllManager(TrustAllSocketFactory owner) {
		this.owner = owner;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] cert, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
