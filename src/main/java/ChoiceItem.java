import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An item that lets the user cycle through a list of options with left/right
public final class ChoiceItem extends ScreenComponent implements Listener {
    // The available options
    public String[] options;
    
    // The selected selection index
    public int selectedIndex;
    
    // Counts down once per activate call
    private int cooldown;

    /**
     * Shared by every instance and loaded by the first constructor only. Because the array already
     * exists after that, an image that failed to load stays null and is not retried.
     */
    private static Image[] arrowImages;
    
    // Create the component and specify the options
    public ChoiceItem(String[] options, int x, int y, int width, int height) {
        super();
        this.cooldown = 0;
        this.options  = options;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (arrowImages == null) {
            arrowImages = new Image[2];
            try {
                arrowImages[0] = Image.createImage("/left.png");
                arrowImages[1] = Image.createImage("/right.png");
            } catch (Exception e) {
                System.out.println("EEEE");
            }
        }
    }
    
    /**
     * Returns false for left and right, which change the selection. Returns true for every other
     * key, and for every key when there are no options.
     */
    public final boolean handleKey(int keyCode) {
        if (options.length == 0) {
            return true;
        }
        // Left key
        if (keyCode == 14) {
            // Decrease the selected index (handle the loop)
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = options.length-1;
            }
            return false;
        // Right key
        } else if (keyCode == 15) {
            // Increase the selected index (handle the loop)
            selectedIndex++;
            if (selectedIndex >= options.length) {
                selectedIndex = 0;
            }
            return false;
        }
        return true; // allow vertical
    }

    /**
     * A tap anywhere on the item focuses it and steps forward one option, wrapping to the first.
     * With no options the index ends at 0. The y offset is not used.
     */
    public final void onPointerReleased(int posY) {
        this.container.setFocus(this);

        // Increase the selected index (handle the loop)
        selectedIndex++;
        if (selectedIndex >= options.length) {
            selectedIndex = 0;
        }
    }
    
    public final void paint(Graphics g) {
        boolean isCurrent = this.isCurrent();
        // If this component is currently selected, draw a frame to give the user feedback about the state
        if (isCurrent == true) {
            g.setColor(ThemeColors.getFocusFill());
            // Inset by one pixel so the fill sits inside the frame drawn next.
            g.fillRect(x + 1, y + 1, width - 2, height-1);
            g.setColor(ThemeColors.getFocus());
            g.drawRect(x, y, width, height);
        } else {
            // Otherwise only a dotted line below the item
            g.setStrokeStyle(Graphics.DOTTED);
            g.setColor(ThemeColors.getLine());
            g.drawLine(x, y + height, x + width, y + height);
            g.setStrokeStyle(Graphics.SOLID);
        }
        
        // Draw the currently selected option, or a placeholder if there are no options
        g.setColor(0);
        if (this.options.length == 0) {
            TextUtil.drawString(g, LocaleStrings.getNone(), x + (width >> 1) + 2, y + 4, 1);
        } else {
            // Shift binds looser than minus, so this is (height - line height) >> 1. For example,
            // height 24 and line height 14 put the text at y + 5. The wrap width leaves 35 pixels
            // for the arrows, e.g. 85 of 120.
            TextUtil.drawString(g, TextUtil.wrap(options[selectedIndex], width - 35), x + (width >> 1) + 2, y + (height - TextUtil.getLineHeight() >> 1), 1);
        }
                
        // Draw the two arrow pictures on the sides
        g.drawImage(arrowImages[0], x + 8, y + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(arrowImages[1], x + width - 7, y + (height >> 1), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Stops at zero, so the cooldown never goes negative here.
     */
    public final void activate () {
        if (this.cooldown > 0) {
            cooldown--;
        }
    }
    // This component draws no extra focus frame
    public final void drawFrame(Graphics g) {
        
    }

    public final void onAction(ActionSequence a) {
        if (a.equals(this.tertiaryAction)) {
            // Open the menu / selection interface
            new ChoiceList(this).open();
        }
    }
}
