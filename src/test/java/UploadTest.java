/*
 * Uploads a place from the select menu and waits until the server holds it. The server's thank-you
 * notice must appear on the canvas with a running timer that ends after the page is left. The
 * account is then funded for one search, and that search finds the uploaded place with its
 * address.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UploadTest {

    @Test
    public void anUploadedPlaceIsKeptFoundAndAnsweredWithANotice() {
        VimapServer server = Online.loggedIn("giang");
        MapCanvas canvas = Phone.screen().canvas;
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getUploadPlaces());
        Phone.type("Quan Moi");
        Phone.press(Phone.DOWN);
        Phone.type("ngon");
        Phone.press(Phone.DOWN);
        Phone.type("1 Hang Bac");
        // The left soft key sends the three filled fields.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> server.hasPlace("Quan Moi"));
        // the server's notice scrolls across the map, and its balance answer ends the wait
        Phone.waitFor(() -> Display.getInstance().getCurrentPage() != Phone.screen() && Phone.dialog() == null);
        // The notice text names the uploaded place.
        assertEquals("C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 g\u1eedi \u0111\u1ecba \u0111i\u1ec3m Quan Moi", Phone.get(canvas, "infoText"));
        assertTrue((Integer) Phone.get(canvas, "infoTimer") > 0);
        Phone.press(Phone.LEFT_SOFT);
        // After leaving the page, the notice timer counts down to 0.
        Phone.waitFor(() -> (Integer) Phone.get(canvas, "infoTimer") == 0);

        server.activate("giang");
        // 1000 pays for exactly one search at the 1000 Huni cost shown in the other tests.
        server.credit("giang", 1000);
        Online.openKeywordSearch();
        Phone.type("quan moi");
        Phone.press(Phone.SELECT);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Display.getInstance().getCurrentPage().widgets.elementAt(0) instanceof OptionList);
        String[] results = (String[]) Phone.get(Display.getInstance().getCurrentPage().widgets.elementAt(0), "items");
        assertEquals("1) Quan Moi", results[0]);
        // The second line of the first result carries the uploaded address.
        assertTrue(results[1].contains("1 Hang Bac"));
    }
}
