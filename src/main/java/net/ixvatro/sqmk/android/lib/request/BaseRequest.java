package net.ixvatro.sqmk.android.lib.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.core.AppConfig;
import net.ixvatro.sqmk.android.lib.core.common.EncodedConstants;
import net.ixvatro.sqmk.android.lib.core.common.LocalizedMessages;
import net.ixvatro.sqmk.android.lib.core.common.UrlBuilder;
import net.ixvatro.sqmk.android.lib.d.AppUtils;
import net.ixvatro.sqmk.android.lib.d.a.NetException;
import net.ixvatro.sqmk.android.lib.d.a.NetUtils;
import net.ixvatro.sqmk.android.lib.d.a.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for server requests.
 *
 */
public abstract class BaseRequest implements ResponseCallback {
    /**
     * Shared by all requests. Once set, this event is added to every later request until it is set
     * back to null.
     */
    private static String extraParam = null;

    private static String versionString = null;
    private static String versionParam = null;
    private static String appKey = null;
    static Activity activity = null;
    private static AppConfig appInfo = null;
    private static String token = null;
    static Handler handler = null;


    private String message;
    private int resultCode;
    private String statusText;
    private boolean sent;
    boolean success;
    NetException netError;

    /**
     * Initialize the class values.
     */
    public static void initialize(Activity activity, AppConfig appInfo, String appKey) {
        BaseRequest.activity = activity;
        BaseRequest.appInfo = appInfo;
        BaseRequest.appKey = appKey;
        // The shared handler is created on the UI thread and stays null until that runnable has
        // run. Responses are posted to it, so initialize must run before any response arrives.
        BaseRequest.activity.runOnUiThread(new HandlerInitializer());

        long ct;
        try {
            String val = AppUtils.readStream(activity.getClass().getResourceAsStream("/net/ixvatro/sqmk/android/lib/res/ct.inf"), "ISO-8859-1");
            // ct.inf must hold a number. If it is missing or not a number, ct falls back to 0 and
            // the error is logged.
            ct = Long.valueOf(val);
        } catch (Exception ex) {
            ct = 0;
            IXVATROApplication.logError(activity, ex);
        }

        // With ct 42, versionString is "GP.1.0.1.42" and versionParam is KEY_VERSION=GP.1.0.1.42.
        versionString = String.format("%s.%d", "GP.1.0.1", ct);
        versionParam = String.format("%s=%s", EncodedConstants.KEY_VERSION, versionString);
    }

    /**
     * Adds the event parameter, if one is set, to the request parameters.
     */
    public static void addExtraParam(Map params) {
        // Wraps the single event in a list to match the list-per-key shape of params.
        if (extraParam != null) {
            // add the event
            List value = new ArrayList();
            value.add(extraParam);
            params.put(UrlBuilder.PARAM_EVENT, value);
        }
    }

