/*
 * Shows a vertically scrolling list of text rows with an optional highlighted row, where leading
 * and embedded marker characters pick line colours. addLine wraps text into rows and recomputes
 * the scroll limit. Keys and pointer drags change the target offset, and activate eases the drawn
 * offset toward it each frame and derives the first row to draw. paint then draws the rows around
 * that row, shifted up by the drawn offset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ListView extends ScreenComponent
{
    /**
     * scrollOffset is the target offset set by keys and drags. scrollPos is the offset drawn,
     * eased toward the target in activate, with scrollMomentum as the fractional carry.
     */
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollMomentum;
    private int scrollPos;
    /**
     * Largest scroll offset, recomputed by addLine. It is negative while all rows fit, and in that
     * case activate keeps scrollPos at 0.
     */
    private int maxScroll;
    private Vector lines;
    private static int lineHeight;
    private int visibleLines;
    private int firstLine;
    private static int textOffset;
    /**
     * Highlighted row; it stays -1 until the first key 13, and key 12 never takes it back below 0.
     */
    private int selectedLine;
    private static int[] lineColors;
    private boolean dragging;
    private int touchX;
    private int touchY;
    
    static {
        // Rows are as tall as the font, but never less than 14 pixels.
        ListView.lineHeight = Display.fontHeight;
        if (ListView.lineHeight < 14) {
            ListView.lineHeight = 14;
        }
        ListView.lineColors = new int[] { 0, 786680, 39190, 11403391, 14024704, 14024704, 14024865 };
    }
    
    public ListView(final int x, final int y, final int width, final int height) {
        super(0, 0, width, height, true);
        this.selectedLine = -1;
        // Two extra rows cover partly visible rows at the top and bottom: height 100 with 14-pixel
        // rows gives 9.
        this.visibleLines = height / ListView.lineHeight + 2;
        this.lines = new Vector();
        // Vertical inset that centres text in a row: 14-pixel rows and a 10-pixel font give 2. The
        // field is static, so every list shares it.
        ListView.textOffset = ListView.lineHeight - Display.fontHeight >> 1;
    }
    
    public final void addLine(final String text) {
        // Wraps to 20 pixels less than the width, leaving room for the 8-pixel text indent and the
        // 2-pixel inset used in paint.
        final String[] wrapped = TextUtil.wrapText(text, this.width - 20);
        for (int i = 0; i < wrapped.length; ++i) {
            this.lines.addElement(wrapped[i]);
        }
        // Example: 20 rows, 9 visible rows and 14-pixel rows give (20 - 9 + 2) * 14 + 8 = 190.
        this.maxScroll = (this.lines.size() - this.visibleLines + 2) * ListView.lineHeight + 8;
    }
    
    /**
     * Keys 12 and 13 move the highlight and the scroll target by one row. The target may go one
     * row above 0, but activate clamps what is drawn. Returning true for every key lets the form
     * also act on the key.
     */
    public final boolean handleKey(final int key) {
        if (key == 12) {
            if (this.selectedLine > 0) {
                --this.selectedLine;
            }
            this.scrollOffset -= ListView.lineHeight;
            if (this.scrollOffset < -ListView.lineHeight) {
                this.scrollOffset = -ListView.lineHeight;
            }
        }
        else if (key == 13) {
            if (this.selectedLine < this.lines.size() - 1) {
                ++this.selectedLine;
            }
            this.scrollOffset += ListView.lineHeight;
            if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }
        }
        return true;
    }
    
    /**
     * Held keys repeat handleKey every frame, so holding a key scrolls continuously.
     */
    public final void onKeyDown(final int key) {
        this.handleKey(key);
    }
    
    public final void paint(final Graphics graphics) {
        // The clip is set in untranslated coordinates. The two translations then move drawing into
        // the 2-pixel inset and shift content up by scrollPos, and the end of the method undoes
        // them in reverse order.
        graphics.setClip(this.x + 2, this.y + 2, this.width - 3, this.height - 3);
        graphics.translate(2, 2);
        graphics.translate(0, -this.scrollPos);
        try {
            if (this.selectedLine != -1) {
                graphics.setColor(ThemeColors.getBackgroundColor());
                graphics.fillRect(1, this.selectedLine * ListView.lineHeight, this.width, ListView.lineHeight);
            }
            graphics.setColor(0);
            // Draws from one row above firstLine through the visible rows, skipping indices
            // outside the list.
            for (int i = this.firstLine - 1; i < this.firstLine + this.visibleLines; ++i) {
                if (i < 0) {
                    continue;
                }
                if (i >= this.lines.size()) {
                    break;
                }
                final String s = (String)this.lines.elementAt(i);
                byte start = 0;
                graphics.setFont(TextUtil.font);
                // a leading character from \u7918 on selects the line style
                final int style = s.charAt(0) - '\u7918';
                if (s.charAt(0) >= '\u7918') {
                    if (style == 0) {
                        start = 1;
                        graphics.setColor(3355528);
                    }
                    else if (style == 1) {
                        start = 1;
                        graphics.setColor(8926003);
                    }
                    else if (style == 2) {
                        start = 1;
                        graphics.setColor(7829367);
                    }
                    else if (style == 99) {
                        start = 1;
                        graphics.setColor(8942);
                    }
                }
                int textX = 8;
                String segment = "";
                for (int j = start; j < s.length(); ++j) {
                    final char ch;
                    // the characters \u7d00 to \u7d06 switch the colour of the following text
                    if ((ch = s.charAt(j)) >= '\u7d00' && ch < '\u7d00' + ListView.lineColors.length) {
                        // Each colour marker flushes the text gathered so far in the old colour
                        // and advances x by its width: "ab", then marker 2, then "cd" draws "ab"
                        // in the current colour and "cd" in lineColors[2].
                        TextUtil.drawString(graphics, segment, textX, i * ListView.lineHeight + ListView.textOffset, 0);
                        textX += TextUtil.stringWidth(segment);
                        segment = "";
                        graphics.setColor(ListView.lineColors[ch - '\u7d00']);
                    }
                    else {
                        segment = String.valueOf(segment) + ch;
                    }
                }
                TextUtil.drawString(graphics, segment, textX, i * ListView.lineHeight + ListView.textOffset, 0);
                // Style 99 also underlines the row along its last pixel line.
                if (style == 99) {
                    graphics.fillRect(8, i * ListView.lineHeight + ListView.lineHeight - 1, TextUtil.stringWidth(s) - 8, 1);
                }
            }
        }
        catch (Exception ex) {
            // A failure while drawing stops the remaining rows, but the translations below still
            // run.
            ex.printStackTrace();
        }
        graphics.translate(0, this.scrollPos);
        graphics.translate(-2, -2);
    }
    
    public final void activate() {
        final ListView listView = this;
        if (listView.scrollPos != listView.scrollOffset) {
            // Eases scrollPos half the remaining distance per frame: moving from 0 toward 100, the
            // value 400 moves it 50 and leaves carry 0. The result is clamped to [0, maxScroll],
            // with 0 winning when maxScroll is negative.
            listView.scrollVelocity = listView.scrollOffset - listView.scrollPos << 2;
            listView.scrollMomentum += listView.scrollVelocity;
            listView.scrollPos += listView.scrollMomentum >> 3;
            listView.scrollMomentum &= 0xF;
            if (listView.scrollPos > listView.maxScroll) {
                listView.scrollPos = listView.maxScroll;
            }
            if (listView.scrollPos < 0) {
                listView.scrollPos = 0;
            }
            // firstLine is one row above the row at the top of the view, and never below 0.
            listView.firstLine = listView.scrollPos / ListView.lineHeight - 1;
            if (listView.firstLine < 0) {
                listView.firstLine = 0;
            }
        }
    }
    
    public final void onPointerPressed(final int touchX, final int touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
    }
    
    /**
     * Ends a drag with a fling. The last movement since the previous drag step, times 8, is taken
     * off the target, so a final 5-pixel downward move lowers it by 40, clamped to [0, maxScroll].
     */
    public final void onPointerReleased(final int pointerY) {
        if (this.dragging) {
            this.dragging = false;
            this.scrollOffset -= pointerY - this.touchY << 3;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
                return;
            }
            if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }
        }
    }
    
    private static int abs(final int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }
    
    /**
     * A movement of more than one pixel on either axis scrolls the target by the same amount and
     * sets scrollPos directly, so the rows follow the pointer without easing. The stored point
     * updates only here, so smaller moves add up until they pass the threshold.
     */
    public final void onPointerDragged(final int touchX, final int touchY) {
        if (abs(touchX - this.touchX) > 1 || abs(touchY - this.touchY) > 1) {
            this.dragging = true;
            this.scrollOffset -= touchY - this.touchY;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            else if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }
            this.scrollPos = this.scrollOffset;
            this.firstLine = this.scrollPos / ListView.lineHeight - 1;
            if (this.firstLine < 0) {
                this.firstLine = 0;
            }
            this.touchX = touchX;
            this.touchY = touchY;
        }
    }
    
    public final void drawFrame(final Graphics graphics) {
    }
}
