/*
 * Runs on the UI thread and turns the current shared request state into the next request. START
 * builds a break-session request, APP_BRK_SESSION a date request and GET_DATE an app-check
 * request, while APP_END or APP_CHK stops the loop and reports completion.
 */
package net.ixvatro.sqmk.android.lib.core;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.request.RequestException;
import net.ixvatro.sqmk.android.lib.request.type.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.request.type.BreakSessionRequest;
import net.ixvatro.sqmk.android.lib.request.type.CommandRequest;
import net.ixvatro.sqmk.android.lib.request.type.DateRequest;
import net.ixvatro.sqmk.android.lib.request.type.RequestType;

class StateRunnable implements Runnable {

	StateRunnable(ApiLoopThread loop) {

		this.loop = loop;
	}

	@Override
	public void run() {
		try {
			RequestType state = CommandRequest.getState();
			// Each new request is stored on the owner and as the loop's currentRequest, which
			// updatePending reads; a RequestException is only logged, leaving pending cleared.
			switch (state) {
			case START:
				loop.owner.breakSessionRequest = new BreakSessionRequest(loop.controller, true);
				loop.currentRequest = loop.owner.breakSessionRequest;
				break;
			case APP_BRK_SESSION:
				loop.owner.dateRequest = new DateRequest(loop.controller, true);
				loop.currentRequest = loop.owner.dateRequest;
				break;
			case GET_DATE:
				loop.owner.appCheckRequest = new AppCheckRequest(loop.controller, true);
				loop.currentRequest = loop.owner.appCheckRequest;
				break;
			case APP_END:
			case APP_CHK:
				loop.stopLoop();
				loop.owner.listener.onComplete();
				break;
			default:
				break;
			}
		} catch (RequestException ex) {
			IXVATROApplication.logError(this, ex);
		}
	}

	final ApiLoopThread loop;
}
