/*
 * Drives a short startup sequence of API requests for an Activity. The constructor registers
 * itself as the request listener when the application is an IXVATROApplication, and initializes
 * BaseRequest with an optional domain from a VIEW intent. begin creates an ApiLoopThread. Each
 * finished request returns through onRequestResult, which either lets the loop advance or reports
 * failure to the SessionListener and stops it. Requests built by StateRunnable are kept in the
 * package-visible request fields.
 */
package net.ixvatro.sqmk.android.lib.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.request.BaseRequest;
import net.ixvatro.sqmk.android.lib.request.type.AppCheckRequest;
import net.ixvatro.sqmk.android.lib.request.type.BreakSessionRequest;
import net.ixvatro.sqmk.android.lib.request.type.CommandRequest;
import net.ixvatro.sqmk.android.lib.request.type.DateRequest;
import net.ixvatro.sqmk.android.lib.request.type.RequestListener;
import net.ixvatro.sqmk.android.lib.request.type.RequestType;

/**
 *
 * API セッションの進行を管理します。<br>
 * 非同期の処理ループを介してリクエストを順に実行します。
 *
 */
public class SessionController implements RequestListener {

	public SessionController(Activity activity, AppConfig config) {

		this.activity = activity;
		this.config = config;

		sessionActive = false;

		Application app = this.activity.getApplication();
		if (app instanceof IXVATROApplication) {
			IXVATROApplication sqMkApp = (IXVATROApplication) app;
			sqMkApp.setListener(this);
		}

		String customDomain = null;
		Intent intent = activity.getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			String[] segments = intent.getData().toString().split("/");
			customDomain = segments.length > 1 ? segments[segments.length - 1] : null;
		}

		BaseRequest.initialize(this.activity, this.config, customDomain);
	}

	public void postToUi(Runnable r) {

		// Posts through BaseRequest's handler when one exists, otherwise on the activity's UI
		// thread.
		Handler handler = BaseRequest.getHandler();
		if (handler == null) {
			activity.runOnUiThread(r);
		} else {
			handler.post(r);
		}
	}

	/**
	 *
	 * リクエストが完了した際に呼び出されます。
	 */
	@Override
	public void onRequestResult(CommandRequest req, boolean success, int status, String error) {

		// セッション切断中は成否に関わらず次の更新へ進む
		boolean result =
				CommandRequest.getState() == RequestType.APP_BRK_SESSION ? true : success;
		// On failure the listener is told before the loop stops, with noResponse false.
		if (result) {
			apiLoop.updatePending();
		} else {
			if (listener != null) {
				listener.onSessionChanged(req, false);
			}
			apiLoop.stopLoop();
		}
	}

	/**
	 *
	 * API の処理ループを開始します。
	 *
	 * @param sessionListener セッションの変化を通知するコールバック
	 */
	public void begin(SessionListener sessionListener) {

		// Does nothing until AppConfig is ready, so callers must call again later; sessionActive
		// is set before start because ApiLoopThread.start reads it to choose the initial state.
		if (isReady()) {
			// set active
			sessionActive = AppCheckRequest.isValidSignature(AppCheckRequest.getStoredToken());
			// A new loop thread is created on each call that passes the ready check.
			apiLoop = new ApiLoopThread(this, this);
			this.listener = sessionListener;
			apiLoop.start();
		}
	}

	/**
	 *
	 * 初期化が済んだかどうかを取得します。
	 *
	 * @return 起動してよいときはtrue
	 */
	public boolean isReady() {

		return config.isReady();
	}

	/**
	 * API 処理ループ
	 */
	private ApiLoopThread apiLoop;

	/**
	 * リスナー
	 */
	SessionListener listener;

	/**
	 * コンテキスト
	 */
	private Activity activity;

	/**
	 * 設定インスタンス
	 */
	private AppConfig config;

	/**
	 * 開始時に保存済みトークンが有効だったかどうか
	 */
	static boolean sessionActive;

	BreakSessionRequest breakSessionRequest;
	DateRequest dateRequest;
	AppCheckRequest appCheckRequest;
}
