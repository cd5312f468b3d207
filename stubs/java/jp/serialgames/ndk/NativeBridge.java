/*
 * Stand-in for the native SDK's bridge (jp.serialgames.ndk), which can't be had here; see README.
 * decode returns its argument unchanged, so the hidden strings stay hidden: there is no decoder.
 */
package jp.serialgames.ndk;

import android.app.Activity;

public class NativeBridge {

    private static final NativeBridge instance = new NativeBridge();

    public static String decode(String encoded) {
        return encoded;
    }

    public static NativeBridge getInstance() {
        return instance;
    }

    /**
     * Hands the timestamp and checksum to the native side; the stand-in has no native side.
     */
    public void dispatch(long timestamp, long checksum, Activity activity) {
    }
}
