/*
 * Starts the emulated phone once per JVM on a daemon thread and waits for the map screen. It then
 * drives the phone by feeding key codes to the Display, waiting a few frames of its loop after
 * each press and release. Tests observe state by polling conditions for up to 20 seconds, reading
 * private fields by reflection and painting the Display into an off-screen image to count or
 * sample colours.
 */
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts MicroEmulator's window-less phone in this JVM with VimapMidlet, loaded by the tests' own class loader, and drives it as a user does. */
final class Phone {
    /**
     * Guarded by the synchronized start(), so only one phone thread is ever created.
     */
    private static boolean started;

    static synchronized void start() {
        if (!started) {
            started = true;
            // Uses the system class loader so the midlet's classes, and statics such as
            // Display.getInstance(), are the same ones the tests read.
            Thread phone = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "VimapMidlet"}));
            // Daemon, so the JVM can exit when the tests end even though the phone loop keeps
            // running.
            phone.setDaemon(true);
            phone.start();
        }
        waitFor(() -> org.microemu.device.DeviceFactory.getDevice() != null);
        waitFor(() -> Display.getInstance().getCurrentPage() instanceof GameScreen);
    }

    static GameScreen screen() {
        return GameScreen.getInstance();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms and fails with "timed out" once 20 seconds have passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause(20);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A short key press and release: a few frames of the Display loop each. */
    static void press(int keyCode) {
        Display.getInstance().keyPressed(keyCode);
        // Holds the key for three frames so the loop sees it down before the release.
        frames(3);
        Display.getInstance().keyReleased(keyCode);
        frames(2);
        pause(20);
    }

    /** Waits for n frames of the Display loop, while it runs. */
    static void frames(int n) {
        int end = Display.frameCount + n;
        // Also stops waiting when the Display's running field is not TRUE, so a stopped loop does
        // not make every key press time out.
        waitFor(() -> Display.frameCount >= end || !Boolean.TRUE.equals(field("running")));
    }

    static void type(String text) {
        for (char c : text.toCharArray()) {
            press(c);
        }
    }

    /**
     * Negative codes stand for the soft and arrow keys. Characters are sent as their own char
     * codes through type().
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** Picks an entry of the open menu by its text. */
    static void choose(String entry) {
        Vector items = (Vector) field("menuItems");
        // Matches the entry by equals on the menu text. The DOWN presses reach it only if the
        // highlight starts on the first entry.
        int index = items.indexOf(entry);
        if (index < 0) {
            throw new AssertionError(entry + " not in " + items);
        }
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(SELECT);
    }

    static Object field(String name) {
        try {
            // getDeclaredField finds only fields declared on Display itself, not inherited ones.
            Field f = Display.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(Display.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(Object owner, String name) {
        try {
            // Looks only in the owner's own class, so a field declared in a superclass throws and
            // becomes an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the map screen shows a loaded map. */
    static MapCanvas ready() {
        start();
        MapCanvas canvas = screen().canvas;
        waitFor(() -> canvas.state != 0 && Display.getInstance().getCurrentPage() == screen() && dialog() == null);
        return canvas;
    }

    static String[] dialog() {
        // Returns null whenever no dialog is open, whatever dialogLines still holds.
        return Boolean.TRUE.equals(field("dialogOpen")) ? (String[]) field("dialogLines") : null;
    }

    static Image paint() {
        Display d = Display.getInstance();
        // The image matches the display size, so pixel coordinates match the screen.
        Image image = Image.createImage(d.getWidth(), d.getHeight());
        d.paint(image.getGraphics());
        return image;
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    static int count(Image image, int colour) {
        int n = 0;
        for (int rgb : pixels(image)) {
            // Masks off the alpha byte so only the RGB value is compared.
            n += (rgb & 0xFFFFFF) == colour ? 1 : 0;
        }
        return n;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
