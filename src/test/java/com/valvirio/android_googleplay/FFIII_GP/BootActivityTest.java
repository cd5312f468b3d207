/*
 * Runs BootActivity under Robolectric against a local StubServer, checking the refused-licence
 * retry loop, cancelling the progress dialog, and a session that first fails and then completes.
 * Each test starts from fresh library state and a freshly created activity. Teardown sets
 * checkCancelled, which the cancel test shows ends BootThread, and only then stops the server.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.nio.file.Files;

import net.ixvatro.sqmk.android.lib.core.common.LocalizedMessages;
import net.ixvatro.sqmk.android.lib.core.common.UrlBuilder;
import net.ixvatro.sqmk.android.lib.request.type.CommandRequest;
import net.ixvatro.sqmk.android.lib.request.type.RequestType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    StubServer server;
    BootActivity boot;

    @Before
    public void start() throws Exception {
        // This must come before setupActivity, because onCreate builds AppConfig and the
        // SessionController from the library's static state.
        Host.newProcess();
        server = new StubServer(Files.createTempDirectory("served").toFile());
        boot = Robolectric.setupActivity(BootActivity.class);
    }

    @After
    public void stop() {
        boot.checkCancelled = true;
        server.stop();
    }

    @Test
    public void refusedLicenceAsksAgainUntilNo() throws Exception {
        // The first alert to show is the security retry dialog that onLicenceRefused posts, so
        // here the licence check refuses.
        AlertDialog refused = Host.newDialog(null);
        assertNotNull(refused);
        ShadowAlertDialog shadow = shadowOf(refused);
        assertEquals(boot.getString(R.string.dialog_title_security), shadow.getTitle());
        assertEquals(boot.getString(R.string.dialog_check_retry_to_download), shadow.getMessage());

        // Yes brings up a new security dialog, a different object from the first, and the screen
        // stays open.
        Host.click(refused, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = Host.newDialog(refused);
        assertEquals(boot.getString(R.string.dialog_title_security), shadowOf(again).getTitle());
        assertFalse(boot.isFinishing());

        // No finishes the screen; licenseState is still 0 because onLicenceAllowed never ran.
        Host.click(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(boot.isFinishing());
        assertEquals(0, boot.licenseState);
    }

    @Test
    public void cancellingTheProgressClosesAndStopsTheThread() throws Exception {
        // Cancelling must both set checkCancelled and finish the screen; the second wait then
        // shows that no BootThread for this activity is still alive.
        boot.progressDialog.cancel();
        assertTrue(Host.waitFor(() -> boot.checkCancelled && boot.isFinishing()));
        assertTrue(Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof BootThread && ((BootThread) t).activity == boot)));
    }

    @Test
    public void allowedLicenceRunsTheSessionThenOpensTheDownload() throws Exception {
        // The refused dialog is captured first so the session's error dialog can be told apart
        // from it; onLicenceAllowed then sets licenseState 1, which lets BootThread begin the
        // session.
        AlertDialog refused = Host.newDialog(null);
        boot.onLicenceAllowed();

        // The stand-in server refuses the session: its message shows, and OK closes the screen.
        AlertDialog error = Host.newDialog(refused);
        assertNotNull(error);
        assertEquals(LocalizedMessages.getConnectionFailed(), shadowOf(error).getMessage());
        // The shown text is the library's connection-failed message, and the library's request
        // state has stopped at the date request.
        assertEquals(RequestType.GET_DATE, CommandRequest.getState());
        // It began with the break-session request, whose failure still led to the date request,
        // whose failure ended the loop.
        assertEquals(2, server.requests.size());
        assertTrue(server.requests.get(0).startsWith("/" + UrlBuilder.CMD_BREAK_SESSION));
        assertTrue(server.requests.get(1).startsWith("/" + UrlBuilder.CMD_GET_DATE));
        // The library's request loop runs on a thread named api_loop, which must have ended after
        // the failure.
        assertTrue(Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("api_loop"))));
        // OK on the error dialog finishes the screen, yet onComplete below still leads to the
        // hand-over.
        Host.click(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(boot.isFinishing());

        // A completed session hands over to the download screen.
        boot.onComplete();
        // licenseState 2 lets BootThread hand over; once isInitialized holds, the next activity is
        // DLActivity, as openMainOrDownload picks when there is no archive file, and the progress
        // dialog is gone.
        assertTrue(Host.waitFor(() -> BootActivity.isInitialized()));
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(DLActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(boot.progressDialog.isShowing());
    }
}
