/*
 * Sends a break-session command with no parameters. From the response, it takes the event value
 * and stores it as the extra parameter that sendRequest attaches to later requests. The value is
 * cleared when the response is missing, has no event, or says none.
 */
package net.ixvatro.sqmk.android.lib.request.type;

import java.util.HashMap;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.core.common.EncodedConstants;
import net.ixvatro.sqmk.android.lib.request.RequestException;
import net.ixvatro.sqmk.android.lib.core.common.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server session break request.
 *
 */
public class BreakSessionRequest extends CommandRequest {


    /**
     * BreakSessionRequest constructor.
     */
    public BreakSessionRequest(RequestListener listener, boolean autoFire) throws RequestException {
        super(listener);
        if (autoFire) {
            execute();
        }
    }

    /**
     * Returns the state this request represents.
     *
     * @return New state.
     */
    @Override
    protected RequestType getRequestType() {
        return RequestType.APP_BRK_SESSION;
    }

    /**
     * Executes the actual request.
     */
    @Override
    public void doRequest() {
        Map params = new HashMap();
        // An empty map, so the URL carries only the command, app key and secret.
        String url = UrlBuilder.buildUrl("http", buildList(UrlBuilder.CMD_BREAK_SESSION), params);
        sendRequest(url, null, null);
    }

    @Override
    protected boolean onParsed(JSONObject json) {
        String event = null;
        if (json != null) {
            try {
                String value = json.getString(EncodedConstants.KEY_EVENT);
                // EVENT_NONE leaves event null, which clears the extra parameter; any other value
                // is kept.
                if (value == null || !value.equals(EncodedConstants.EVENT_NONE)) {
                    event = value;
                }
            } catch (JSONException e) {
                // no Event data
            }
        }

        // Runs on every response, so a missing event always clears a previous one.
        setExtraParam(event);
        // Always true, so handleResult runs even on server failure.
        return true;
    }

    @Override
    protected boolean handleResult(JSONObject response) {
        // The listener is still notified through onSuccess or onFailure, but the result reported
        // here is forced to true.
        super.handleResult(response);

        return true;
    }
}
