package net.ixvatro.sqmk.android.lib.request.type;

/**
 * Receives both outcomes. On failure, success is false.
 */
public interface RequestListener {

    /**
     * Called when a request downloads the result from the server.
     */
    void onRequestResult(CommandRequest request, boolean success, int resultCode, String message);

}
