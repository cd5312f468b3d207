/*
 * Receives each enabled log line with its level: DEBUG, ERROR or WARNING.
 */
package net.ixvatro.sqmk.android.lib.d;

public interface LogListener {

	public static final int DEBUG = 0;
	public static final int ERROR = 1;
	public static final int WARNING = 2;

	public void onLog(int logType, String data);

}
