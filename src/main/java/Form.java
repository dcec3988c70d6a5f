/*
 * Holds an ordered list of screen widgets and tracks which one has keyboard focus. It scrolls a
 * vertical view so the focused widget stays visible. Widgets join through addWidget, which links
 * them back to this form, and focus changes through setFocus, moveFocusNext or the navigation keys
 * in processKeys. Each focus change calls correctCamera to pick a new scroll target. processKeys
 * runs once per frame: it eases the drawn scroll position toward that target, routes key state to
 * the focused widget, fires soft-key actions and then calls activate on every widget.
 */
import java.util.Vector;

public class Form
{
    /**
     * Screen-wide view geometry shared by every form; of these, this class reads only viewHeight,
     * in correctCamera.
     */
    public static int originX;
    public static int originY;
    public static int viewWidth;
    public static int viewHeight;
    public Vector widgets;
    /**
     * Soft-key sequences for the whole form; the focused widget's own primary, secondary or
     * tertiary action replaces the matching one when it is set.
     */
    public ActionSequence softKeyLeft;
    public ActionSequence softKeyRight;
    public ActionSequence softKeyMiddle;
    /**
     * Index into widgets of the focused widget, or -1 when nothing has focus; it starts at -1.
     */
    public int focusIndex;
    /**
     * When true, correctCamera leaves the view alone and pointer drags do not scroll the form.
     */
    public boolean locked;
    /**
     * When true, keys 12 and 13 no longer move focus between widgets, although the focused widget
     * still receives them.
     */
    public boolean wrapDisabled;
    /**
     * Scroll target in content pixels, set by correctCamera and by pointer drags.
     */
    public int camera;
    /**
     * Scroll offset actually used this frame; processKeys moves it toward camera, and
     * handlePointer adds it to touch Y to get content Y.
     */
    public int cameraPos;
    /**
     * Fixed-point carry for the camera easing; its low four bits hold the fraction of a pixel left
     * over from the last step.
     */
    private int cameraVelocity;
    private int cameraDelta;
    public boolean dirty;
    /**
     * Set once a drag moves the view; lastX and lastY hold the pointer position last used to
     * scroll and change only when the pointer moves more than one pixel.
     */
    boolean dragged;
    int lastX;
    int lastY;
    
    public Form() {
        this.widgets = new Vector();
        this.focusIndex = -1;
    }
    
    /**
     * Vector.contains compares with equals, so an equal widget already present is ignored. Widget
     * order is insertion order, and it drives focus traversal.
     */
    public void addWidget(final ScreenComponent screenComponent) {
        if (this.widgets.contains(screenComponent)) {
            return;
        }
        screenComponent.container = this;
        this.widgets.addElement(screenComponent);
    }
    
    public void removeWidget(final ScreenComponent screenComponent) {
        this.widgets.removeElement(screenComponent);
    }
    
    /**
     * Focuses the first widget equal to the argument, but only if that widget is enabled. It
     * returns false when the widget is absent or disabled, leaving focus and camera unchanged.
     */
    public final boolean setFocus(final ScreenComponent screenComponent) {
        for (int size = this.widgets.size(), i = 0; i < size; ++i) {
            if (screenComponent.equals((ScreenComponent)this.widgets.elementAt(i)) && screenComponent.enabled) {
                if (this.focusIndex >= 0 && this.focusIndex < size) {
                    this.widgets.elementAt(this.focusIndex);
                }
                this.focusIndex = i;
                this.correctCamera();
                return true;
            }
        }
        return false;
    }
    
    /**
     * Moves focus to the next enabled widget after the current one, wrapping past the end; with no
     * focus the search starts at index 0. For example, with three widgets, focus on 1 and only
     * widget 1 enabled, it tries 2, then 0, then finds 1 enabled again and keeps it.
     */
    public final void moveFocusNext() {
        final int size = this.widgets.size();
        int i = this.focusIndex + 1;
        System.out.println("current focus : " + this.focusIndex);
        // An empty list skips the loop and leaves focus as it is.
        while (size > 0) {
            if (i == size) {
                i = 0;
            }
            if (((ScreenComponent)this.widgets.elementAt(i)).enabled) {
                this.focusIndex = i;
                this.correctCamera();
                break;
            }
            // with no focus the search ends at the last widget
            if (i == this.focusIndex || i == size - 1 && this.focusIndex == -1) {
                break;
            }
            ++i;
        }
        System.out.println("next focus : " + this.focusIndex);
    }
    
