package net.ixvatro.sqmk.android.lib.request.type;

/**
 * The current state enumeration used in sequential requests.
 *
 */
public enum RequestType {
    /**
     * START is the initial value and the value that resetState restores.
     */
    START, APP_BRK_SESSION, GET_DATE, APP_CHK, APP_END;
}
