/*
 * Drives the account flows against a test server. A logged-in user finds account info and log-out
 * in the menu and can sign out. Registration is refused for an empty name, a mismatched password
 * confirmation and a name already taken.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class AccountTest {

    @Test
    public void registerLogInAndLogOut() {
        // A logged-in session under the name lan is set up before the menu is opened.
        Online.loggedIn("lan");
        Phone.press(Phone.LEFT_SOFT);
        Vector menu = (Vector) Phone.field("menuItems");
        assertTrue(menu.contains(LocaleStrings.getAccountInfo()));
        assertTrue(menu.contains(LocaleStrings.getLogout()));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.SELECT);
        assertTrue(((Vector) Phone.field("menuItems")).contains(LocaleStrings.getUploadPlaces()));
        Phone.press(Phone.RIGHT_SOFT);

        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getLogout());
        Online.waitForDialog(LocaleStrings.getSignedOut());
        // After the signed-out dialog the worker must no longer count as logged in.
        assertFalse(Phone.screen().canvas.worker.loggedIn);
    }

    @Test
    public void registerRefusesEmptyFieldsAWrongConfirmationAndATakenName() {
        Online.server();
        Online.register("", "pw", "pw");
        Online.waitForDialog(LocaleStrings.getFillInfo());
        Phone.press(Phone.RIGHT_SOFT);
        // The right soft key closes each dialog, and the page then current is removed before the
        // next attempt.
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());

        Online.register("binh", "pw", "other");
        Online.waitForDialog(LocaleStrings.getReenterPasswordWrong());
        Phone.press(Phone.RIGHT_SOFT);
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());

        // The first registration of a name succeeds; registering it again, even with another
        // password, fails with the name-taken text as the dialog's second line.
        Online.register("binh", "pw", "pw");
        Online.waitForDialog(LocaleStrings.getRegister() + " " + LocaleStrings.getSuccess());
        Phone.press(Phone.RIGHT_SOFT);
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());
        Online.register("binh", "pw2", "pw2");
        Online.waitForDialog(LocaleStrings.getRegister() + " " + LocaleStrings.getFail());
        assertEquals(LocaleStrings.getUsernameTaken(), Phone.dialog()[1]);
        Phone.press(Phone.RIGHT_SOFT);
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());
    }
}
