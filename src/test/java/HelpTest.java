/*
 * Covers help: the topic list follows the chosen language and opens each topic's text, split keeps
 * the empty pieces between separators, a list view paints the lines that follow a line of wide
 * characters, and a short pick list takes a key before its cursor is set.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpShowsTheTopicsOfTheCurrentLanguage() {
        Phone.ready();
        LocaleStrings.languageIndex = LocaleStrings.englishIndex;
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getHelp());
        Form list = Display.getInstance().getCurrentPage();
        // The first topic title is English because the language index was set before help opened.
        assertEquals("Keys", ((String[]) Phone.get(list.widgets.elementAt(0), "items"))[0]);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Vector lines = (Vector) Phone.get(Display.getInstance().getCurrentPage().widgets.elementAt(0), "lines");
        assertTrue(lines.elementAt(0).toString().startsWith("The left soft key"));
        // Each right soft key goes back one page: from the text to the list, then to the map
        // screen.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(list, Display.getInstance().getCurrentPage());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(Phone.screen(), Display.getInstance().getCurrentPage());
    }

    @Test
    public void helpTextSplitsAtEverySeparatorAndPaintsEveryLine() {
        Phone.ready();
        // Leading and doubled separators give empty strings, so "#Keys##Menu" splits into four
        // pieces.
        assertArrayEquals(new String[] {"", "Keys", "", "Menu"}, GeometryUtil.split("#Keys##Menu", '#'));
        // a character past the colour codes is text: the lines after it are painted too
        assertTrue(blackPixels("Vi\u1ec7t Nam \u8d8a\u5357", "Hanoi") > blackPixels("Vi\u1ec7t Nam \u8d8a\u5357"));
    }

    /**
     * The lines are painted into a fresh 176x100 image and pixels of value 0 are counted, so more
     * painted text gives a larger count.
     */
    private static int blackPixels(String... lines) {
        ListView view = new ListView(0, 0, 176, 100);
        for (String line : lines) {
            view.addLine(line);
        }
        Image image = Image.createImage(176, 100);
        view.paint(image.getGraphics());
        return Phone.count(image, 0);
    }

    @Test
    public void aShortPickListPaintsAndTakesKeysBeforeItsCursorIsSet() {
        Phone.ready();
        OptionList list = new OptionList(new String[] {"Keys", "Menu"}, 0, 0, 176, 60, 1);
        Form page = new Form();
        page.addWidget(list);
        page.setFocus(list);
        list.paint(Image.createImage(176, 60).getGraphics());
        // A true result shows the list took the key without resetCursor or updateVisibleRows
        // having been called.
        assertTrue(list.handleKey(16));
    }
}
