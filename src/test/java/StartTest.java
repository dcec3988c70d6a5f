import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void midletShowsTheMapScreenWithItsLoadingScreen() {
        Phone.start();
        MapCanvas canvas = Phone.screen().canvas;
        assertTrue(Phone.screen().widgets.contains(canvas));
        // Painting straight after loadMap catches the loading screen before the map is ready.
        canvas.loadMap("hanoi.map");
        Image shot = Phone.paint();
        // the loading screen: grey page, the logo and the progress bar under it
        assertEquals(0xE4E4E4, Phone.pixel(shot, 2, 2));
        // For a 320-pixel-high canvas this is y = (240 - 48) / 2 + 10 = 106.
        assertEquals(0x2C9CD0, Phone.pixel(shot, canvas.width / 2, (canvas.height * 3 / 4 - 48) / 2 + 10));
    }
}
