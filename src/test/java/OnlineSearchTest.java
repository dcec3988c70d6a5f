/*
 * Walks one account through the online keyword search's billing outcomes in order. A new account
 * is refused as not activated, an activated one as not having enough money, and a funded one gets
 * results. It then pages through the results, saves one as a place and goes to it. Each refusal
 * leaves a page that is removed by hand, so the next search starts from the map.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OnlineSearchTest {

    /**
     * Reads the item strings of the first widget on the current page through reflection.
     */
    private static String[] results() {
        return (String[]) Phone.get(Display.getInstance().getCurrentPage().widgets.elementAt(0), "items");
    }

    private static void search(String keyword) {
        Online.openKeywordSearch();
        Phone.type(keyword);
        Phone.press(Phone.SELECT);
    }

    @Test
    public void keywordSearchShowsPagedResultsWithTheirOptions() {
        VimapServer server = Online.loggedIn("dung");
        MapCanvas canvas = Phone.screen().canvas;
        search("pho");
        Online.waitForDialog(LocaleStrings.getTaskCost() + " 1000 Huni");
        Phone.press(Phone.RIGHT_SOFT);
        // billing answers unpaid: a new account is not activated
        Online.waitForDialog(LocaleStrings.getNotActivated());
        Phone.press(Phone.LEFT_SOFT);
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());

        server.activate("dung");
        search("pho");
        Online.waitForDialog(LocaleStrings.getNotEnoughMoney());
        Phone.press(Phone.LEFT_SOFT);
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());

        server.credit("dung", 5000);
        search("khong co");
        // A keyword with no matches still costs a search and reports a count of zero.
        Online.waitForDialog(LocaleStrings.getResultCount() + " : 0");
        Phone.waitFor(() -> Phone.dialog() == null);
        Online.idle();
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());

        search("a");
        Phone.waitFor(() -> Display.getInstance().getCurrentPage().widgets.elementAt(0) instanceof OptionList);
        Online.idle();
        String[] first = results();
        // The first page holds 30 lines, and the next page starts at "11) ". Ten results therefore
        // give three lines each.
        assertEquals(30, first.length);
        assertTrue(first[0].startsWith("1) "));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> results()[0].startsWith("11) "));
        Online.idle();
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> results()[0].startsWith("1) "));
        Online.idle();
        // Only the four funded requests are charged: the empty search, "a", the next page and the
        // previous page, 4 × 1000 out of 5000. The two refused searches cost nothing.
        assertEquals(5000 - 4 * 1000, server.balance("dung"));

        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getSavePlace());
        Phone.waitFor(() -> Phone.dialog() == null);
        // Saving a search result adds exactly one user place to the renderer.
        assertEquals(1, canvas.map.renderer.userCount);
        Phone.press(Phone.SELECT);
        Phone.choose(LocaleStrings.getGoTo());
        assertEquals(Phone.screen(), Display.getInstance().getCurrentPage());
        assertTrue(((String) Phone.get(canvas, "label")).startsWith(canvas.map.renderer.recordNames[0]));
    }
}
