package com.valvirio.android_googleplay.FFIII_GP;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.ixvatro.sqmk.android.lib.core.AppConfig;
import net.ixvatro.sqmk.android.lib.d.AppUtils;
import net.ixvatro.sqmk.android.lib.request.type.CommandRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The host's part that a device plays, and the waiting that real threads need. */
public class Host {

    /**
     * A fresh process's state for the library, and a signing certificate for the installed package,
     * as a device gives every app; it is not the one AppConfig expects.
     */
    public static void newProcess() throws Exception {
        // Clears library statics that would otherwise carry over between tests in one JVM.
        setStatic(AppConfig.class, "instance", null);
        setStatic(AppUtils.class, "signatureMatch", null);
        CommandRequest.resetState();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets this reach fields that are not public.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; false after 15 seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds with a 50 ms sleep give the 15 seconds.
        for (int i = 0; i < 300; i++) {
            // Work posted through runOnUiThread runs only when the main looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The newest dialog once it is a showing alert (no progress) other than the given one, else null. */
    public static AlertDialog newDialog(AlertDialog previous) throws InterruptedException {
        BooleanSupplier shown = () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ProgressDialog is an AlertDialog subclass, so it is excluded explicitly.
            return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                    && dialog != previous && dialog.isShowing();
        };
        return waitFor(shown) ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** A zip archive of the given names and contents, in pairs, as the game data comes. */
    public static File zip(File file, Object... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries alternate name and bytes; an odd count throws on the missing last content.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
            }
        }
        return file;
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the looper so work the click posts has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
