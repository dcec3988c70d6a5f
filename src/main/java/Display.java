import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// All screen and I/O communication is maintained from here
// Here is also where processKeys is called for the current page
public final class Display extends Canvas implements Runnable {
    
    /**
     * Created when the class loads. initialize must run before the loop or paint, because it sets
     * the size, the page list and the row heights.
     */
    private static Display            instance = new Display();
    private boolean                     running; // main loop flag
    // Input vars, indexed by key slot: 0-9 digits, 10 star, 11 pound, 12 up, 13 down, 14 left,
    // 15 right, 16 select, 17 left soft key, 18 right soft key, 19 clear, 20 key code -11
    private boolean[]                   keyEvents = new boolean[21];
    /**
     * Held keys: set on press, cleared on release or when a dialog or menu consumes input.
     */
    private boolean[]                   keyStates = new boolean[21];
    /**
     * Set on release; Display itself never clears these.
     */
    private boolean[]                   keyReleases = new boolean[21];
    /**
     * A one-element array, so processKeys gets it by reference like the flag arrays.
     */
    private int[]                       lastKeyCode = new int[1];
    private boolean                     dragging;
    private boolean                     pointerUp;
    private boolean                     pointerDown;
    private int                         pointerX;
    private int                         pointerY;
    // The width/height of the display
    int     width;
    private int     height;
    /**
     * Wraps to 0 after 100000, so the modulo animations below work on small numbers.
     */
    public static int   frameCount; // counts the running frames for other algorithms
    private boolean                       softKeysSwapped;
    public static MIDlet                      midlet;
    // Predefined row height and font height
    private static int rowHeight;
    public static int fontHeight;
    private static int   footerHeight;
    // All the pages that can be accessed have a reference
    private Vector      pageList;
    // The current page the user is on
    private Form currentPage;
    // If the menu or dialog are open
    private boolean     menuOpen, dialogOpen;
    // The items in a menu
    private Vector      menuItems;
    // The menu callback, receives the text of the selected item
    private Callback menuCallback;
    // The selected index
    private int      menuSelection;
    // The menu properties
    private int     menuX, menuTargetY, menuWidth, menuHeight, menuDrawY;
    // Hold the dialog information
    private String[] dialogLines;
    // The dialog actions hold the listeners for the soft key events
    private ActionSequence leftAction, centerAction, rightAction;
    // True when the dialog shows an animating icon
    private boolean dialogHasIcon;
    private Image busyIcon;
    // Show menu for in game
    public final void showMenu(Vector items, int mode, Callback listener) {
        // Width is the widest item plus 10, at least 100. Height is one row per item plus 4, e.g.
        // 3 rows of 17 give 55. Modes 0 and 1 start the menu at the footer top so run slides it
        // up; the centered mode starts at its target and does not slide.
        this.menuCallback = listener;
        this.menuItems   = items;
        // Compute the properties
        menuWidth  = 0;
        menuHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            int w;
            String s = (String)items.elementAt(i);
            if ((w = TextUtil.stringWidth(s)) > menuWidth) {
                menuWidth = w;
            }
            menuHeight += rowHeight;
        }
        menuWidth += 10;
        if (menuWidth < 100) {
            menuWidth = 100;
        }
        menuHeight += 4;
        // 0: bottom left, 1: bottom right, otherwise centered
        if (mode == 0) {
            menuX = 0;
            menuTargetY = height-footerHeight-menuHeight-1;
            menuDrawY = height-footerHeight;
        }
        else if (mode == 1) {
            menuX = width-menuWidth-1;
            menuTargetY = height-footerHeight-menuHeight-1;
            menuDrawY = height-footerHeight;
        } else {
            menuX = (width-menuWidth) >> 1;
            menuTargetY = (height - footerHeight-menuHeight) >> 1;
            menuDrawY = (height-footerHeight-menuHeight) >> 1;
        }
        // Open the menu
        menuOpen = true;
        // Reset selection
        menuSelection = 0;
    }
    
    /**
     * Replaces any open dialog. A null action makes its soft key do nothing, and the dialog then
     * stays open.
     */
    public final void showDialog(String[] lines, ActionSequence left, ActionSequence center, ActionSequence right, boolean HasIcon) {
    	dialogOpen = true;
    	dialogLines = lines;
    	leftAction = left;
    	centerAction = center;
    	rightAction = right;
    	dialogHasIcon = HasIcon;
    }
    
    public final void hideDialog() {
        this.dialogOpen = false;
    }
    
    private Display() {
        super();
        // Setup the vars so that the display is handled as it should
        setFullScreenMode(true);
        // Devices whose FIRE key reports -20 use another key code set, which keyPressed and
        // keyReleased translate.
        softKeysSwapped = this.getKeyCode(Canvas.FIRE) == -20;
        
        try {
            busyIcon = Image.createImage("/busy.png");
        } catch(IOException e) {
        	e.printStackTrace();
        }
        
    }
    
    public static void initialize(MIDlet m) {
        Display.midlet = m;
        instance.pageList = new Vector();
        instance.width  = instance.getWidth();
        instance.height = instance.getHeight();
        fontHeight = TextUtil.getLineHeight();
        footerHeight = fontHeight + 3;
        rowHeight = fontHeight + 3;
        Form.originX  = 0;
        Form.originY  = 0;
        Form.viewWidth  = instance.width;
        Form.viewHeight = instance.height - footerHeight;
    }
    
    public static Display getInstance() {
        return instance;
    }
    
    public final void startThread() {
        Thread thread = new Thread(this);
        thread.start();
    }
    
    /**
     * Each frame runs in this order: menu slide, pointer release, pointer press, drag, dialog
     * keys, menu or page keys, paint, sleep. A release is handled before a press queued in the
     * same frame.
     */
    public final void run () {
        running = true;
        while (running == true) {
            frameCount++;
            if (frameCount > 100000) frameCount = 0;
            long time = System.currentTimeMillis();
            
            // Slide the dropdown menu towards its target position
            if (menuDrawY > menuTargetY) {
                // Moves half the remaining distance, at least 1 pixel. A distance of 40 takes
                // steps of 20, 10, 5, 2, 1, 1, 1.
                int delta = (menuDrawY-menuTargetY) >> 1;
                if (delta < 1)
                    delta = 1;
                menuDrawY -= delta;
            }
            
            // Handle the events
            if (pointerUp == true) {
                // First, check if this was released on the lower row (because if it was this will trigger a key event)
                if (pointerY > height - footerHeight) {
                    // A tap in the footer becomes a soft key event, handled below in this frame.
                    // The left third is slot 17, the right third slot 18 and the middle slot 16;
                    // with width 240 the bounds are 80 and 160.
                    if (pointerX < (width/3)) {
                        keyEvents[17] = true;
                    } else {
                        // Right area
                        if (pointerX > ((2*width)/3)) {
                            keyEvents[18] = true;
                        } else {
                            // Middle
                            keyEvents[16] = true;
                        }
                    }
                } else {
                    // Releases above the footer are ignored while a dialog is open.
                    if (dialogOpen == false) {
                        // Send the event to the right components
                        if (menuOpen == false) {
                            Form page = currentPage;
                            // End a scroll drag and turn its distance into scroll speed
                            if (page.dragged && !page.locked) {
                                page.dragged = false;
                                // Ends the drag by moving camera by five times the vertical
                                // distance since the stored start, e.g. 10 pixels down subtracts
                                // 50.
                                page.camera -= (pointerY - page.lastY) * 5;
                            }
                            // Pass the release to the component under the pointer
                            for (int i = 0; i < page.widgets.size(); i++) {
                                ScreenComponent comp = (ScreenComponent)page.widgets.elementAt(i);
                                // Bounds are strict, so edge pixels miss. Screen y plus cameraPos
                                // gives page coordinates, and the first widget in list order wins.
                                if (pointerX > comp.x && pointerY + page.cameraPos > comp.y && pointerX < comp.x + comp.width && pointerY + page.cameraPos < comp.y + comp.height) {
                                    comp.onPointerReleased(pointerY + page.cameraPos - comp.y);
                                    break;
                                }
                            }
                        } else {
                            // In menu
                            // Check if this was pressed within the menus edges
                            if (pointerX >= menuX && pointerX <= menuX + menuWidth && pointerY <= menuTargetY + menuHeight && pointerY >= menuTargetY) {
                                // Rows are measured from menuTargetY, not the sliding draw
                                // position. They are clamped to the row range, so a tap during the
                                // slide or on the padding still selects a row.
                                int elementY = (pointerY-menuTargetY) / rowHeight;
                                if (elementY < 0) elementY = 0;
                                if (elementY >= menuItems.size()) elementY = menuItems.size()-1;
                                menuSelection = elementY;
                                // Goes through the select path below, so taps and keys reach the
                                // same callback.
                                keyEvents[16] = true;
                            } else {
                                // Close the menu
                                menuOpen = false;
                            }
                        }
                    }
                }
                pointerUp  = false;
            }
            // Presses are ignored while a dialog is open.
            if (pointerDown == true && dialogOpen == false) {
                Form page = currentPage;
                // Pass the press to the component under the pointer
                int i = 0;
                for (; i < page.widgets.size(); i++) {
                    ScreenComponent comp = (ScreenComponent)page.widgets.elementAt(i);
                    if (pointerX > comp.x && pointerY + page.cameraPos > comp.y && pointerX < comp.x + comp.width && pointerY + page.cameraPos < comp.y + comp.height) {
                        comp.onPointerPressed(pointerX - comp.x, pointerY + page.cameraPos - comp.y);
                        break;
                    }
                }
                // No component was hit, remember the start of a scroll drag
                if (i >= page.widgets.size() && !page.locked) {
                    page.lastX = pointerX;
                    page.lastY = pointerY;
                }
                pointerDown = false;
            }
            if (dragging == true && dialogOpen == false) {
                currentPage.handlePointer(pointerX, pointerY);
            }
            
            // Call the listeners of the dialog action matching the pressed soft key
            Vector events = null;
            ActionSequence a = null;
            
            // When several soft keys arrive in one frame, left wins over center and center over
            // right. dialogOpen is cleared before the listeners run, so a listener may open
            // another dialog.
            if (dialogOpen == true) {
                // Search for events
                if (keyEvents[17] && leftAction != null) {
                    events = leftAction.actions;
                    a = leftAction;
                    dialogOpen = false;
                } else if (keyEvents[16] && centerAction != null) {
                    events = centerAction.actions;
                    a = centerAction;
                    dialogOpen = false;
                } else if (keyEvents[18] && rightAction != null) {
                    events = rightAction.actions;
                    a = rightAction;
                    dialogOpen = false;
                }
                // All key input is dropped while a dialog is open, whether or not an action
                // matched, so neither the menu nor the page sees it.
                clearKeyEvents();
                clearKeyStates();
                if (events != null) {
                    for (int i = 0; i < events.size(); i++) {
                        Listener l = (Listener)events.elementAt(i);
                        l.onAction(a);
                    }
                }
            }
            
            // Up and down wrap. Select or the left soft key picks the item; the right soft key
            // closes without a callback; other keys do nothing.
            if (menuOpen == true) {
                if (keyEvents[12]) {
                    menuSelection--;
                    if (menuSelection < 0) menuSelection = menuItems.size()-1;
                } else if (keyEvents[13]) {
                    menuSelection++;
                    if (menuSelection > menuItems.size()-1) menuSelection = 0;
                } else if (!keyEvents[16] && !keyEvents[17]) {
                    if (keyEvents[18]) {
                        menuOpen = false;
                    }
                } else {
                    // Closed before the callback, so the callback may open a new menu.
                    menuOpen = false;
                    // Handle the menu selection
                    menuCallback.onMessage((String)menuItems.elementAt(menuSelection));
                }
                // Clear all the previous key events (don't allow them to be handled by the components in the current form)
                clearKeyEvents();
                clearKeyStates();
            } else {
                // Pass on the events to the pages and components
                if (currentPage != null) {
                    currentPage.processKeys(keyEvents, keyStates, keyReleases, lastKeyCode);
                }
            }
            
            repaint();
            serviceRepaints();
            // Pause for a minimum amount to keep performance constant
            long ms = System.currentTimeMillis() - time;
            // Aims at 50 ms per frame. For example, 12 ms of work sleeps 38, while a frame taking
            // 50 ms or more still sleeps 1.
            if (ms < 50)
                ms = 50 - ms;
            else
                ms = 1;
            try {
                Thread.sleep(ms);
            } catch (Exception e) {}
        }
        // Notify the midlet that it can close the application
        midlet.notifyDestroyed();
    }
    
    /**
     * Each device code maps to one slot, setting both the held state and the one-frame event.
     */
    protected final void keyPressed(int code) {
        if (softKeysSwapped == true) {
            // Translate the alternative key codes of this device
            switch (code) {
                case -23:
                    code = -8;
                    break;
                case -22:
                case 22:
                    code = -7;
                    break;
                case -21:
                case 21:
                    code = -6;
                    break;
                case -20:
                    code = -5;
                    break;
                case -6:
                    code = -2;
                    break;
                case -5:
                    code = -4;
                    break;
                case -2:
                    code = -3;
                    break;
                default:
                    break;
            }
        }
        // Codes from 32 up are stored, which includes the digit, star and pound keys.
        if (code >= 32) {
            lastKeyCode[0] = code;
        }
        // D-Pad input
        switch(code) {
            // DOWN
            case -39:
            case -2:
                keyStates[13] = true;
                keyEvents[13] = true;
                break;
            // UP
            case -38:
            case -1:
                keyStates[12] = true;
                keyEvents[12] = true;
                break;
            case -22:
            case -7:
                keyStates[18] = true;
                keyEvents[18] = true;
                break;
            case -21:
            case -6:
                keyStates[17] = true;
                keyEvents[17] = true;
                break;
            case -11:
                keyStates[20] = true;
                keyEvents[20] = true;
                break;
            case -8:
            case 8:
                keyStates[19] = true;
                keyEvents[19] = true;
                break;
            // SELECT
            case -5:
            case 10:
            case 13:
                keyStates[16] = true;
                keyEvents[16] = true;
                break;
            // RIGHT
            case -4:
                keyStates[15] = true;
                keyEvents[15] = true;
                break;
            // LEFT
            case -3:
                keyStates[14] = true;
                keyEvents[14] = true;
                break;
            case Canvas.KEY_POUND:
                keyStates[11] = true;
                keyEvents[11] = true;
                break;
            case Canvas.KEY_STAR:
                keyStates[10] = true;
                keyEvents[10] = true;
                break;
            case Canvas.KEY_NUM0: case Canvas.KEY_NUM1: case Canvas.KEY_NUM2: case Canvas.KEY_NUM3: case Canvas.KEY_NUM4: case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6: case Canvas.KEY_NUM7: case Canvas.KEY_NUM8: case Canvas.KEY_NUM9: {
                // KEY_NUM0 to KEY_NUM9 are consecutive, so the offset gives slots 0 to 9.
                keyEvents[code - Canvas.KEY_NUM0] = true;
                keyStates[code- Canvas.KEY_NUM0] = true;
                break;
            }
            default:
                break;
        }
    }
    // Unsets the keys
    protected final void keyReleased(int code) {
        if (softKeysSwapped == true) {
            switch (code) {
                case -23:
                    code = -8;
                    break;
                case -22:
                case 22:
                    code = -7;
                    break;
                case -21:
                case 21:
                    code = -6;
                    break;
                case -20:
                    code = -5;
                    break;
                case -6:
                    code = -2;
                    break;
                case -5:
                    code = -4;
                    break;
                case -2:
                    code = -3;
                    break;
                default:
                    break;
            }
        }
        // D-Pad input
        switch(code) {
            // DOWN
            case -39:
            case -2:
                keyReleases[13] = true;
                keyStates[13] = false;
                break;
            // UP
            case -38:
            case -1:
                keyReleases[12] = true;
                keyStates[12] = false;
                break;
            case -22:
            case -7:
                keyReleases[18] = true;
                keyStates[18] = false;
                break;
            case -21:
            case -6:
                keyReleases[17] = true;
                keyStates[17] = false;
                break;
            case -11:
                keyReleases[20] = true;
                keyStates[20] = false;
                break;
            case -8:
            case 8:
                keyReleases[19] = true;
                keyStates[19] = false;
                break;
            // SELECT
            case -5:
            case 10:
            case 13:
                keyReleases[16] = true;
                keyStates[16] = false;
                break;
            // RIGHT
            case -4:
                keyReleases[15] = true;
                keyStates[15] = false;
                break;
            // LEFT
            case -3:
                keyReleases[14] = true;
                keyStates[14] = false;
                break;
            case Canvas.KEY_POUND:
                keyReleases[11] = true;
                keyStates[11] = false;
                break;
            case Canvas.KEY_STAR:
                keyReleases[10] = true;
                keyStates[10] = false;
                break;
            case Canvas.KEY_NUM0: case Canvas.KEY_NUM1: case Canvas.KEY_NUM2: case Canvas.KEY_NUM3: case Canvas.KEY_NUM4: case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6: case Canvas.KEY_NUM7: case Canvas.KEY_NUM8: case Canvas.KEY_NUM9: {
                keyReleases[code - Canvas.KEY_NUM0] = true;
                keyStates[code- Canvas.KEY_NUM0] = false;
                break;
            }
            default:
                break;
        }
    }
    
    private void clearKeyEvents() {
        for (int i = 0; i < 21; i++) {
            keyEvents[i] = false;
        }
    }
    
    private void clearKeyStates() {
        for (int i = 0; i < 21; i++) {
            keyStates[i] = false;
        }
    }
    // Sets the pointer positions
    protected final void pointerDragged(int x, int y) {
        dragging = true;
        pointerX = x;
        pointerY = y;
    }
    // Sets the pointer position
    protected final void pointerPressed(int x, int y) {
        // Also marks dragging, so the press position reaches handlePointer in the same frame.
        dragging = true;
        pointerDown = true;
        pointerX = x;
        pointerY = y;
    }
    // Sets the pointer position
    protected final void pointerReleased(int x, int y) {
        dragging = false;
        pointerUp = true;
        pointerX = x;
        pointerY = y;
    }
    // Renders the current page, the footer with the soft-key labels, the menu and the dialog
    protected final void paint(Graphics g) {
        // Without a page nothing is drawn, not even an open menu or dialog.
        if (currentPage == null) {
            return;
        }
        
        Form f = currentPage;
        Graphics g2 = g;
        // Render the current page: the background, then every component shifted by the scroll offset
        g2.setColor(ThemeColors.getBackground());
        g2.fillRect(0, 0, Form.viewWidth, Form.viewHeight);
        int size = f.widgets.size();
        for (int i = 0; i < size; i++) {
            // Clip and camera offset are set again for each widget, so one component's clip change
            // does not reach the next. Widgets paint in page coordinates.
            g2.setClip(0, 0, Form.viewWidth, Form.viewHeight);
            g2.translate(0, -f.cameraPos);
            ScreenComponent comp = (ScreenComponent)f.widgets.elementAt(i);
            g2.translate(0, 0);
            comp.paint(g2);
            if (i == f.focusIndex) {
                comp.drawFrame(g2);
            }
            g2.translate(0, 0);
            g2.translate(0, f.cameraPos);
        }
        // Reset the translation and clip to the footer
        g2.translate(-g2.getTranslateX(), -g2.getTranslateY());
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // The footer clip begins one pixel above the footer's top line.
        g.setClip(0, height - footerHeight - 1, width, footerHeight + 2);
        // A dirty page gets a plain footer band without labels.
        if (currentPage.dirty == false) {
            drawFooter(g);
            // Left action
            String left = "";
            String middle = "";
            String right = "";
            if (currentPage.softKeyLeft != null)
                left = currentPage.softKeyLeft.title;
            // Menu
            if (currentPage.softKeyMiddle != null)
                middle = currentPage.softKeyMiddle.title;
            // Back action
            if (currentPage.softKeyRight != null)
                right = currentPage.softKeyRight.title;
            // Labels defined by the focused component replace the page's own; -1 means nothing is
            // focused.
            if (currentPage.focusIndex != -1) {
                // Update the labels according to the focused element
                ScreenComponent comp = (ScreenComponent)currentPage.widgets.elementAt(currentPage.focusIndex);
                // Change the values if the component defines its own actions
                if (comp.primaryAction != null)
                    left = comp.primaryAction.title;
                if (comp.tertiaryAction != null)
                    middle = comp.tertiaryAction.title;
                if (comp.secondaryAction != null)
                    right = comp.secondaryAction.title;
            }
            // Draw the labels according to the text assignments
            g.setClip(0, 0, width, height);
            g.setColor(0);
            // Centres the text vertically in the footer, e.g. footer 17 and line height 14 give y
            // = height - 15.
            TextUtil.drawString(g, left, 4, height - ((footerHeight >> 1) + (TextUtil.getLineHeight() >> 1)), 0);
            TextUtil.drawString(g, right, width - 4, height - ((footerHeight >> 1) + (TextUtil.getLineHeight() >> 1)), 2);
            g.setColor(0x333366);
            TextUtil.drawString(g, middle, width >> 1, height - ((footerHeight >> 1) + (TextUtil.getLineHeight() >> 1)), 1);
        } else {
            g2.setColor(15000804);
            g2.fillRect(0, height - footerHeight - 1, width, footerHeight + 2);
        }
        g2.setClip(0, 0, width + 1, height + 1);
        
        // Render the dropdownmenu over the footer
        if (menuOpen == true) {
            g2.translate(-g2.getTranslateX(), -g2.getTranslateY());
            // Clipped at the target rectangle, so while sliding up, the part below its final
            // bottom edge stays hidden.
            g2.setClip(menuX, menuTargetY, menuWidth + 1, menuHeight + 1);
            g2.setColor(ThemeColors.getBackground());
            g2.fillRect(menuX, (menuDrawY), menuWidth, menuHeight);
            g2.setColor(ThemeColors.getBorder());
            g2.drawRect(menuX, (menuDrawY), menuWidth, menuHeight);
            g2.translate(menuX + 5, (menuDrawY) + 2);
            for (int i = 0; i < menuItems.size(); i++) {
                g2.setColor(0);
                if (i == menuSelection) {
                    g2.setColor(ThemeColors.getSelection());
                    // The translation is menuX + 5, so the highlight starts at menuX + 2.
                    g2.fillRect(-3, i * rowHeight, menuWidth - 3, rowHeight + 1);
                    g2.setColor(0xFFFFFF);
                }
                TextUtil.drawString(g2, (String)menuItems.elementAt(i), 0, 2 + i * rowHeight, 0);
            }
            // Reset the graphics
            g2.translate(-g2.getTranslateX(), -g2.getTranslateY());
            // The footer is redrawn over the menu with Select and Back, matching the left and
            // right soft keys in run.
            g2.setClip(-1000, -1000, 2000, 2000);
            // Draw the footer for the menu
            drawFooter(g2);
            // Render the soft keys
            g2.setColor(0);
            TextUtil.drawString(g2, LocaleStrings.getSelect(), 4, height - (footerHeight >> 1) - (fontHeight >> 1), 0);
            // Back
            TextUtil.drawString(g2, LocaleStrings.getBack(), width - 4, height - (footerHeight >> 1) - (fontHeight >> 1), 2);
        }
        
        // Render the dialog if it should be visible
        if (dialogOpen == true) {
            // Render a dialog frame border around
            int yOffset = (height>>1) - (dialogLines.length * 18)/2;
            // yOffset centres the lines, 18 pixels apart, on the middle. yPos works out to 9 per
            // line plus 10, at least 30: 3 lines give 37, so the band spans height/2 ± 37, and an
            // icon adds 10.
            int yPos = (height>>1) - yOffset + 10;
            if (yPos < (3*10))
                yPos = (3*10);
            if (dialogHasIcon == true)
                yPos += 10;
            g2.setColor(ThemeColors.getBorder());
            g2.drawRect(-2, (height>>1) - yPos, width+2, 2*yPos);
            g2.setColor(ThemeColors.getBarTop());
            g2.fillRect(0, (height>>1) - (yPos-1), width, yPos);
            g2.setColor(ThemeColors.getBarBottom());
            g2.fillRect(0, (height>>1), width, yPos);
            // The text color blinks with the frame count
            if (frameCount % 20 > 10) {
                // Black while frameCount % 20 is 11 to 19, the other colour for the remaining 11
                // values.
                g2.setColor(0);
            } else {
                g2.setColor(21845);
            }
            // Render the busy icon below the text lines
            if (dialogHasIcon == true) {
                // With an icon the lines move up 10 pixels and the icon sits 20 pixels past the
                // last line's slot. (frameCount % 24) / 3 cycles 0 to 7, so the strip needs 8
                // frames, 128 pixels wide.
                yOffset -= 10;
                // The icon strip holds 16x16 frames, each shown for three frame counts
                g2.drawRegion(busyIcon, 16*((frameCount%24)/3), 0, 16, 16, 0, width>>1, yOffset + (dialogLines.length * 18) + 20, Graphics.HCENTER | Graphics.VCENTER);
            }
            // Render the lines
            for (int i = 0; i < dialogLines.length; i++) {
                TextUtil.drawString(g2, dialogLines[i], width>>1, yOffset + i * 18, 1);
            }
            // Render the footer over the dialog
            drawFooter(g2);
            // Render the soft keys
            String left = "";
            String middle = "";
            String right = "";
            if (leftAction != null)
                left = leftAction.title;
            // Menu
            if (centerAction != null)
                middle = centerAction.title;
            // Back action
            if (rightAction != null)
                right = rightAction.title;
            // Draw the labels according to the text assignments
            g.setClip(0, 0, width, height);
            g2.setColor(0);
            TextUtil.drawString(g2, left, 4, height - (footerHeight >> 1) - (TextUtil.getLineHeight() >> 1), 0);
            TextUtil.drawString(g2, right, width - 4, height - (footerHeight >> 1) - (TextUtil.getLineHeight() >> 1), 2);
            // Center
            g2.setColor(0x333366);
            TextUtil.drawString(g2, middle, width >> 1, height - (footerHeight >> 1) - (TextUtil.getLineHeight() >> 1), 1);
            
            // Draw the action titles again in black
            g2.setColor(0);
            if (leftAction != null)
                TextUtil.drawString(g2, leftAction.title, 4, height - (footerHeight >> 1) - (fontHeight >> 1), 0);
            if (centerAction != null)
                TextUtil.drawString(g2, centerAction.title, width >> 1, height - (footerHeight >> 1) - (fontHeight >> 1), 1);
            if (rightAction != null)
                TextUtil.drawString(g2, rightAction.title, width - 4, height - (footerHeight >> 1) - (fontHeight >> 1), 2);
        }
    }

    // Footer drawers
    private void drawFooter(Graphics g) {
        // A 1-pixel line, then two bands. A footer of 17 gives the line at height - 17, then bands
        // of 8 and 9 pixels to the bottom.
        g.setColor(ThemeColors.getLine());
        g.fillRect(0, height-footerHeight, width, 1);
        g.setColor(ThemeColors.getBarTop());
        g.fillRect(0, height-footerHeight + 1, width, footerHeight >> 1);
        g.setColor(ThemeColors.getBarBottom());
        g.fillRect(0, height-footerHeight + 1 + (footerHeight >> 1), width, (footerHeight >> 1) + 1);
    }
    // Form adders and setters
    public final void addPage(Form f) {
        pageList.addElement(f);
    }
    
    public final void removePage(Form f) {
        // Picks a neighbour before removing: the previous page, or the next one when f is first. A
        // form not in the list gives -1 and selects the first page.
        int s = pageList.indexOf(f);
        if (s > 0)
            s--;
        else if (s < pageList.size()-1) {
            s++;
        }
        Form selectedForm = (Form)pageList.elementAt(s);
        this.setCurrentPage(selectedForm);
        pageList.removeElement(f);
    }
    
    public final void setCurrentPage(Form f) {
        this.currentPage  = f;
    }

    public final Form getCurrentPage() {
        return this.currentPage;
    }
    
    public final void stopThread() {
        // The loop finishes its current frame and then calls notifyDestroyed.
        running = false;
    }
}
