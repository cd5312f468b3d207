package net.ixvatro.sqmk.android.lib.d;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import net.ixvatro.sqmk.android.lib.IXVATROApplication;

/**
 * Encrypt and decrypt values using a known public key and
 * transformation.
 */
public class RsaCipher {

	/**
	 * process returns null while key or transformation is null.
	 */
	private Key key;
	private String transformation;

	/**
	 * Pass the public key encoded as a hex string and the transformation
	 * in the format public key algorithm/cipher mode/padding.
	 */
	public RsaCipher(String publicKey, String transformation) throws RsaException {
		if (publicKey == null) {
			throw sneakyThrow(new RsaException(this));
		}
		this.key = null;
		this.transformation = transformation;
		// Needs algorithm/mode/padding, such as "RSA/ECB/PKCS1Padding". parts[0] selects the
		// KeyFactory. A null transformation fails here with NullPointerException, not
		// RsaException.
		String[] parts = this.transformation.split("/");
		if (parts.length < 3) {
			this.transformation = null;
			throw sneakyThrow(new RsaException(this));
		}
		// Two hex digits per byte. With an odd length the last substring runs past the end, which
		// surfaces as RsaException.
		byte[] bytes = new byte[publicKey.length() / 2];
		try {
			int index = 0;
			for (int i = 0; i < publicKey.length(); i += 2) {
				bytes[index] = (byte) Integer.parseInt(publicKey.substring(i, i + 2), 16);
				index++;
			}
			KeyFactory keyFactory = KeyFactory.getInstance(parts[0]);
			// The bytes must be an X.509 SubjectPublicKeyInfo encoding.
			EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(bytes);
			this.key = keyFactory.generatePublic(pubKeySpec);
		} catch (Exception ex) {
			this.key = null;
			RsaException e = new RsaException(this);
			e.initCause(ex);
			throw sneakyThrow(e);
		}
	}

	/**
	 * Feeds input in block-size chunks, with the last chunk taking the remainder. With 300 bytes
	 * and block size 128 the chunks are 128, 128 and 44. If the block size is 0 or less,
	 * everything goes in one update. Empty input calls only doFinal.
	 */
	private byte[] process(int type, byte[] input) {
		if (key == null || transformation == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(type, key);
			int pos = 0;
			while (pos < input.length) {
				int bs = cipher.getBlockSize();
				if (bs <= 0 || pos + bs >= input.length) {
					bs = input.length - pos;
				}
				cipher.update(input, pos, bs);
				pos += bs;
			}
			return cipher.doFinal();
		} catch (Exception e) {
			IXVATROApplication.logError(this, e);
			RsaException ex = new RsaException(this);
			ex.initCause(e);
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Encrypt input using the configured transformation and
	 * return the result encoded as a hex string.
	 */
	public String encryptHex(String input) {
		try {
			// ISO-8859-1 gives one byte per char.
			byte[] bytes = process(Cipher.ENCRYPT_MODE, input.getBytes("ISO-8859-1"));
			if (bytes != null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < bytes.length; i++) {
					String h = Integer.toHexString(bytes[i] & 0xff);
					if (h.length() < 2) {
						h = "0" + h;
					}
					sb.append(h);
				}
				return sb.toString();
			}
		} catch (UnsupportedEncodingException e) {
			RsaException ex = new RsaException(this);
			ex.initCause(e);
			throw sneakyThrow(ex);
		}
		return null;
	}

	/**
	 * Decrypt hexCipherText using the configured transformation and
	 * return the result as a string in the platform default charset.
	 */
	public String decryptHex(String hexCipherText) {
		// "0aff" becomes {0x0a, 0xff}. A trailing odd digit is dropped. A non-hex pair throws
		// NumberFormatException unwrapped.
		byte[] bytes = new byte[hexCipherText.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Integer.parseInt(hexCipherText.substring(i << 1, (i << 1) + 2), 16) & 0xff);
		}
		bytes = process(Cipher.DECRYPT_MODE, bytes);
		if (bytes != null) {
			return new String(bytes);
		}
		return null;
	}

	/**
	 * Throws the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so a checked exception passes through unchanged. The return type
		// only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

}
