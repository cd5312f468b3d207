/*
 * Feeds made-up server bodies straight into a DateRequest's onResponse and records what its
 * callback reports. The fields success and message are written by the callback and read by the
 * assertions. After each response the main looper is idled, so anything the request posted to the
 * main thread runs before the checks. The cases cover result codes, bodies that are malformed or
 * lack a code, failed exchanges, and how a string value becomes BaseRequest's token.
 */
package net.ixvatro.sqmk.android.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.ByteArrayInputStream;

import net.ixvatro.sqmk.android.lib.core.common.EncodedConstants;
import net.ixvatro.sqmk.android.lib.core.common.LocalizedMessages;
import net.ixvatro.sqmk.android.lib.d.a.NetException;
import net.ixvatro.sqmk.android.lib.request.type.DateRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Server answers as NetUtils hands them to a request, with bodies under the hidden key names. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    Boolean success;
    String message;

    @Before
    public void start() {
        // Before each test, BaseRequest gets a fresh Activity; its two other arguments are null.
        BaseRequest.initialize(Robolectric.setupActivity(Activity.class), null, null);
    }

    void answer(String body, NetException failure) throws Exception {
        // Resetting to null before every call keeps a callback that never fires from being
        // mistaken for the previous answer.
        success = null;
        DateRequest request = new DateRequest((req, ok, code, text) -> {
            success = ok;
            message = text;
        }, false);
        // A missing body is passed as a null stream, not an empty one.
        request.onResponse("http://localhost/", body == null ? null : new ByteArrayInputStream(body.getBytes("UTF-8")),
                failure);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void answerCode(int code, String statusText) throws Exception {
        // Keys come from EncodedConstants, because the bodies use the same key names the request
        // reads.
        JSONObject body = new JSONObject().put(EncodedConstants.KEY_RESULT_CODE, code);
        if (statusText != null) {
            body.put(EncodedConstants.KEY_STATUS_TEXT, statusText);
        }
        answer(body.toString(), null);
    }

    @Test
    public void resultCodesGiveTheirMessages() throws Exception {
        answerCode(0, null);
        assertTrue(success);
        assertEquals("", message);
        answerCode(-1, null);
        assertFalse(success);
        assertEquals(LocalizedMessages.getError(), message);
        // For code 6, a status text replaces the maintenance message, with each <br> turned into a
        // newline. Without a text, the localized maintenance message is used.
        answerCode(6, "Back<br>soon");
        assertEquals("Back\nsoon", message);
        answerCode(6, null);
        assertEquals(LocalizedMessages.getMaintenance(), message);
        // Code 9 gives the generic API error message.
        answerCode(9, null);
        assertEquals(LocalizedMessages.getApiError(), message);
    }

    @Test
    public void badBodiesAndFailedExchangesFail() throws Exception {
        // A JSON object without a result code counts as an invalid response, not a connection
        // failure.
        answer("{}", null);
        assertFalse(success);
        assertEquals(LocalizedMessages.getInvalidResponse(), message);
        // A body that is no JSON is taken as no answer at all.
        answer("<html>", null);
        assertFalse(success);
        assertEquals(LocalizedMessages.getConnectionFailed(), message);
        // A failed exchange fails even with a body that would succeed.
        answer(new JSONObject().put(EncodedConstants.KEY_RESULT_CODE, 0).toString(), new NetException());
        assertFalse(success);
        // With no body and a failed exchange, the message is the connection-failed one.
        answer(null, new NetException());
        assertFalse(success);
        assertEquals(LocalizedMessages.getConnectionFailed(), message);
    }

    @Test
    public void stringValuesTurnBreaksAndNull() throws Exception {
        // The date value becomes BaseRequest's token, and a newline in it survives unchanged.
        answer(new JSONObject().put(EncodedConstants.KEY_RESULT_CODE, 0).put(EncodedConstants.KEY_DATE, "a\nb").toString(), null);
        assertEquals("a\nb", BaseRequest.getToken());
        // The literal string "null" is read as no value, leaving the token null.
        answer(new JSONObject().put(EncodedConstants.KEY_RESULT_CODE, 0).put(EncodedConstants.KEY_DATE, "null").toString(), null);
        assertNull(BaseRequest.getToken());
    }
}
