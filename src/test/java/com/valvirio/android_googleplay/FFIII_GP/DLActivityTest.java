/*
 * Exercises DLActivity against a StubServer that serves files from a temporary folder. A
 * successful download opens MainActivity and makes the archive's entries readable through
 * loadResource. A failed one brings dialog 0 back so the user can retry. openMainOrDownload
 * chooses its target from whether the archive file exists and from the download flag.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DLActivityTest {

    File served;
    StubServer server;

    @Before
    public void start() throws Exception {
        served = Files.createTempDirectory("served").toFile();
        server = new StubServer(served);
    }

    @After
    public void stop() {
        server.stop();
    }

    void serveArchive() throws Exception {
        // Served as /gamedata.zip, the path the download asks for, with one entry in files/ and
        // one in a language folder.
        Host.zip(new File(served, "gamedata.zip"), "files/a.bin", new byte[] {1, 2}, "en.lproj/b.txt", "b".getBytes());
    }

    /** Clicks dialog 0's button; true once the game is opened and this screen closed. */
    static boolean downloads(DLActivity screen, AlertDialog announce) throws Exception {
        // OK shows dialog 1, whose onShow starts the fetch; onResponse runs on the request thread
        // and posts its result, so the wait idles the main looper until that task has finished the
        // screen.
        Host.click(announce, DialogInterface.BUTTON_POSITIVE);
        return Host.waitFor(() -> screen.isFinishing())
                && shadowOf(screen).getNextStartedActivity().getComponent().getClassName()
                        .equals(MainActivity.class.getName());
    }

    @Test
    public void downloadsTheArchiveAndOpensTheGame() throws Exception {
        serveArchive();
        DLActivity screen = Robolectric.setupActivity(DLActivity.class);
        AlertDialog announce = Host.newDialog(null);
        assertEquals(screen.getString(R.string.dialog_download_start), shadowOf(announce).getMessage());

        assertTrue(downloads(screen, announce));
        // loadResource opens the archive anew on each call, and a name the archive lacks gives
        // null.
        assertArrayEquals(new byte[] {1, 2}, DLActivity.loadResource("files/a.bin"));
        assertArrayEquals("b".getBytes(), DLActivity.loadResource("en.lproj/b.txt"));
        assertNull(DLActivity.loadResource("files/none.bin"));
    }

    @Test
    public void failedDownloadAnnouncesAgainAndRetries() throws Exception {
        DLActivity screen = Robolectric.setupActivity(DLActivity.class);
        AlertDialog announce = Host.newDialog(null);
        // With nothing served, onResponse keeps no archive, deletes the .part file and calls
        // showDialog(0), which reuses the managed dialog, so the same announce object is showing
        // again.
        Host.click(announce, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.waitFor(() -> server.requests.contains("/gamedata.zip") && announce.isShowing()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The failed download left no archive, so loadResource has nothing to read.
        assertNull(DLActivity.loadResource("files/a.bin"));

        // Serving the archive now lets a second click on the same dialog succeed.
        serveArchive();
        assertTrue(downloads(screen, announce));
    }

    @Test
    public void opensTheGameOnlyWithAnArchiveAndNoDownloadAsked() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        // There is no archive file yet, so the download screen is chosen even though no download
        // was asked for.
        DLActivity.openMainOrDownload(from, false);
        assertEquals(DLActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        // The call above set DLActivity.archive, so the zip is written exactly where
        // openMainOrDownload looks.
        Host.zip(DLActivity.archive, "files/a.bin", new byte[] {1});
        DLActivity.openMainOrDownload(from, false);
        assertEquals(MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        // A true download flag forces the download screen even with an archive in place.
        DLActivity.openMainOrDownload(from, true);
        assertEquals(DLActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
