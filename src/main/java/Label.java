/*
 * A static line of text: it paints in black, centred vertically in its row, does nothing on
 * activation and returns true for every key.
 */
import javax.microedition.lcdui.Graphics;

// A line of text that takes no focus
public final class Label extends ScreenComponent {
    public String text;

    public Label(String text, int x, int y, int width, int height) {
        super(x, y, width, height, false);
        this.enabled = false;
        this.text = text;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        TextUtil.drawString(g, text, x, y + (height - TextUtil.getLineHeight() >> 1), 0);
    }

    public final void activate() {
    }

    public final boolean handleKey(int key) {
        return true;
    }
}
