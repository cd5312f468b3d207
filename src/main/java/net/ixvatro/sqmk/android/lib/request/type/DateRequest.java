/*
 * Asks the server for its date and stores it as the shared token through setToken.
 * AppCheckRequest.fetchToken later encrypts that value in place of the device's local date.
 */
package net.ixvatro.sqmk.android.lib.request.type;

import net.ixvatro.sqmk.android.lib.core.common.EncodedConstants;
import net.ixvatro.sqmk.android.lib.request.RequestException;
import net.ixvatro.sqmk.android.lib.core.common.UrlBuilder;

import org.json.JSONObject;

/**
 * Server date check request.
 *
 */
public class DateRequest extends CommandRequest {

    /**
     * DateRequest constructor.
     */
    public DateRequest(RequestListener listener, boolean autoFire) throws RequestException {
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
        return RequestType.GET_DATE;
    }

    @Override
    protected boolean onParsed(JSONObject json) {
        // Null when the key is missing or holds "null", which clears any stored date so fetchToken
        // falls back to local time.
        String value = getJsonString(json, EncodedConstants.KEY_DATE);
        setToken(value);

        // Always true, so handleResult decides success from the result code alone.
        return true;
    }

    /**
     * Executes the actual request.
     */
    @Override
    protected void doRequest() {
        String url = UrlBuilder.buildUrl("http", buildList(UrlBuilder.CMD_GET_DATE), null);
        sendRequest(url, null, null);
    }
}
