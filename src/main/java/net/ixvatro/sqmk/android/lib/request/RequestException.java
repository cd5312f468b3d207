/*
 * Checked exception that keeps the request whose execute call failed.
 */
package net.ixvatro.sqmk.android.lib.request;

public class RequestException extends Exception {

    private BaseRequest request;

    public RequestException(BaseRequest request) {
        this.request = request;
    }

}
