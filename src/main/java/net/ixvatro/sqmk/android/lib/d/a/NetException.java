/*
 * Checked exception handed to ResponseCallback; its cause holds the request failure.
 */
package net.ixvatro.sqmk.android.lib.d.a;

public class NetException extends Exception {

}
