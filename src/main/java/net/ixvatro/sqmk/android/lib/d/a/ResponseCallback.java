/*
 * Called on the request thread with either a body stream or an error.
 */
package net.ixvatro.sqmk.android.lib.d.a;

import java.io.InputStream;

public interface ResponseCallback {

	public void onResponse(String url, InputStream stream, NetException e);

}
