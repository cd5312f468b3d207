/*
 * Runs the app-start check. Before sending, it encrypts "id;name;date" with the app's public key.
 * The date is the server date stored by DateRequest, or the local time when none is stored. It
 * sends that token with the server URL, timeout and app key as an app-check command. On the
 * response, it saves the returned signature in default shared preferences. The check succeeds only
 * when the error code is 0 and either the default token was sent or the signature decrypts to this
 * app's id and name.
 */
package net.ixvatro.sqmk.android.lib.request.type;

import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.serialgames.ndk.NativeBridge;
import net.ixvatro.sqmk.android.lib.IXVATROApplication;
import net.ixvatro.sqmk.android.lib.core.common.EncodedConstants;
import net.ixvatro.sqmk.android.lib.request.RequestException;
import net.ixvatro.sqmk.android.lib.core.common.UrlBuilder;
import net.ixvatro.sqmk.android.lib.d.RsaCipher;
import net.ixvatro.sqmk.android.lib.d.RsaException;

import org.json.JSONObject;

/**
 * Application start checking request.
 *
 */
public class AppCheckRequest extends CommandRequest {

    /**
     * Static and shared by every instance; doRequest writes it and onParsed reads it to decide
     * whether the signature must be verified.
     */
    private static String lastToken;
    private int errorCode;
    private String savedToken;
    /**
     * Prefix of the encrypted text built by initSeed, e.g. checksum 42 and property "demo" give
     * "42;demo;".
     */
    private static String hashSeed;
    private static String appId;
    private static String appName;

    /**
     * Sent instead of the ciphered token in allowed mode; when it was sent, onParsed accepts error
     * code 0 without checking the signature.
     */
    private static final String defaultToken = NativeBridge.decode("8AFECABE8DCC80CD8CCE80CF85D08C49780001C9EE503C7A00000026");
    private static final String transformation;
    private static final String dateFormat;
    /**
     * Preference key formed by prefixing "__" to the signature key constant.
     */
    private static final String storageKey = "__" + EncodedConstants.KEY_SIGNATURE;

    static {
        transformation = NativeBridge.decode("9F8BDE0888E088F1D9072911B921C9322944E953296289727983699579A379B099C0D9D0E9E029F02A00AF1F39C6A00072880C850000003E");
        dateFormat = NativeBridge.decode("FA727566022615D625C633F647765706635675E685F69226A746B776C216D6F6E6E6787B46B00025B0A5C725D755FEE7A4B500000048");
    }

    public AppCheckRequest(RequestListener listener, boolean autoFire) throws RequestException {
        super(listener);
        // fetchToken reads hashSeed, so it must be set before execute; getAppInfo must already be
        // non-null, which requires BaseRequest.initialize to have run.
        initSeed();

        // With autoFire false, the caller must call execute itself.
        if (autoFire) {
            execute();
        }
    }

    /**
     * Checks that a signature decrypts to this application's id and name.
     *
     * @param signature the ciphered signature
     * @return true if the signature matches
     */

    public static boolean isValidSignature(String signature) {
        boolean valid = false;

        if (signature != null) {
            // Null when decryption throws RsaException, which makes the signature invalid.
            String plainText = decrypt(signature);
            if (plainText != null) {
                String[] texts = plainText.split(";");
                // Expects at least id, name and a trailing field, the layout fetchToken builds;
                // only the first two are compared.
                if (texts.length >= 3) {
                    // This static method can run before any constructor, so the seed is filled
                    // lazily.
                    if (appId == null) {
                        initSeed();
                    }
                    if (texts[0].equals(appId) && texts[1].equals(appName)) {
                        valid = true;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Encrypt text
     *
     * @return the ciphered text or null
     */
    private static String encrypt(String text) {
        String ciphered = null;
        try {
            // On RsaException the error is logged and null is returned; fetchToken then sends an
            // empty token.
            RsaCipher cipher = new RsaCipher(getAppInfo().getPublicKey(), transformation);
            ciphered = cipher.encryptHex(text);
        } catch (RsaException e) {
            IXVATROApplication.logError(null, e);
        }

        return ciphered;
    }

    /**
     * Decrypt text
     *
     * @return the plain text or null
     */
    private static String decrypt(String text) {
        String plainText = null;
        try {
            RsaCipher cipher = new RsaCipher(getAppInfo().getPublicKey(), transformation);
            plainText = cipher.decryptHex(text);
        } catch (RsaException e) {
            IXVATROApplication.logError(null, e);
        }

        return plainText;
    }

    /**
     * Get the stored token in Preferences
     *
     * @return the stored token or null
     */
    public static String getStoredToken() {
        // Null when no signature has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(storageKey, null);
    }

    /**
     * Initializes the seed
     */
    private static void initSeed() {
        // The id is the app checksum in decimal text, compared as a string in isValidSignature.
        appId = String.valueOf(getAppInfo().getChecksum());
        appName = getAppInfo().getPropertyValue();
        hashSeed = String.format("%s;%s;", appId, appName);
    }

    /**
     * Saves the token returned by the server in Preferences.
     */
    private void saveToken() {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putString(storageKey, savedToken);
        // commit writes synchronously; this runs from onParsed on the handler's thread.
        editor.commit();
    }

    @Override
    protected boolean onParsed(JSONObject json) {
        // getJsonInt gives -1 when the key is missing or not numeric, so such a response fails the
        // check.
        errorCode = getJsonInt(json, EncodedConstants.KEY_ERROR_CODE);
        savedToken = getJsonString(json, EncodedConstants.KEY_SIGNATURE);

        // Runs before validation, so a missing or invalid signature is stored as well.
        saveToken();

        // Error code 0 with the default token sent gives true; error code 0 with any other token
        // gives the signature check's result; any other code gives false.
        return errorCode == 0 ? (lastToken.equals(defaultToken) ? true : isValidSignature(savedToken)) : false;
    }

    /**
     * Executes the actual request.
     */
    @Override
    protected void doRequest() {
        // Always computed, even in allowed mode where it is replaced right after.
        lastToken = fetchToken();
        // allowed mode sends the default token
        if (getAppInfo().isAllowed()) {
            lastToken = defaultToken;
        }

        Map params = new HashMap();
        params.put(EncodedConstants.KEY_SERVER_URL, getAppInfo().getServerUrl());
        params.put(EncodedConstants.KEY_TIMEOUT, getAppInfo().getTimeoutText());
        params.put(EncodedConstants.KEY_TOKEN, lastToken);
        params.put(EncodedConstants.KEY_APP_KEY, getAppKey());

        // buildList places the command, app key and app secret ahead of the parameters.
        String url = UrlBuilder.buildUrl("http", buildList(UrlBuilder.CMD_APP_CHECK), params);
        // sendRequest appends the version parameter and any event parameter.
        sendRequest(url, null, null);
    }

    /**
     * Builds the ciphered token sent with the check request.
     *
     */
    public String fetchToken() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String dateText;

        // A date saved by DateRequest takes priority over the device clock.
        String saved = getToken();
        if (saved != null) {
            dateText = saved;
        } else {
            dateText = sdf.format(new Date());
        }

        String plainText = hashSeed + dateText;
        String ciphered = encrypt(plainText);

        if (ciphered == null) {
            // A failed encryption still sends the request, with an empty token.
            ciphered = "";
        }

        return ciphered;
    }

    /**
     * Returns the state this request represents.
     *
     * @return New state.
     */
    @Override
    protected RequestType getRequestType() {
        // CommandRequest.execute records this value as the shared state before the request runs.
        return RequestType.APP_CHK;
    }

}
