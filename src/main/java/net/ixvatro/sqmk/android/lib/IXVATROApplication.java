/*
 * Sets up app-wide state on construction: it configures the logger and creates an empty cache map.
 * It also holds a session listener that is set from outside, and deletes files through FileCleaner
 * when the process terminates.
 */
package net.ixvatro.sqmk.android.lib;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.core.FileCleaner;
import net.ixvatro.sqmk.android.lib.core.SessionController;
import net.ixvatro.sqmk.android.lib.d.Logger;

public class IXVATROApplication extends Application {

    public static void logError(Object object, Exception ex) {
    }

    private Map cache;
    private SessionController listener;

    public IXVATROApplication() {
        // Runs in the constructor, so logging is configured before this object is used by anything
        // else.
        Logger.configure("net.ixvatro.lib", false);
        this.cache = new HashMap();
    }

    public void setListener(SessionController listener) {
        this.listener = listener;
    }

    @Override
    public void onTerminate() {
        FileCleaner.deleteFiles();
    }

}
