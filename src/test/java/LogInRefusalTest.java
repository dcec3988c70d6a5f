import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LogInRefusalTest {

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPasswordAndCancelStopsWaiting() {
        Online.server();
        Online.register("chi", "pw", "pw");
        Online.waitForDialog(LocaleStrings.getRegister() + " " + LocaleStrings.getSuccess());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        Form loginForm = Display.getInstance().getCurrentPage();

        Phone.press(Phone.SELECT);
        Online.waitForDialog(LocaleStrings.getFillInfo());
        Phone.press(Phone.RIGHT_SOFT);

        Online.logIn("chi", "wrong");
        Online.waitForDialog(LocaleStrings.getLogin() + " " + LocaleStrings.getFail());
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.screen().canvas.hud.awaitingReply);

        Phone.press(Phone.UP);
        Phone.type("x");
        Phone.press(Phone.DOWN);
        for (int i = 0; i < 5; i++) {
            Phone.press(-8);
        }
        Phone.type("pw");
        Phone.press(Phone.SELECT);
        Online.waitForDialog(LocaleStrings.getConnecting());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.pause(2500);
        assertEquals(loginForm, Display.getInstance().getCurrentPage());
        assertFalse(Phone.screen().canvas.hud.awaitingReply);
        Phone.press(Phone.LEFT_SOFT);
    }

    @Test
    public void searchWithoutLogInAsksForIt() {
        Online.server();
        Online.openKeywordSearch();
        Online.waitForDialog(LocaleStrings.getMustLogin());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Display.getInstance().getCurrentPage() instanceof Desktop);
        Phone.press(Phone.LEFT_SOFT);
    }
}
