/*
 * Runs a paid nearby search from a freshly funded account and checks that the found places are
 * counted in a dialog and drawn on the map, with the map page back in place afterwards. Also
 * checks the signed coordinate text conversions and that focus moves nowhere on a page that has
 * only labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NearbySearchTest {

    @Test
    public void nearbySearchDrawsTheResultsOnTheMap() {
        VimapServer server = Online.loggedIn("em");
        server.activate("em");
        server.credit("em", 5000);
        MapCanvas canvas = Phone.screen().canvas;
        Online.openKeywordSearch();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.waitFor(() -> Display.getInstance().getCurrentPage().widgets.contains(canvas));
        Phone.type("pho");
        Phone.press(Phone.DOWN);
        // The second field of the form takes this number. The cursor then goes two rows down to
        // the current-position choice.
        Phone.type("3000");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        // Choosing the current position must set a position on the canvas before the request is
        // sent.
        assertTrue("current position chosen", canvas.currentX > 0);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.SELECT);
        Online.waitForDialog(LocaleStrings.getTaskCost() + " 1000 Huni");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.dialog() != null && Phone.dialog()[0].startsWith(LocaleStrings.getResultCount()));
        int found = canvas.map.renderer.recordCount;
        // The dialog count must equal the number of records the renderer received, so the results
        // reached the map.
        assertEquals(LocaleStrings.getResultCount() + " : " + found, Phone.dialog()[0]);
        assertTrue(found > 0 && found < 10);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(Phone.screen(), Display.getInstance().getCurrentPage());
        assertEquals(Form.viewWidth, canvas.width);
        assertEquals(Phone.screen(), canvas.container);
    }

    @Test
    public void coordinatesKeepTheirSignBothWays() {
        // Coordinates are integers in millionths. For example, -1500000 becomes "-1.500000", and
        // -250 keeps its minus sign even though its whole part is zero.
        assertEquals("-1.500000", Board.formatCoordinate(-1500000));
        assertEquals("-0.000250", Board.formatCoordinate(-250));
        assertEquals(-1500000, Board.parseCoordinate("-1.5"));
        assertEquals(-250, Board.parseCoordinate("-0.00025"));
    }

    /**
     * The timeout makes a focus search that never ends fail the test instead of hanging it.
     */
    @Test(timeout = 5000)
    public void focusFindsNoWidgetToTakeItOnAPageOfLabels() {
        Form page = new Form();
        page.addWidget(new Label("Ban kinh", 0, 0, 100, 20));
        page.moveFocusNext();
        assertEquals(-1, page.focusIndex);
    }
}
