/*
 * Switches maps through the map choice in the settings. One choice keeps hanoi.map, the next loads
 * tphcm.map with origin X 106, and loading hanoi.map again brings back origin 105 and the starting
 * triangle total. A category shown through the offline search must still be loaded after the
 * switch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapChoiceTest {

    /**
     * Opens the settings, moves four rows down and presses SELECT there.
     */
    private static void openMapChoice() {
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getSettings());
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
    }

    @Test
    public void anotherCityLoadsItsMapAndACityWithoutOneKeepsTheCurrent() {
        MapCanvas canvas = Phone.ready();
        // Recorded for the first map so the last assertion can show that reloading hanoi.map gives
        // the same value again, not one grown by the other map.
        int triangles = canvas.map.cells.offsets[canvas.map.cells.polyCount];
        // a category shown through the offline search stays shown on the next map
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(LocaleStrings.getSearchOffline());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.RIGHT_SOFT);
        openMapChoice();
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.ready();
        assertEquals("hanoi.map", canvas.map.name);
        openMapChoice();
        Phone.press(Phone.RIGHT_SOFT);
        // Loading finishes on its own schedule, so the test polls until state is 1 and the name is
        // tphcm.map rather than asserting at once.
        Phone.waitFor(() -> canvas.state == 1 && canvas.map.name.equals("tphcm.map"));
        assertEquals(106, Board.originX);
        assertTrue(PlaceStore.categoryLoaded[1]);
        canvas.loadMap("hanoi.map");
        Phone.waitFor(() -> canvas.state == 1 && Board.originX == 105);
        assertEquals("the first map's triangles are gone", triangles, canvas.map.cells.offsets[canvas.map.cells.polyCount]);
    }
}
