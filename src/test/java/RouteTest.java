/*
 * Builds a route through the map menus. Start and end on one road give a zero-length route whose
 * text begins with going straight. Then two streets are found by name and used as endpoints, and
 * the test checks the red route, both markers, the details page, Move and Delete.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class RouteTest {

    private static void goTo(String street) {
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getFindByName());
        Phone.type(street);
        Phone.press(Phone.SELECT);
    }

    @Test
    public void routeIsDrawnDetailedAnimatedAndDeleted() {
        MapCanvas canvas = Phone.ready();
        // Two presses of 1 step in, as in the zoom levels, before the points are set.
        Phone.press('1');
        Phone.press('1');
        // start and end on one road: the details still tell the way
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getSetStartPoint());
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getSetEndPoint());
        Phone.waitFor(() -> canvas.map.grid.routeNodes != null);
        // Both points on one road give a route of length 0, yet routeNodes is set.
        assertEquals(0, canvas.map.grid.routeLength);
        assertTrue(canvas.buildRouteText().startsWith("[" + LocaleStrings.getGoStraight() + "] "));

        goTo("trang tien");
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getSetStartPoint());
        goTo("tran hung");
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getSetEndPoint());
        // Waits for a non-empty route and a finished search. The pause gives the painting time to
        // catch up.
        Phone.waitFor(() -> canvas.map.grid.routeLength > 0 && !canvas.map.grid.searching);
        Phone.pause(200);
        assertTrue("route in red", Phone.count(Phone.paint(), 0xF03D3D) > 20);
        Phone.press('3');
        Phone.press('3');
        // Two markers are required here, so the threshold is twice the 300 used for one marker
        // elsewhere.
        assertTrue("start and end markers", Phone.count(Phone.paint(), 0xE07020) > 600);

        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getViewDetails());
        Vector lines = (Vector) Phone.get(Display.getInstance().getCurrentPage().widgets.elementAt(0), "lines");
        assertTrue(lines.elementAt(0).toString().startsWith(LocaleStrings.getTotalLength()));
        assertTrue("turn-by-turn steps", lines.size() > 2);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Phone.screen(), Display.getInstance().getCurrentPage());

        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getMove());
        // Move starts navigation along the route.
        assertTrue((Boolean) Phone.get(canvas, "navigating"));
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getDeleteResult());
        assertFalse(canvas.routeActive);
        // Deleting clears the route and resets the start node to -1.
        assertEquals(-1, Phone.get(canvas, "startNode"));
    }
}
