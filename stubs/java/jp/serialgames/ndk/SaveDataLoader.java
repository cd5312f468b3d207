/*
 * Stand-in for the native SDK's loader (jp.serialgames.ndk), which can't be had here; see README.
 * It keeps the time it was made and reports the stand-in's own version.
 */
package jp.serialgames.ndk;

import android.content.Context;

public class SaveDataLoader {

    private final long timestamp = System.currentTimeMillis();

    public static SaveDataLoader getInstance(Context context, String key, long checksum) {
        return new SaveDataLoader();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return "stub-1.0";
    }
}
