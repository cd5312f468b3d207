/*
 * Runs a background polling loop that watches the shared request state held by CommandRequest.
 * When that state changes and the previous step has cleared, it posts a StateRunnable to the UI
 * thread to build the next request. The pending flag gates progress: run clears it when it posts,
 * and updatePending sets it again from the current request's outcome. stopLoop ends the loop, and
 * start resets the flags and the starting state before launching the thread.
 */
package net.ixvatro.sqmk.android.lib.core;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.request.type.CommandRequest;
import net.ixvatro.sqmk.android.lib.request.type.RequestType;

/**
 *
 * 非同期動作処理提供機能を提供します。
 *
 */
class ApiLoopThread extends Thread {

    public ApiLoopThread(SessionController owner, SessionController controller) {

        super("api_loop");
        this.owner = owner;
        this.controller = controller;
    }

    /**
     * 更新ループを終了します。
     */
    public void stopLoop() {

        running = false;
    }

    /**
     * リクエストの実行結果をもとに次の更新を許可します。
     */
    public void updatePending() {

        // A break-session request, or having no request yet, always reopens the gate; any other
        // request reopens it only if it succeeded, so a failed request leaves the loop idle.
        if (currentRequest != null && currentRequest != owner.breakSessionRequest) {
            pending = currentRequest.isSuccess();
        } else {
            pending = true;
        }
    }

    /**
     *
     * 更新のメインループです。<br>
     * アクティブ化すると、{@link CommandRequest#getState() 更新ステート}を監視し、
     * 変化があればステートのリクエストを初期化して実行します。
     *
     */
    @Override
    public void run() {

        while (running) {

            RequestType state = CommandRequest.getState();
            // A change seen while a step is still pending is not lost but deferred, because
            // lastState is updated only here and the difference is seen again once pending
            // returns.
            if (state != lastState && pending) {
                pending = false;
                lastState = state;
                controller.postToUi(new StateRunnable(this));
                continue;
            }
            try {
                sleep(100);
            } catch (InterruptedException ex) {
                IXVATROApplication.logError(this, ex);
            }
        }
    }

    /**
     *
     * ループを開始します。
     *
     */
    @Override
    public void start() {

        running = true;
        // Starting with pending true and lastState null lets the first pass post a step for
        // whatever state is set just below.
        pending = true;
        lastState = null;
        if (SessionController.sessionActive) {
            CommandRequest.setState(RequestType.APP_END);
        } else {
            CommandRequest.resetState();
        }

        try {
            super.start();
        } catch (IllegalThreadStateException ex) {}
    }

    private volatile boolean pending;
    private volatile boolean running;

    private RequestType lastState;
    CommandRequest currentRequest;

    SessionController controller;
    final SessionController owner;
}
