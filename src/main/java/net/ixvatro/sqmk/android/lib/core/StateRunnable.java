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
			switch (state) {
			case START:
				loop.owner.startSession = new BreakSessionRequest(loop.controller, true);
				loop.currentSession = loop.owner.startSession;
				break;
			case APP_BRK_SESSION:
				loop.owner.brkSession = new DateRequest(loop.controller, true);
				loop.currentSession = loop.owner.brkSession;
				break;
			case GET_DATE:
				loop.owner.dateSession = new AppCheckRequest(loop.controller, true);
				loop.currentSession = loop.owner.dateSession;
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
