/*
 * Changes settings on the settings page and saves them with the right soft key. The new language,
 * theme and background flag apply at once to the map and its soft keys. A new canvas restores them
 * from storage after the statics are reset. A second test checks that Back leaves the previous
 * language and background flag in place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class SettingsTest {

    private static void openSettings() {
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getSettings());
    }

    @Test
    public void savedSettingsApplyAtOnceAndSurviveARestart() {
        MapCanvas canvas = Phone.ready();
        openSettings();
        // Two RIGHT presses on the first row pick English. Each of the next three rows then gets
        // one RIGHT.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        for (int i = 0; i < 3; i++) {
            Phone.press(Phone.DOWN);
            Phone.press(Phone.RIGHT);
        }
        // The right soft key saves. Back, used in the second test, discards.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(LocaleStrings.englishIndex, LocaleStrings.languageIndex);
        assertFalse(canvas.showBackground);
        assertEquals(1, ThemeColors.index);
        assertEquals(1, MapCanvas.colorTheme);
        assertTrue("map colour", Phone.count(Phone.paint(), 0xF5F2D2) > 1000);
        assertEquals("Select", Phone.screen().softKeyMiddle.title);
        // the right soft key still opens its menu in the new language
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(((Vector) Phone.field("menuItems")).contains("Search offline"));
        Phone.press(Phone.RIGHT_SOFT);

        // Resets the static settings so that only the saved values can bring them back.
        LocaleStrings.languageIndex = 0;
        ThemeColors.index = 0;
        MapCanvas.colorTheme = 0;
        MapCanvas restarted = new MapCanvas();
        // The bounds are set before initialize() so the new canvas has the old canvas size.
        restarted.setBounds(0, 0, canvas.width, canvas.height);
        restarted.initialize();
        assertEquals(LocaleStrings.englishIndex, LocaleStrings.languageIndex);
        assertEquals(1, ThemeColors.index);
        assertEquals(1, MapCanvas.colorTheme);
        assertFalse(restarted.showBackground);
    }

    @Test
    public void backRestoresTheSettingsShownBefore() {
        MapCanvas canvas = Phone.ready();
        int language = LocaleStrings.languageIndex;
        boolean mesh = canvas.showBackground;
        openSettings();
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Phone.screen(), Display.getInstance().getCurrentPage());
        assertEquals(language, LocaleStrings.languageIndex);
        assertEquals(mesh, canvas.showBackground);
    }
}
