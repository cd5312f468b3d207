package net.ixvatro.sqmk.android.lib.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsAndRsaCipherTest {

    @Test
    public void md5AndReadStream() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5("abc"));
        assertEquals("café", AppUtils.readStream(new ByteArrayInputStream("café".getBytes("UTF-16")), "UTF-16"));
    }

    @Test(timeout = 30000)
    public void encryptsForThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String hexKey = String.format("%0" + (pair.getPublic().getEncoded().length * 2) + "x",
                new BigInteger(1, pair.getPublic().getEncoded()));

        String hex = new RsaCipher(hexKey, "RSA/ECB/PKCS1Padding").encryptHex("123;name;20260101");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] ciphered = new byte[hex.length() / 2];
        for (int i = 0; i < ciphered.length; i++) {
            ciphered[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        assertEquals("123;name;20260101", new String(cipher.doFinal(ciphered), "ISO-8859-1"));

        assertRefused(null, "RSA/ECB/PKCS1Padding");
        assertRefused(hexKey, "RSA/ECB");
    }

    static void assertRefused(String key, String transformation) {
        try {
            new RsaCipher(key, transformation);
            fail("accepted");
        } catch (RsaException e) {
            assertTrue(e.owner != null);
        }
    }
}
