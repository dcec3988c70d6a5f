/*
 * A focusable menu entry drawn as an underlined text label, filled with the accent color while it
 * is the current component. Its action runs through onAction, through a pointer release while it
 * already has focus, or on the second activate call after handleKey sees key code 16, which starts
 * a countdown in flashTicks.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuItem extends ScreenComponent implements Listener {
    private String label;
    public Action action;
    private int color;
    private int flashTicks;
    private int labelWidth;

    public MenuItem() {
    }

    /**
     * labelWidth is measured once here; label is set only in this constructor, so the cached width
     * stays valid.
     */
    public MenuItem(String label, int x, int y, int width, int height) {
        flashTicks = 0;
        this.label = label;
        color = 0x4866bd;
        labelWidth = TextUtil.stringWidth(label);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        super.tertiaryAction = new ActionSequence(LocaleStrings.getSelect());
    }

    public final boolean handleKey(int i) {
        if (i == 16) {
            flashTicks = 2;
            return false;
        } else {
            return true;
        }
    }

    /**
     * A first tap moves focus to this item; a tap on the item that already has focus runs its
     * action.
     */
    public final void onPointerReleased(int i) {
        if (isCurrent()) {
            action.execute();
        } else {
            container.setFocus(this);
        }
    }

    public final void paint(Graphics g) {
        boolean flag = isCurrent();
        int xPos = x;
        g.setColor(color);

        if (flag) {
            g.setColor(ThemeColors.getAccentColor());
            g.fillRect(xPos, y + 1, labelWidth + 4, height - 1);
            g.setColor(0xffffff);
        }

        // Text is centered vertically, plus one pixel: height 20 and line height 12 put it at y +
        // 5. The underline below uses the colour last set, white when current and color otherwise.
        TextUtil.drawString(g, label, xPos + 2, y + ((height - TextUtil.getLineHeight()) >> 1) + 1, 0);
        g.fillRect(xPos + 2, y + height - 2, labelWidth, 1);
    }

    public final void activate() {
        // Counts down from the 2 set by handleKey, so the action runs on the second call after the
        // key: 2 becomes 1, then 1 becomes 0 and the action executes.
        if (flashTicks > 0) {
            flashTicks--;
            if (flashTicks == 0 && action != null) {
                action.execute();
            }
        }
    }

    public final void onAction(ActionSequence event) {
        action.execute();
    }

    public final void drawFrame(Graphics g) {
    }
}
