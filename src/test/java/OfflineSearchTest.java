/*
 * Opens the offline search, shows the third category on the map, and then finds a place by a
 * partial name. The test checks the canvas label and that only the found place is highlighted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OfflineSearchTest {

    @Test
    public void offlineSearchShowsACategoryAndFindsItsPlace() {
        MapCanvas canvas = Phone.ready();
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(LocaleStrings.getSearchOffline());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        // The two DOWN presses then SELECT pick index 2, which the message names as the ATM
        // category.
        assertTrue("ATM shown", PlaceStore.categoryLoaded[2]);
        Phone.press(Phone.LEFT_SOFT);
        Phone.type("atm v");
        Phone.press(Phone.SELECT);
        assertEquals("ATM ATM Vietcombank H\u00e0ng B\u00e0i", Phone.get(canvas, "label"));
        // only the place found is highlighted
        assertEquals(1, canvas.highlightIndices.length);
        assertEquals("ATM Vietcombank H\u00e0ng B\u00e0i", canvas.map.renderer.names[canvas.highlightIndices[0]]);
    }
}
