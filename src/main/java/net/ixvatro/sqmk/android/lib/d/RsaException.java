/*
 * Checked exception from RsaCipher recording the cipher instance that raised it.
 */
package net.ixvatro.sqmk.android.lib.d;

public class RsaException extends Exception {

	final RsaCipher owner;

	public RsaException(RsaCipher owner) {
		super();
		this.owner = owner;
	}

}
