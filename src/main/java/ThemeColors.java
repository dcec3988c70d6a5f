/**
 * Palette of parallel color tables selected by one shared static index; each getter returns the
 * entry at index from a single table, so changing index switches the whole theme at once.
 */
public final class ThemeColors {

    private static int[] borderColors = {9359731, 15971419, 6800369, 11122108, 5370094, 5235441, 15952475, 12896979};
    private static int[] textColors = {11003280, 16043931, 8966645, 12636377, 9496046, 16215236, 15902109};
    private static int[] frameColors = {16580588, 16580588, 16580588, 16580588, 16580588, 16580588, 16580588};
    private static int[] iconColors = {5347439, 15305996, 1991368, 9541287, 2804168, 14691999, 13710629};
    private static int[] highlightColors = {11003280, 16043931, 8966645, 12636377, 9496046, 16215236, 15902109};
    private static int[] pressedColors = {5347439, 15305996, 6990281, 9541287, 2804168, 14691999, 13710629};
    private static int[] backgroundColors = {16642993, 16642993, 16642993, 16642993, 16642993, 16642993, 16642993};
    private static int[] shadowColors = {16580588, 16580588, 16580588, 16580588, 16580588, 16580588, 16580588};
    private static int[] focusColors = {15318272, 15318272, 15318272, 15318272, 15318272, 15318272, 15318272};
    private static int[] whiteColors = {16777215, 16777215, 16777215, 16777215, 16777215, 16777215, 16777215};
    private static int[] labelColors = {11003280, 16043931, 8966645, 12636377, 9496046, 16215236, 15902109};
    private static int[] accentColors = {5347439, 15305996, 6990281, 9541287, 2804168, 14691999, 13710629};
    /**
     * Must stay within 0 to 6 for every getter, since most tables hold seven entries; borderColors
     * holds eight.
     */
    public static int index = 0;

    /**
     * All state is static, so instances carry nothing.
     */
    public ThemeColors() {
    }

    public static int getAccentColor() {
        return accentColors[index];
    }

    public static int getBackground() {
        // Reads frameColors, not backgroundColors, which getBackgroundColor uses.
        return frameColors[index];
    }

    public static int getLine() {
        // iconColors matches pressedColors except at index 2, so getLine and getSelection differ
        // only there.
        return iconColors[index];
    }

    public static int getBackgroundColor() {
        return backgroundColors[index];
    }

    public static int getShadowColor() {
        return shadowColors[index];
    }

    public static int getSelection() {
        // pressedColors equals accentColors, so getSelection and getAccentColor return the same
        // value.
        return pressedColors[index];
    }

    public static int getFocus() {
        return focusColors[index];
    }

    public static int getFocusFill() {
        return whiteColors[index];
    }

    public static int getLabelColor() {
        return labelColors[index];
    }

    public static int getBarBottom() {
        // textColors, highlightColors and labelColors hold the same entries, so getBarBottom,
        // getBarTop and getLabelColor agree for every index.
        return textColors[index];
    }

    public static int getBorder() {
        return borderColors[index];
    }

    public static int getBarTop() {
        return highlightColors[index];
    }
}
