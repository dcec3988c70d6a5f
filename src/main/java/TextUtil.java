import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The app's one font: text width, line height, drawing and wrapping
public final class TextUtil {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public static int getLineHeight() {
        return font.getHeight();
    }

    // align: 0 left, 1 centred, 2 right of x; the text hangs below y
    public static void drawString(Graphics g, String s, int x, int y, int align) {
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | (align == 1 ? Graphics.HCENTER : align == 2 ? Graphics.RIGHT : Graphics.LEFT));
    }

    // The start of s that fits into maxWidth
    public static String wrap(String s, int maxWidth) {
        int end = s.length();
        while (end > 0 && stringWidth(s.substring(0, end)) > maxWidth) {
            end--;
        }
        return s.substring(0, end);
    }

    // Breaks s at each '\n' and between words so that every line fits into maxWidth; no line is empty
    public static String[] wrapText(String s, int maxWidth) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= s.length()) {
            int end = s.indexOf('\n', start);
            if (end < 0) {
                end = s.length();
            }
            String line = s.substring(start, end);
            while (stringWidth(line) > maxWidth) {
                int cut = wrap(line, maxWidth).length();
                int space = line.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space;
                } else if (cut == 0) {
                    cut = 1;
                }
                lines.addElement(line.substring(0, cut));
                line = line.substring(cut).trim();
            }
            lines.addElement(line.length() == 0 ? " " : line);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
