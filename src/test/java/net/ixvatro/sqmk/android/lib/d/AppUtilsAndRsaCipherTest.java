/*
 * Checks AppUtils' MD5 hex digest and its charset-aware stream reading, then RsaCipher, which
 * encrypts with a public key given as hex. A fresh RSA pair is generated and its encoded public
 * key is turned into hex. The hex RsaCipher returns is decrypted with the private key to prove the
 * round trip. The round trip runs twice, the second time with SunJCE first in the provider list,
 * and the original order is restored afterwards. Finally, a null key and an unpadded
 * transformation must each be refused with an RsaException that carries an owner.
 */
package net.ixvatro.sqmk.android.lib.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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

    @Test
    public void encryptsForThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Signum 1 reads the bytes as unsigned. A width of twice the byte count keeps leading zero
        // bytes as "00", so a 162-byte key formats with %0324x.
        String hexKey = String.format("%0" + (pair.getPublic().getEncoded().length * 2) + "x",
                new BigInteger(1, pair.getPublic().getEncoded()));

        assertEncrypted(pair, hexKey);
        // The JDK's own provider reports a block size of 0 for RSA.
        Provider jdk = Security.getProvider("SunJCE");
        // insertProviderAt counts from 1, so one is added to the 0-based indexOf result. The value
        // is kept to put SunJCE back where it was.
        int position = Arrays.asList(Security.getProviders()).indexOf(jdk) + 1;
        Security.removeProvider(jdk.getName());
        Security.insertProviderAt(jdk, 1);
        try {
            assertEncrypted(pair, hexKey);
        } finally {
            // Restoring the order in finally keeps later tests in the same JVM from seeing SunJCE
            // first.
            Security.removeProvider(jdk.getName());
            Security.insertProviderAt(jdk, position);
        }

        // Both refusals are expected to come from the constructor, before any encryption is
        // attempted.
        assertRefused(null, "RSA/ECB/PKCS1Padding");
        assertRefused(hexKey, "RSA/ECB");
    }

    static void assertEncrypted(KeyPair pair, String hexKey) throws Exception {
        // On its own thread, so that a spinning encryption fails the test instead of hanging it.
        FutureTask<String> encryption = new FutureTask<>(
                () -> new RsaCipher(hexKey, "RSA/ECB/PKCS1Padding").encryptHex("123;name;20260101"));
        Thread thread = new Thread(encryption);
        // As a daemon, a thread still stuck in encryption after the timeout does not keep the JVM
        // alive.
        thread.setDaemon(true);
        thread.start();
        // get throws TimeoutException after 10 seconds, which fails the test.
        String hex = encryption.get(10, TimeUnit.SECONDS);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // Each byte is two hex characters; a 1024-bit key gives 128 ciphertext bytes from 256
        // characters.
        byte[] ciphered = new byte[hex.length() / 2];
        for (int i = 0; i < ciphered.length; i++) {
            ciphered[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // ISO-8859-1 maps each byte to one char, so the ASCII plaintext compares exactly.
        assertEquals("123;name;20260101", new String(cipher.doFinal(ciphered), "ISO-8859-1"));
    }

    static void assertRefused(String key, String transformation) {
        try {
            new RsaCipher(key, transformation);
            fail("accepted");
        } catch (RsaException e) {
            // Only the presence of an owner is checked, not the message.
            assertTrue(e.owner != null);
        }
    }
}
