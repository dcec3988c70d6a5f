/*
 * Checks the start map's colours and soft key titles, that an area builder accepts a hundred
 * polygons, and that a broken or missing map file leaves the canvas in its loading state. The
 * Hanoi map is reloaded afterwards for the later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ShowMapTest {

    @Test
    public void startShowsTheHanoiMapWithItsFooter() {
        MapCanvas canvas = Phone.ready();
        assertEquals("hanoi.map", canvas.map.name);
        Image shot = Phone.paint();
        assertTrue("land", Phone.count(shot, 0xCEE8C2) > 1000);
        assertTrue("lake and river", Phone.count(shot, 0x9CC3E6) > 100);
        assertTrue("main roads", Phone.count(shot, 0xFFFA72) > 50);
        assertEquals("Menu", Phone.screen().softKeyLeft.title);
        assertEquals(LocaleStrings.getSelect(), Phone.screen().softKeyMiddle.title);
        assertEquals(LocaleStrings.getSearchPlace(), Phone.screen().softKeyRight.title);
    }

    @Test
    public void aMapTakesAHundredAreas() {
        MapCanvas canvas = Phone.ready();
        EarClipTriangulator areas = new EarClipTriangulator(canvas.map);
        for (int i = 0; i < 100; i++) {
            // The same three indices are added a hundred times, so only the count is tested.
            areas.addPolygon(new short[] {0, 1, 2}, i);
        }
        assertEquals(100, areas.polyCount);
    }

    @Test
    public void aMapFileWithABrokenMarkerOrNoFileStaysLoading() {
        MapCanvas canvas = Phone.ready();
        canvas.loadMap("broken.map");
        // Loading runs off the test thread. The pause gives a broken file time to fail while state
        // stays 0.
        Phone.pause(1500);
        assertEquals(0, canvas.state);
        canvas.loadMap("nosuch.map");
        Phone.pause(1000);
        assertEquals(0, canvas.state);
        // The phone is shared by every test in the JVM, so the start map is loaded again for the
        // tests that follow.
        canvas.loadMap("hanoi.map");
        Phone.ready();
    }
}
