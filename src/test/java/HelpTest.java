import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpShowsTheTopicsOfTheCurrentLanguage() {
        Phone.ready();
        LocaleStrings.languageIndex = LocaleStrings.englishIndex;
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getHelp());
        Form list = Display.getInstance().getCurrentPage();
        assertEquals("Keys", ((String[]) Phone.get(list.widgets.elementAt(0), "items"))[0]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Vector lines = (Vector) Phone.get(Display.getInstance().getCurrentPage().widgets.elementAt(0), "lines");
        assertTrue(lines.elementAt(0).toString().startsWith("The left soft key"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(list, Display.getInstance().getCurrentPage());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Phone.screen(), Display.getInstance().getCurrentPage());
    }
}
