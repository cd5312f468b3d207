/*
 * Callbacks for a session step failing and for the startup sequence completing.
 */
package net.ixvatro.sqmk.android.lib.core;

import net.ixvatro.sqmk.android.lib.request.type.CommandRequest;

public interface SessionListener {

	public void onSessionChanged(CommandRequest req, boolean noResponse);
	public void onComplete();
}