    /**
     * Reads the result code and the message from a server response.
     */
    void parseResponse(JSONObject response) {
        // Starts from the failure defaults, so a null response leaves connection-failed with code
        // 9.
        reset();
        if (response != null) {

            try {
                resultCode = response.getInt(EncodedConstants.KEY_RESULT_CODE);
                statusText = getJsonString(response, EncodedConstants.KEY_STATUS_TEXT);

                // Only code 0 marks success. Unlisted codes keep success false and the
                // connection-failed message from reset.
                switch (resultCode) {
                    case 0:
                        success = true;
                        message = "";
                        break;
                    case -1:
                        message = LocalizedMessages.getError();
                        break;
                    case 6:
                        // For code 6, the server's status text takes priority over the maintenance
                        // message.
                        message = statusText != null ? statusText : LocalizedMessages.getMaintenance();
                        break;
                    case 9:
                        message = LocalizedMessages.getApiError();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // A missing or non-integer result code is treated as an invalid response with code
                // 9.
                message = LocalizedMessages.getInvalidResponse();
                success = false;
                resultCode = 9;
            }
        }
    }

    /**
     * Get the Activity
     *
     * @return the Activity
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Get the AppInfo
     *
     * @return The AppInfo
     */
    public static AppConfig getAppInfo() {
        return appInfo;
    }

    /**
     * Gets the token.
     *
     * @return the token
     */
    public static String getToken() {
        return token;
    }

    /**
     * Gets the handler
     *
     * @return the handler
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * Reset the request.
     */
    private void reset() {
        // Failure defaults: connection-failed message, code 9, not successful.
        message = LocalizedMessages.getConnectionFailed();
        success = false;
        resultCode = 9;
        sent = false;
    }

    protected String getAppKey() {
        return appKey;
    }

    /**
     * Returns the content of a key in the JSON response object.
     *
     * @param response the JSON response.
     * @param name     the key name to read from.
     * @return The value read or <code>null</code>.
     */
    public String getJsonString(JSONObject response, String name) {
        String result = null;

        try {
            // getString throws on a missing key, which is caught below and leaves null.
            String value = response != null ? response.getString(name) : null;
            if (value != null) {
                // The literal text "null" counts as absent. "<br>" tags in any letter case become
                // newlines, reversing the newline replacement in onResponse.
                if (!value.equals("null")) {
                    result = value.replaceAll("<[Bb][Rr]>", "\n");
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    protected abstract boolean onParsed(JSONObject json);

    protected List buildList(String method) {
        // Order matters: method name, app key, then app secret, as handed to UrlBuilder.buildUrl.
        List fields = new ArrayList();
        fields.add(method);
        fields.add(getAppInfo().getAppKey());
        fields.add(getAppInfo().getAppSecret());

        return fields;
    }

    /**
     * Called when the request succeeded.
     */
    protected void onSuccess(int resultCode, String message) {
    }

    /**
     * Called after a request returns from the server.
     */
    @Override
    public void onResponse(String url, InputStream content, NetException netError) {
        sent = false;
        // The body is still parsed when netError is set. ResponseTask uses netError to force
        // failure.
        this.netError = netError;

        String str = AppUtils.readStream(content, "UTF-8");
        try {
            // After decoding, CR is dropped and LF becomes "<br>" so line breaks survive inside
            // JSON strings. getJsonString turns them back.
            str = URLDecoder.decode(str, "UTF-8");
            str = str.replace("\r", "");
            str = str.replace("\n", "<br>");
        } catch (UnsupportedEncodingException e) {
            IXVATROApplication.logError(this, e);
        }

        JSONObject json = null;
        try {
            // An unparseable body leaves json null, which parseResponse treats as a connection
            // failure.
            json = new JSONObject(str);
        } catch (JSONException e) {
        }

        ResponseTask task = new ResponseTask(this);
        task.response = json;
        // Parsing and callbacks run on the main-looper handler, not on the thread that delivered
        // the response.
        handler.post(task);
    }

    /**
     * Execute the request
     *
     * @param url     the request URL
     * @param params  the request parameters
     * @param headers extra key/value pairs appended to the URL query
     */
    protected void sendRequest(String url, Map params, Map headers) {
        if (params == null) {
            // A fresh map is used when params is null, so the extra parameter and subclass
            // parameters can still be added.
            params = new HashMap();
        }

        addExtraParam(params);
        addParams(params);

        // The version is always appended. "a?b=1" gets "&" and "a" gets "?".
        if (url.indexOf("?") > -1) {
            url += "&" + versionParam;
        } else {
            url += "?" + versionParam;
        }

        // Headers become plain key=value query pairs, not HTTP headers. Keys and values must be
        // Strings and are appended without encoding.
        if (headers != null) {
            for (Object object : headers.entrySet()) {
                Map.Entry entry = (Map.Entry) object;
                String kv = (String) entry.getKey() + "=" + (String) entry.getValue();
                if (url.indexOf("?") > -1) {
                    url += "&" + kv;
                } else {
                    url += "?" + kv;
                }
            }
        }

        NetUtils.fetch(url, params, null, this, getContext());
        sent = true;
    }

    /**
     * Handles the parsed JSON result.
     *
     * @param response the result or null if there was an error.
     * @return true if the request was successful, false otherwise.
     */
    protected boolean handleResult(JSONObject response) {
        // success reflects both the parsed result code and any network error.
        if (success) {
            onSuccess(resultCode, message);
        } else {
            onFailure(response);
        }
        return success;
    }

    /**
     * Runs the request.
     */
    @SneakyThrows
    public void execute() {
        // State is reset before each run. Any exception from doRequest is logged and rethrown
        // inside a RequestException, even though execute declares no checked exception.
        reset();
        try {
            doRequest();
        } catch (Exception ex) {
            IXVATROApplication.logError(this, ex);
            RequestException rex = new RequestException(this);
            rex.initCause(ex);
            throw rex;
        }
    }

    /**
     * Sets the extra parameter
     *
     * @param param the event to send with later requests
     */
    protected void setExtraParam(String param) {
        extraParam = param;
    }

    /**
     * Adds parameters to the request.
     *
     * @param params A place to store the parameters.
     */
    protected void addParams(Map params) {
    }

    /**
     * Executes the actual request.
     */
    protected abstract void doRequest();

    /**
     * Sets the token
     *
     * @param token the new token
     */
    protected void setToken(String token) {
        BaseRequest.token = token;
    }

    /**
     * Called when the request did not succeed.
     */
    protected void onFailure(JSONObject response) {
    }

    /**
     * Get a int value from the JSON response object.
     *
     * @param response the JSON response.
     * @param name     the key name to read from.
     * @return The value read, or -1.
     */
    public int getJsonInt(JSONObject response, String name) {
        // A missing, "null" or non-numeric value also gives -1, so it cannot be told apart from a
        // real -1.
        int value = -1;

        try {
            value = Integer.parseInt(getJsonString(response, name));
        } catch (Exception ex) {
            value = -1;
        }

        return value;
    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    public Context getContext() {
        // The context is the activity passed to initialize.
        return getActivity();
    }

    public boolean isSuccess() {
        return this.success;
    }

    public String getMessage() {
        return this.message;
    }

    public int getResultCode() {
        return this.resultCode;
    }

}
