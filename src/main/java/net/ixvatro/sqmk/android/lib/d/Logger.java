/*
 * Static logger that stays silent until configure enables it. Each debug call joins its messages
 * into one line, writes it to the Android log under the configured tag, then hands it to every
 * registered listener.
 */
package net.ixvatro.sqmk.android.lib.d;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Logger {

	private static List<LogListener> listeners;
	private static String tag = "";
	private static boolean enabled;

	static {
		listeners = new ArrayList<LogListener>();
	}

	/**
	 * Messages are joined with single spaces and null shows as (null), then the leading space is
	 * dropped. So ("a", null, "b") gives "a (null) b", and no messages give an empty line.
	 */
	private static void log(int logType, String... messages) {
		if (enabled) {
			StringBuilder msg = new StringBuilder();
			for (int i = 0; i < messages.length; i++) {
				String item = messages[i];
				if (item == null) {
					msg.append(" (null)");
				} else {
					msg.append(" " + item);
				}
			}
			if (msg.length() > 0) {
				msg.deleteCharAt(0);
			}
			String packagedMsg = msg.toString();
			// An exception from the Android log or a listener is swallowed and skips the listeners
			// after it.
			try {
				switch (logType) {
					case LogListener.DEBUG:
						Log.d(tag, packagedMsg);
						break;
					case LogListener.WARNING:
						Log.w(tag, packagedMsg);
						break;
					case LogListener.ERROR:
						Log.e(tag, packagedMsg);
						break;
				}
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onLog(logType, packagedMsg);
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public static final void debug(String... messages) {
		log(LogListener.DEBUG, messages);
	}

	public static final void configure(String tag, boolean enabled) {
		Logger.tag = tag;
		Logger.enabled = enabled;
	}

}
