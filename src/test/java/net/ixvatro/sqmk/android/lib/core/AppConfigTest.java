/*
 * Boots BootActivity and checks the AppConfig it yields: the resource id it reads, that two XML
 * tags hold empty values, that it reports not allowed, that it becomes ready, and its timeout
 * text. It then builds URLs through UrlBuilder and checks the scheme, the authority, how segments
 * are joined and how a missing query is handled.
 */
package net.ixvatro.sqmk.android.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.valvirio.android_googleplay.FFIII_GP.BootActivity;
import com.valvirio.android_googleplay.FFIII_GP.Host;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import net.ixvatro.sqmk.android.lib.core.common.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library's configuration as the boot screen makes it, and the URLs it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void shippedSettingsAndAForeignCertificate() throws Exception {
        Host.newProcess();
        BootActivity boot = Robolectric.setupActivity(BootActivity.class);
        AppConfig config = AppConfig.getInstance(boot, boot);
        // resourceXmlId is private, so it is read through reflection after setAccessible.
        Field xmlId = AppConfig.class.getDeclaredField("resourceXmlId");
        xmlId.setAccessible(true);
        assertEquals(0x7f040000, xmlId.getInt(config));
        assertEquals("", config.readXmlValues(AppConfig.intValueTag, "value").get("value"));
        assertEquals("", config.readXmlValues(AppConfig.flagTag, "value").get("value"));
        assertFalse(config.isAllowed());
        // Readiness is polled through Host.waitFor instead of being read once, and the timeout
        // text is checked only after that wait succeeds.
        assertTrue(Host.waitFor(config::isReady));
        assertEquals("30", config.getTimeoutText());

        // AppConfig hands the provider's authority to every URL.
        Uri url = Uri.parse(UrlBuilder.buildUrl("http", Arrays.asList("a", "b"), Collections.singletonMap("k", "v")));
        assertEquals("http", url.getScheme());
        // The authority is localhost, the same host StubServer binds to.
        assertEquals("localhost", url.getAuthority());
        // Segments are joined with UrlBuilder.slash rather than a literal slash. Only the prefix
        // is checked, so anything the builder appends after "b" is allowed.
        assertTrue(url.getPath().startsWith("/a" + UrlBuilder.slash + "b"));
        assertEquals("v", url.getQueryParameter("k"));
        // With null segments and null parameters, the built URL has no query part at all.
        assertNull(Uri.parse(UrlBuilder.buildUrl("http", null, null)).getQuery());
    }
}