    /**
     * Sets the scroll target so the focused widget sits inside the view with a 15-pixel margin. It
     * changes camera only; processKeys eases cameraPos toward it afterwards.
     */
    private void correctCamera() {
        System.out.println("correctCamera : " + this.camera);
        if (this.locked) {
            return;
        }
        if (this.focusIndex < 0) {
            return;
        }
        ScreenComponent screenComponent = (ScreenComponent)this.widgets.elementAt(this.focusIndex);
        final int y;
        // A widget whose top is less than 20 pixels below the view top scrolls the view up: with
        // camera 40 and widget y 50, 50 < 60, so camera becomes 35.
        if ((y = screenComponent.y) < this.camera + 20) {
            // scroll up far enough to also show a non-focusable widget above the focused one
            if (this.focusIndex != 0) {
                // The loop body always breaks after its first pass, so only the widget directly
                // above the focused one is examined.
                for (int i = this.focusIndex - 1; i >= 0; --i) {
                    final ScreenComponent above;
                    if (!(above = (ScreenComponent)this.widgets.elementAt(i)).enabled) {
                        screenComponent = above;
                    }
                    break;
                }
            }
            this.camera = screenComponent.y - 15;
            return;
        }
        // A widget whose bottom passes the view bottom scrolls the view down: with viewHeight 200,
        // camera 0, y 190 and height 30, 220 > 201 gives camera 35, leaving 15 pixels below the
        // widget.
        if (y + screenComponent.height > this.camera + Form.viewHeight + 1) {
            this.camera = y + screenComponent.height - Form.viewHeight + 15;
        }
    }
    
    /**
     * Handles one frame of input. pressed, held and released are per-key flags for key codes 0 to
     * 20, and pending[0] holds a key code to send directly. Pressed and released flags are cleared
     * once consumed, and the return value reflects only the last pressed key handled in this call.
     */
    public final boolean processKeys(final boolean[] pressed, final boolean[] held, final boolean[] released, final int[] pending) {
        boolean handled = false;
        ActionSequence softKeyLeft = null;
        final Form form = this;
        // Eases cameraPos a quarter of the remaining distance each frame, using four fractional
        // bits. Moving from 0 toward 100, the delta 400 moves it 25 and leaves carry 0; the next
        // frame the delta 300 moves it 18 and keeps 12 as carry.
        if (form.cameraPos != form.camera) {
            form.cameraDelta = form.camera - form.cameraPos << 2;
            form.cameraVelocity += form.cameraDelta;
            form.cameraPos += form.cameraVelocity >> 4;
            form.cameraVelocity &= 0xF;
        }
        try {
            if (this.focusIndex != -1) {
                // With no pending key, each key code is checked in order. Held keys call onKeyDown
                // every frame, released keys call onKeyUp once, and pressed keys go to handleKey.
                if (pending[0] <= 0) {
                    for (int i = 0; i < 21; ++i) {
                        if (held[i]) {
                            ((ScreenComponent)this.widgets.elementAt(this.focusIndex)).onKeyDown(i);
                        }
                        if (released[i]) {
                            ((ScreenComponent)this.widgets.elementAt(this.focusIndex)).onKeyUp(i);
                            released[i] = false;
                        }
                        if (pressed[i]) {
                            pressed[i] = false;
                            // The form applies its own meaning to a key only when the focused
                            // widget's handleKey returns true; a false result leaves the key to
                            // the widget alone.
                            if (((ScreenComponent)this.widgets.elementAt(this.focusIndex)).handleKey(i)) {
                                if (i == 12 && !this.wrapDisabled) {
                                    int previous = this.focusIndex;
                                    // Steps back to the previous enabled widget, wrapping from
                                    // index 0 to the last. The search ends only on an enabled
                                    // widget, so it relies on at least one widget being enabled.
                                    do {
                                        if (--previous == -1) {
                                            previous = this.widgets.size() - 1;
                                        }
                                    } while (!((ScreenComponent)this.widgets.elementAt(previous)).enabled);
                                    if (this.focusIndex != -1) {
                                        this.widgets.elementAt(this.focusIndex);
                                    }
                                    this.focusIndex = previous;
                                    if (this.focusIndex != -1) {
                                        this.widgets.elementAt(this.focusIndex);
                                    }
                                    this.correctCamera();
                                    pressed[i] = false;
                                }
                                else if (i == 13 && !this.wrapDisabled) {
                                    int next = this.focusIndex;
                                    // Same search run forward, wrapping from the last index to 0.
                                    do {
                                        if (++next == this.widgets.size()) {
                                            next = 0;
                                        }
                                    } while (!((ScreenComponent)this.widgets.elementAt(next)).enabled);
                                    if (this.focusIndex != -1) {
                                        this.widgets.elementAt(this.focusIndex);
                                    }
                                    this.focusIndex = next;
                                    if (this.focusIndex != -1) {
                                        this.widgets.elementAt(this.focusIndex);
                                    }
                                    this.correctCamera();
                                    pressed[i] = false;
                                }
                                else if (i == 17) {
                                    // The focused widget's primaryAction takes precedence over the
                                    // form's left soft key. Every listener of the chosen sequence
                                    // is called with that sequence.
                                    Vector actions = null;
                                    if (this.softKeyLeft != null) {
                                        actions = this.softKeyLeft.actions;
                                        softKeyLeft = this.softKeyLeft;
                                    }
                                    if (this.focusIndex != -1) {
                                        final ScreenComponent screenComponent;
                                        if ((screenComponent = (ScreenComponent)this.widgets.elementAt(this.focusIndex)).primaryAction != null) {
                                            actions = screenComponent.primaryAction.actions;
                                            softKeyLeft = screenComponent.primaryAction;
                                        }
                                    }
                                    if (actions != null) {
                                        for (int j = 0; j < actions.size(); ++j) {
                                            ((Listener)actions.elementAt(j)).onAction(softKeyLeft);
                                        }
                                    }
                                    pressed[i] = false;
                                }
                                else if (i == 18) {
                                    // Key 18 follows the same rule, with secondaryAction taking
                                    // precedence over softKeyRight.
                                    Vector actions = null;
                                    if (this.softKeyRight != null) {
                                        actions = this.softKeyRight.actions;
                                        softKeyLeft = this.softKeyRight;
                                    }
                                    if (this.focusIndex != -1) {
                                        final ScreenComponent screenComponent;
                                        if ((screenComponent = (ScreenComponent)this.widgets.elementAt(this.focusIndex)).secondaryAction != null) {
                                            actions = screenComponent.secondaryAction.actions;
                                            softKeyLeft = screenComponent.secondaryAction;
                                        }
                                    }
                                    if (actions != null) {
                                        for (int k = 0; k < actions.size(); ++k) {
                                            ((Listener)actions.elementAt(k)).onAction(softKeyLeft);
                                        }
                                    }
                                    pressed[i] = false;
                                }
                                else if (i == 16) {
                                    // Key 16 does the same, with tertiaryAction taking precedence
                                    // over softKeyMiddle.
                                    Vector actions = null;
                                    if (this.softKeyMiddle != null) {
                                        actions = this.softKeyMiddle.actions;
                                        softKeyLeft = this.softKeyMiddle;
                                    }
                                    if (this.focusIndex != -1) {
                                        final ScreenComponent screenComponent;
                                        if ((screenComponent = (ScreenComponent)this.widgets.elementAt(this.focusIndex)).tertiaryAction != null) {
                                            actions = screenComponent.tertiaryAction.actions;
                                            softKeyLeft = screenComponent.tertiaryAction;
                                        }
                                    }
                                    if (actions != null) {
                                        for (int l = 0; l < actions.size(); ++l) {
                                            ((Listener)actions.elementAt(l)).onAction(softKeyLeft);
                                        }
                                    }
                                    pressed[i] = false;
                                }
                                handled = true;
                            }
                            else {
                                pressed[i] = false;
                                handled = false;
                            }
                        }
                    }
                }
                else {
                    ((ScreenComponent)this.widgets.elementAt(this.focusIndex)).handleKey(pending[0]);
                    // A pending code is sent to the focused widget once. Clearing every pressed
                    // flag drops keys pressed in the same frame, and the early return skips the
                    // activate pass below.
                    pending[0] = 0;
                    for (int k = 0; k < pressed.length; ++k) {
                        pressed[k] = false;
                    }
                    return false;
                }
            }
            // Every widget is activated each frame, even when nothing has focus, so per-widget
            // easing such as ListView scrolling keeps advancing.
            for (int w = 0; w < this.widgets.size(); ++w) {
                final ScreenComponent screenComponent;
                (screenComponent = (ScreenComponent)this.widgets.elementAt(w)).activate();
            }
            return handled;
        }
        catch (Exception ex) {
            // Any exception while routing keys is printed, and the result computed so far is
            // returned.
            ex.printStackTrace();
        }
        return handled;
    }
    
