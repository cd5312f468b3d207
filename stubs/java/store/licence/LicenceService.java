/*
 * Stand-in for the app store's licence service, which is not rebuilt here; see README.
 * It always refuses: nothing passes the licence check.
 */
package store.licence;

public class LicenceService {

    /** What the service answers through. */
    public interface Listener {
        void onLicenceAllowed();

        void onLicenceRefused();
    }

    public void check(Listener listener) {
        listener.onLicenceRefused();
    }
}
