/*
 * Checks three helpers: emoji detection in names, the double-click guard against the system clock,
 * and how a speaker MAC is cut from a device UUID.
 */
package com.quavidex.elfstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.quavidex.elfstorm.common.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void emojiAreFoundInNamesAndPlainTextIsNot() {
        // A surrogate pair and a single symbol character both count, while accented Latin letters
        // and CJK text do not.
        assertTrue(AppUtils.containsEmoji("lamp \uD83D\uDE00"));
        assertTrue(AppUtils.containsEmoji("sun \u2600"));
        assertFalse(AppUtils.containsEmoji("Küche Lampe 2"));
        assertFalse(AppUtils.containsEmoji("客厅"));
    }

    @Test
    public void secondClickWithinHalfASecondIsADoubleClick() {
        // a day on, past the last click that an earlier test made on its own clock
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 86_400_000);
        // The first click after a long gap is no double click, an immediate second one is, and one
        // 600 ms later is not again.
        assertFalse(AppUtils.isDoubleClick());
        assertTrue(AppUtils.isDoubleClick());
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 600);
        assertFalse(AppUtils.isDoubleClick());
    }

    @Test
    public void speakerMacIsTheUuidTailOnlyForTheMakersUuid() {
        ELFstormApplication app = ELFstormApplication.getInstance();
        // Only a UUID with the xzxaudio-wifi- prefix yields the text after that prefix; any other
        // prefix gives null.
        assertEquals("00226c1a2b3c", app.getMAC("xzxaudio-wifi-00226c1a2b3c"));
        assertNull(app.getMAC("other-vendor-00226c1a2b3c"));
        assertNull(app.getMAC(""));
    }
}
