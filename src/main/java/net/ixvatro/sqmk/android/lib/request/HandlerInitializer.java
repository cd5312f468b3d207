/*
 * Builds the shared response handler on the activity's main looper; BaseRequest.initialize posts
 * it to the UI thread.
 */
package net.ixvatro.sqmk.android.lib.request;

import android.os.Handler;

class HandlerInitializer implements Runnable {

    @Override
    public void run() {
        BaseRequest.handler = new Handler(BaseRequest.activity.getMainLooper());
    }
}
