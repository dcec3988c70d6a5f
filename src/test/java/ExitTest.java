/*
 * Checks that Exit from the menu writes the settings record and stops both the frame loop and the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitSavesTheSettingsAndEndsTheApp() {
        Phone.ready();
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getExit());
        assertNotNull("settings saved", FileIO.loadRecord("hanoi.map.config"));
        // A frame count unchanged over 300 ms shows that the Display loop no longer runs.
        int frames = Display.frameCount;
        Phone.pause(300);
        assertEquals("the loop has stopped", frames, Display.frameCount);
        assertFalse("the MIDlet is destroyed", org.microemu.MIDletBridge.getCurrentMIDlet() instanceof VimapMidlet);
    }
}
