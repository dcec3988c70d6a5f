/*
 * Saves user places from the map's select menu and checks the marker, the name-sorted list and
 * that a fresh PlaceStore reads the same places back. It then grows the store well past the two
 * places it started with. A second test marks the current position at the cursor.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class OwnPlaceTest {

    /**
     * Opens Save Place at the cursor, fills name and description, and confirms with SELECT.
     */
    private static void savePlace(String name, String description) {
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getSavePlace());
        Phone.type(name);
        Phone.press(Phone.DOWN);
        Phone.type(description);
        Phone.press(Phone.SELECT);
    }

    @Test
    public void savedPlacesAreMarkedListedAndKeptInNameOrderAcrossARestart() {
        MapCanvas canvas = Phone.ready();
        // Back leaves without saving
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getSavePlace());
        Phone.type("Nowhere");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, canvas.map.renderer.userCount);

        savePlace("Nha Mai", "cho o");
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        savePlace("Nha An", "ban");
        assertEquals(Phone.screen(), Display.getInstance().getCurrentPage());
        assertTrue("marker", Phone.count(Phone.paint(), 0xE07020) > 300);
        // "Nha An" was saved second yet comes first, so the list is kept in name order.
        assertArrayEquals(new String[] {"Nha An", "Nha Mai"}, canvas.map.renderer.getNames(0));

        // A new store on the same map reads back what was written, as the app would after a
        // restart.
        PlaceStore restarted = new PlaceStore(canvas.map, canvas.map.description);
        assertEquals(2, restarted.userCount);
        assertEquals("[Nha An, Nha Mai]", Arrays.toString(Arrays.copyOf(restarted.userNames, 2)));
        // Index 1 is "Nha Mai" after sorting, so its description moved with it.
        assertEquals("cho o", restarted.userTexts[1]);
        assertEquals(canvas.map.renderer.userX[1], restarted.userX[1]);

        // more places than the store had room for at its start
        for (int i = 0; i < 11; i++) {
            restarted.addUserPlace("Quan " + i, "", (short) 0, (short) 0);
        }
        // The 2 earlier places plus 11 new ones give 13 when read back again.
        assertEquals(13, new PlaceStore(canvas.map, canvas.map.description).userCount);
    }

    @Test
    public void currentPositionIsMarkedAtTheCursor() {
        MapCanvas canvas = Phone.ready();
        Phone.press(Phone.LEFT);
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getCurrentPosition());
        assertTrue(canvas.currentX > 0);
        // The current position is taken from the cursor's target point.
        assertEquals(canvas.targetX, canvas.currentX);
        assertEquals(canvas.targetY, canvas.currentY);
        assertTrue("marker", Phone.count(Phone.paint(), 0xE07020) > 300);
    }
}
