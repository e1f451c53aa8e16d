/*
 * Checks the Settings defaults, that settings are read from system properties, message formatting
 * with no translator registered, and that the startup banner goes to standard error once per
 * pending flag.
 */
package com.lantelio.jintegra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.lantelio.spi.Manager;
import com.lantelio.spi.PropertySource;
import com.lantelio.spi.Translate;
import org.junit.jupiter.api.Test;

class SettingsTest
{
    @Test
    void settingsAnswerTheirDefaults()
    {
        assertEquals(300000L, Settings.getIdleThreadTimeout());
        assertFalse(Settings.isMainThreadGroupEnabled());
        assertNull(Settings.getCredentials());
        // Passing -1 asks for a listener port picked at random between 1025 and 4024.
        int port = Settings.resolvePort(-1);
        assertTrue(port >= 1025 && port <= 4024, "random listener port " + port);

        PropertySource source = (PropertySource)Manager.get(Settings.class, PropertySource.class);
        // The property is set after the source is obtained, and the source must still return it.
        System.setProperty("com.lantelio.jintegra.test", "5");
        assertEquals("5", source.getStringProperty("com.lantelio.jintegra.test"), "settings are system properties");
    }

    @Test
    void messagesLoadAndFormat()
    {
        assertNull(Manager.get(ErrorMessages.class, Translate.class), "no translator: the texts stay as they are");
        assertNotNull(ErrorMessages.PRODUCT_NAME);
        // The arguments fill {0} and {1} in order.
        assertEquals("3 of 4", ErrorMessages.translate("{0} of {1}", 3, 4));
        assertEquals("x, y", ErrorMessages.translate("{0}, {1}", "x", "y"));
    }

    @Test
    void bannerPrintsOnce()
    {
        PrintStream saved = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try
        {
            // Re-arms the flag in case an earlier test already printed the banner; the second call
            // must then print nothing.
            Config.bannerPending = true;
            Config.printBanner();
            Config.printBanner();
        }
        finally
        {
            // Restoring System.err in finally keeps a failed call from leaving later tests writing
            // into the buffer.
            System.setErr(saved);
        }
        assertEquals(Config.banner + System.lineSeparator(), err.toString());
    }
}