    /**
     * Forwards the pointer to the first widget whose bounds strictly contain it, passing
     * coordinates relative to that widget. pointerY plus cameraPos converts screen Y to content Y,
     * and edge pixels count as outside.
     */
    public final void handlePointer(final int pointerX, final int pointerY) {
        for (int i = 0; i < this.widgets.size(); ++i) {
            final ScreenComponent screenComponent;
            if (pointerX > (screenComponent = (ScreenComponent)this.widgets.elementAt(i)).x && pointerY + this.cameraPos > screenComponent.y && pointerX < screenComponent.x + screenComponent.width && pointerY + this.cameraPos < screenComponent.y + screenComponent.height) {
                screenComponent.onPointerDragged(pointerX - screenComponent.x, pointerY + this.cameraPos - screenComponent.y);
                return;
            }
        }
        // When no widget is hit, a move of more than one pixel on either axis drags the view:
        // dragging down 10 pixels lowers camera by 10. cameraPos is set equal to camera, so the
        // view follows without easing.
        if (!this.locked && (absValue(pointerX - this.lastX) > 1 || absValue(pointerY - this.lastY) > 1)) {
            this.dragged = true;
            this.camera -= pointerY - this.lastY;
            this.cameraPos = this.camera;
            this.lastX = pointerX;
            this.lastY = pointerY;
        }
    }
    
    private static int absValue(final int value) {
        if (value > 0) {
            return value;
        }
        return -value;
    }
}
