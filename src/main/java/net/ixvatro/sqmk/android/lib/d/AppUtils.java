/*
 * Static helpers: a cached check of the app's signing certificates against an expected hash,
 * reading a whole stream into a string, and an MD5 hex digest, where md5 hashes the string's
 * ISO-8859-1 bytes and passes the digest to toHex.
 */
package net.ixvatro.sqmk.android.lib.d;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

	/**
	 * Cached result of isSignatureValid, where null means not yet computed. Once it is set, it is
	 * returned on every later call whatever hash is passed.
	 */
	private static Boolean signatureMatch = null;

	public static Boolean isSignatureValid(Context context, int hash) {
		if (signatureMatch == null) {
			try {
				// Set to false before the lookup, so a failing package query or a null signature
				// array leaves a cached false rather than null.
				signatureMatch = false;
				PackageInfo pInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] sigs = pInfo.signatures;
				for (int i = 0; i < sigs.length; i++) {
					if (sigs[i].hashCode() == hash) {
						signatureMatch = true;
						break;
					}
				}
			} catch (Exception ignored) {
			}
		}
		return signatureMatch;

	}

	public static final String readStream(InputStream stream, String encoding) {
		final byte[] buffer = new byte[1024];
		String result = "";
		try {
			ByteArrayOutputStream bin = new ByteArrayOutputStream();
			int read = 0;
			// The loop ends only when read returns -1, so a zero-length read keeps looping. Any
			// exception, including an unknown encoding, yields the empty string.
			while ((read = stream.read(buffer)) >= 0) {
				bin.write(buffer, 0, read);
			}
			result = bin.toString(encoding);
		} catch (Exception ignored) {
		}
		return result;
	}

	public static final String md5(String value) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(value.getBytes("ISO-8859-1"));
		return toHex(digest);
	}

	private static final String toHex(MessageDigest digest) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes = digest.digest();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff maps a negative byte to 0-255, and single digits get a leading
			// zero, so -1 gives ff and 10 gives 0a.
			String h = Integer.toHexString(bytes[i] & 0xff);
			if (h.length() < 2) {
				h = "0" + h;
			}
			sb.append(h);
		}
		return sb.toString();
	}

}
