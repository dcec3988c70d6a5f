/*
 * Draws a boxed, scrollable list in one of two styles: mode 2 puts a checkbox beside each row, and
 * other modes draw plain rows whose highlighted label scrolls when too wide. handleKey moves the
 * cursor and the window of visibleRows rows, toggles checks and refreshes the text summary. paint
 * draws the summary, the box and the visible rows. activate advances the label scroll and has to
 * be called repeatedly for the label to move. Mode 1 summarises the row under the cursor; other
 * modes join the checked labels.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionList extends ScreenComponent {
    // Text shown for the current selection
    private String selectedDisplay;
    // Selection mode
    private final int mode;
    // Number of visible rows
    private int visibleRows = 3;
    // Item labels
    private String[] items;
    // Checked state for checkbox mode
    private boolean[] checked;
    // Currently highlighted row
    private int cursor;
    // First visible row (for scrolling)
    private int firstRow;
    // Horizontal offset of the highlighted label while it scrolls
    private int labelScrollOffset = 0;
    // Whether the highlighted label is wider than the list
    private boolean isLabelOverflowing = false;
    
    // Check mark image
    private static Image checkImage;
    
    static {
        try {
            Image.createImage("/up.png");
            checkImage = Image.createImage("/a3.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public OptionList(String[] options, int x, int y, int width, int height, int mode) {
        this.y = y;
        this.x = x;
        this.mode = mode;
        this.selectedDisplay = "";
        this.width = width;
        this.height = height;
        this.items = options;
        this.checked = new boolean[options.length];
        // The cursor starts on the last row; in mode 1 it starts one past the end, so no row is
        // chosen until a key moves it.
        this.cursor = options.length - 1;
        if (mode == 1) {
            this.cursor = options.length;
        }
        // The window starts at the bottom: with 5 items and 3 rows it shows rows 2 to 4, and fewer
        // items than rows clamp it to 0.
        this.firstRow = options.length - visibleRows;
        if (this.firstRow < 0) {
            this.firstRow = 0;
        }
    }

    /**
     * Moves to the first row and refreshes the summary, which in mode 1 becomes the first label.
     */
    public final void resetCursor(int param) {
        this.cursor = 0;
        this.firstRow = 0;
        updateSelectedDisplay();
    }

    /**
     * Update selectedDisplay based on current mode and checked/cursor state.
     */
    private void updateSelectedDisplay() {
        if (mode == 1) {
            if (cursor < 0 || cursor >= items.length) {
                selectedDisplay = "";
            } else {
                selectedDisplay = items[cursor];
            }
            return;
        }
        String accumulated = "";
        for (int i = 0; i < items.length; i++) {
            if (checked[i]) {
                // Checked labels are joined in list order with a trailing ", " that is cut off
                // below, so checking a and c gives "a, c".
                accumulated = new StringBuffer(accumulated)
                        .append(items[i])
                        .append(", ")
                        .toString();
            }
        }
        if (accumulated.equals("")) {
            selectedDisplay = "";
        } else {
            selectedDisplay = accumulated.substring(0, accumulated.length() - 2);
        }
    }

    public final boolean handleKey(int keyCode) {
        // Key 12 moves up and key 13 moves down, each clamped to the list, and the window follows
        // so the cursor stays among its visibleRows rows.
        if (keyCode == 12) {
            cursor--;
            if (cursor < 0) cursor = 0;
            if (cursor < firstRow) firstRow = cursor;
            if (mode == 1) selectedDisplay = items[cursor];
        }
        if (keyCode == 13) {
            cursor++;
            if (cursor >= items.length) cursor = items.length - 1;
            // Example: with 3 visible rows, cursor 5 puts the first row at 3.
            if (cursor >= firstRow + visibleRows) firstRow = cursor - visibleRows + 1;
            if (mode == 1) selectedDisplay = items[cursor];
        }
        // a single-select list starts with no row chosen
        if (cursor < items.length && TextUtil.stringWidth(items[cursor]) > width - 14) {
            isLabelOverflowing = true;
            System.out.println("IsScroll = true");
        } else {
            isLabelOverflowing = false;
        }
        // Every key restarts the label scroll at its left edge.
        labelScrollOffset = 0;
        // Key 16 toggles the row under the cursor, which mode 1's one-past-the-end starting cursor
        // skips; keys 16, 17 and 18 return true, while moves return false.
        if (keyCode == 16 && cursor < items.length) {
            checked[cursor] = !checked[cursor];
            updateSelectedDisplay();
            return true;
        }
        if (keyCode == 17 || keyCode == 18 || keyCode == 16) {
            return true;
        }
        return false;
    }

    public final void updateVisibleRows() {
        // Fits as many whole lines as the height minus 5 pixels allows: height 65 with 20-pixel
        // lines gives 3.
        visibleRows = (height - 5) / TextUtil.getLineHeight();
    }

    public final void drawFrame(Graphics g) {
    }

    public final void paint(Graphics g) {
        isCurrent();

        // Draw selected value
        g.setClip(this.x + 3,
                this.y + 1 > this.container.cameraPos ? this.y + 1 : this.container.cameraPos,
                this.width - 8,
                this.height - 2);
        g.setColor(0);
        TextUtil.drawString(g, this.selectedDisplay, 4 + this.x, this.y + (this.height - TextUtil.getLineHeight()) / 2, 0);

        // Draw background and border
        g.setClip(this.x, this.y, this.width + 1, this.height + 1);
        g.setColor(ThemeColors.getShadowColor());
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(ThemeColors.getLabelColor());
        g.drawRect(this.x, this.y, this.width, this.height);
        g.setColor(0);

        if (mode == 2) {
            // On-screen row i shows item firstRow + i; the highlight starts at x + 18 so the
            // checkbox column is not filled.
            for (int i = 0; i < visibleRows; i++) {
                if (i >= this.items.length) {
                    break;
                }
                
                // Highlight current row
                if (i + this.firstRow == this.cursor) {
                    g.setColor(ThemeColors.getAccentColor());
                    g.fillRect(this.x + 18, this.y + TextUtil.getLineHeight() * i + 2, this.width - 19, TextUtil.getLineHeight());
                    g.setColor(16777215);
                } else {
                    g.setColor(0);
                }

                // Draw item text
                TextUtil.drawString(g, this.items[i + this.firstRow], this.x + 24, this.y + TextUtil.getLineHeight() * i + 2, 0);
                
                // Draw checkbox
                g.setColor(16777215);
                g.fillRect(this.x + 3, this.y + TextUtil.getLineHeight() * i + 3, TextUtil.getLineHeight() - 3, TextUtil.getLineHeight() - 3);
                g.setColor(0);
                g.drawRect(this.x + 3, this.y + TextUtil.getLineHeight() * i + 3, TextUtil.getLineHeight() - 3, TextUtil.getLineHeight() - 3);
                
                // Draw check mark if checked
                if (checked[i + this.firstRow]) {
                    // Anchor 3 is HCENTER | VCENTER, so the mark is centred in the row's checkbox.
                    g.drawImage(checkImage, this.x + 9, this.y + TextUtil.getLineHeight() * i + 2 + (TextUtil.getLineHeight() >> 1), 3);
                }
            }
        } else {
            for (int i = 0; i < visibleRows; i++) {
                if (i >= this.items.length) {
                    break;
                }
                if (i + this.firstRow == this.cursor) {
                    g.setColor(ThemeColors.getAccentColor());
                    g.fillRect(this.x + 2, this.y + TextUtil.getLineHeight() * i + 2, this.width - 3, TextUtil.getLineHeight());
                    g.setColor(16777215);
                    // Clipping to the highlighted row keeps the shifted label inside its band; the
                    // box clip is restored afterwards.
                    g.setClip(this.x + 2, this.y + TextUtil.getLineHeight() * i + 2, this.width - 3, TextUtil.getLineHeight());
                    TextUtil.drawString(g, this.items[i + this.firstRow], this.x + 3 + labelScrollOffset, this.y + TextUtil.getLineHeight() * i + 2, 0);
                    g.setClip(this.x, this.y, this.width, this.height);
                } else {
                    g.setColor(0);
                    TextUtil.drawString(g, this.items[i + this.firstRow], this.x + 3, this.y + TextUtil.getLineHeight() * i + 2, 0);
                }
            }
        }
    }

    // Scrolls an overflowing label to the left, wrapping around at the end
    public final void activate() {
        if (isLabelOverflowing) {
            labelScrollOffset--;
            // With width 100 and a 150-pixel label, the offset runs 0, -1, down to -151, then
            // jumps to 94, so the label re-enters from the right.
            if (labelScrollOffset < -TextUtil.stringWidth(items[cursor])) {
                labelScrollOffset = width - 6;
            }
        }
    }
    // Getters and setters

    public final int getCursor() {
        return this.cursor;
    }

    /**
     * Returns the list's own array, so changes made through it show on the next paint, but the
     * summary waits for the next toggle or reset.
     */
    public final boolean[] getChecked() {
        return this.checked;
    }

    public final void setChecked(int index, boolean value) {
        this.checked[index] = value;
    }
}
