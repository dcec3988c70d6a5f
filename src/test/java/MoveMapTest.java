/*
 * Drives the number keys on the loaded map: key 6 must change the painted frame, repeated presses
 * of 1 step in until the view tilts, and presses of 3 step back out until the third level's road
 * weight falls to zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MoveMapTest {

    @Test
    public void panZoomAndTiltPastTheDeepestLevel() {
        MapCanvas canvas = Phone.ready();
        int[] before = Phone.pixels(Phone.paint());
        Phone.press('6');
        assertFalse("panned", Arrays.equals(before, Phone.pixels(Phone.paint())));
        Phone.press('1');
        Phone.press('1');
        assertEquals("a road class more at level 3", 13, canvas.map.grid.roadWeights[2]);
        // Five more presses after the two above go past the deepest level, and the view must then
        // be tilted.
        for (int i = 0; i < 5; i++) {
            Phone.press('1');
        }
        assertTrue("3D view", canvas.tilted);
        Phone.press('3');
        assertFalse(canvas.tilted);
        for (int i = 0; i < 6; i++) {
            Phone.press('3');
        }
        assertEquals(0, canvas.map.grid.roadWeights[2]);
    }
}
