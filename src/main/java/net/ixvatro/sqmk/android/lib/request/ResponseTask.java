/*
 * Runs on the shared handler's thread for one response. It parses the JSON into the owning request
 * and forces failure on any network error. It then calls handleResult when onParsed accepts the
 * response, or onFailure otherwise.
 */
package net.ixvatro.sqmk.android.lib.request;

import org.json.JSONObject;

class ResponseTask implements Runnable {
    final BaseRequest owner;
    public JSONObject response;

    ResponseTask(BaseRequest owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {

        if (response != null) {
        }
        owner.parseResponse(response);

        if (owner.netError != null) {
            owner.success = false;
        }

        // A false result from onParsed skips handleResult, so onSuccess cannot run.
        if (owner.onParsed(response)) {
            owner.handleResult(response);
        } else {
            owner.onFailure(response);
        }
    }
}
