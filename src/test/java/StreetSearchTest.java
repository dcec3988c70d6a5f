import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StreetSearchTest {

    @Test
    public void searchStreetCentresOnTheStreetAndNamesIt() {
        MapCanvas canvas = Phone.ready();
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getFindByName());
        Phone.type("hang b");
        Phone.press(Phone.SELECT);
        assertEquals("H\u00e0ng B\u1ea1c", Phone.get(canvas, "label"));
        // Only the canvas stays among the screen's widgets once the name field closes.
        assertEquals("the name field is closed", 1, Phone.screen().widgets.size());
        // the cursor is on the street: moving along it and releasing the key names it again
        Phone.press(Phone.LEFT);
        assertEquals("H\u00e0ng B\u1ea1c", Phone.get(canvas, "label"));
        Phone.press('9');
        assertEquals("", Phone.get(canvas, "label"));
    }
}
