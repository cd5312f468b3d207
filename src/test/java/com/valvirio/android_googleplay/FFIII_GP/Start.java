/*
 * Launches the app the way the launcher would, under Robolectric, with a local HTTP server
 * listening, and prints the launched component and the title, message and two button labels of the
 * dialog the boot screen shows. Host.newProcess runs before anything else. The server is stopped
 * in a finally block, so its port is released even when launching fails.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the app on Robolectric as its host (see README): the launcher's intent opens the boot
 * screen, with the stand-in server on this machine; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.newProcess();
        // The served folder is a fresh, empty temp directory, so no request finds a file and every
        // one gets 403.
        StubServer server = new StubServer(Files.createTempDirectory("served").toFile());
        try {
            String app = RuntimeEnvironment.getApplication().getPackageName();
            // getLaunchIntentForPackage resolves the activity the manifest marks as launcher. If
            // none is declared it returns null, and getComponent below would then throw.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
            BootActivity boot = Robolectric.buildActivity(BootActivity.class, launch).setup().get();
            System.out.println("Started " + launch.getComponent().getShortClassName());
            AlertDialog dialog = Host.newDialog(null);
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            System.out.println("  " + shadowOf(dialog).getMessage());
            // getButton returns a view only for buttons the dialog actually created, so both
            // labels print only when the boot dialog has a positive and a negative button.
            System.out.println("  [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            boot.checkCancelled = true;
        } finally {
            server.stop();
        }
    }
}
