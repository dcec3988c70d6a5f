/*
 * Keeps the field's text, filters typed key codes by input mode and length, and keeps
 * selectedIndex on a suggestion. setText and setItems both run the search again, so each edit
 * re-anchors the selection, while up and down only step it within the list. paint draws the box,
 * masks the text in password mode, blinks a cursor while the field is current, and lists up to
 * three suggestions starting at the selection.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field. Typed characters arrive as key codes; the clear key deletes the last one.
 * With a sorted list of items it suggests, above the field, the items from the first that the text
 * leads to, accents and case aside; up and down move the choice among them.
 */
public final class InputField extends ScreenComponent {
    /**
     * These offset the suggestion box from the field's left edge and top; both start at 0.
     */
    public int marginX;
    public int marginY;
    private String text = "";
    /**
     * handleKey drops typed characters beyond this count without notice.
     */
    private int maxLength = 64;
    // 0 text, 1 digits, 2 password
    private int inputMode;
    private String[] items;
    private int selectedIndex;

    public final String getText() {
        return text;
    }

    public final void setText(String s) {
        text = s == null ? "" : s;
        findItem();
    }

    public final void setMaxLength(int length) {
        maxLength = length;
    }

    public final void setInputMode(int mode) {
        inputMode = mode;
    }

    public final void setItems(String[] items) {
        this.items = items;
        findItem();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Linear search from index 0: it stops at the first item that compareIgnoringAccents does not
     * order before the text, or at the last item. With null or empty items, selectedIndex stays 0.
     */
    private void findItem() {
        selectedIndex = 0;
        while (items != null && selectedIndex < items.length - 1
                && GeometryUtil.compareIgnoringAccents(items[selectedIndex], text) < 0) {
            selectedIndex++;
        }
    }

    public final boolean handleKey(int key) {
        // Codes of 32 and up are characters, and in digit mode only '0' to '9' are kept. Every key
        // the field uses returns false; only keys it leaves alone return true.
        if (key >= 32) {
            if (text.length() < maxLength && (inputMode != 1 || (key >= '0' && key <= '9'))) {
                setText(text + (char) key);
            }
            return false;
        }
        // On empty text the key is still consumed.
        if (key == 19) {
            if (text.length() > 0) {
                setText(text.substring(0, text.length() - 1));
            }
            return false;
        }
        // 12 steps the selection up and 13 down, clamped so that presses past either end stay on
        // the end item.
        if (items != null && (key == 12 || key == 13)) {
            selectedIndex += key == 12 ? -1 : 1;
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            if (selectedIndex >= items.length) {
                selectedIndex = items.length - 1;
            }
            return false;
        }
        return true;
    }

    public final void activate() {
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(ThemeColors.getLine());
        g.drawRect(x, y, width, height);
        String shown = text;
        if (inputMode == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        boolean current = isCurrent();
        // The cursor shows for 10 of every 20 frames of Display.frameCount.
        if (current && Display.frameCount % 20 < 10) {
            shown += "|";
        }
        g.setColor(0);
        // Centres the text vertically: with height 16 and line height 12, its top is y + 2.
        TextUtil.drawString(g, shown, x + 3, y + (height - TextUtil.getLineHeight() >> 1), 0);
        if (current && items != null && items.length > 0) {
            int lineHeight = TextUtil.getLineHeight();
            // At most three rows, fewer near the end: with 5 items and selectedIndex 3, rows is 2.
            int rows = items.length - selectedIndex < 3 ? items.length - selectedIndex : 3;
            // The box sits above the field, its bottom marginY pixels over the field's top.
            int top = y - marginY - rows * lineHeight;
            g.setColor(0xFFFFFF);
            g.fillRect(x + marginX, top, width - marginX, rows * lineHeight);
            g.setColor(ThemeColors.getSelection());
            // Only the first row, the selected item, gets the selection fill, and its text is
            // drawn white.
            g.fillRect(x + marginX, top, width - marginX, lineHeight);
            g.setColor(ThemeColors.getLine());
            g.drawRect(x + marginX, top, width - marginX, rows * lineHeight);
            for (int i = 0; i < rows; i++) {
                g.setColor(i == 0 ? 0xFFFFFF : 0);
                TextUtil.drawString(g, items[selectedIndex + i], x + marginX + 3, top + i * lineHeight, 0);
            }
        }
    }
}
