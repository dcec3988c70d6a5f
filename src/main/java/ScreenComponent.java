import javax.microedition.lcdui.Graphics;

/**
 * Base class for screen UI components / rendered objects.
 *
 */
public abstract class ScreenComponent {

    /** Whether this component is active/enabled. */
    public boolean enabled = true;

    /** Position and dimensions. */
    public int x, y;
    public int width, height;

    /** Parent form reference. */
    public Form container;

    /** Optional action sequences. */
    public ActionSequence primaryAction;
    public ActionSequence secondaryAction;
    public ActionSequence tertiaryAction;

    public ScreenComponent() {
        // default constructor
    }

    public ScreenComponent(int x, int y, int w, int h, boolean enable) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.enabled = enable;
    }

    /**
     * Check if this component is currently the focused one in its parent form.
     */
    public final boolean isCurrent() {
        // A component not yet placed in a form is never current.
        if (container == null) {
            return false;
        }
        Form form = container;
        ScreenComponent self = this;
        // An index at or past the end means no widget here is focused; checking first avoids the
        // exception elementAt would throw.
        if (form.focusIndex < form.widgets.size()) {
            ScreenComponent widget = (ScreenComponent) form.widgets.elementAt(form.focusIndex);
            return widget.equals(self);
        }
        return false;
    }

    /**
     * Set width and height.
     */
    public final void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Set full bounds (x, y, w, h).
     */
    public final void setBounds(int ox, int oy, int w, int h) {
        this.x = ox;
        this.y = oy;
        this.width = w;
        this.height = h;
    }

    /**
     * Render this component onto a graphics context.
     */
    public abstract void paint(Graphics g);

    /**
     * Activate this component.
     */
    public abstract void activate();

    /**
     * Handle a key press.
     */
    public abstract boolean handleKey(int key);

    /**
     * Render a simple rectangular frame.
     */
    public void drawFrame(Graphics g) {
        // drawRect covers width+1 by height+1 pixels, one more than the stored size in each
        // direction.
        g.setColor(0xE9BD00);
        g.drawRect(x, y, width, height);
    }

    /**
     * Input hooks do nothing by default; subclasses override only the ones they need.
     */
    public void onKeyDown(int key) {
        // default: no-op
    }

    /**
     * Receives only the y coordinate, unlike the pressed and dragged hooks.
     */
    public void onPointerReleased(int y) {
        // default: no-op
    }

    public void onPointerDragged(int x, int y) {
        // default: no-op
    }

    public void onPointerPressed(int x, int y) {
        // default: no-op
    }

    public void onKeyUp(int key) {
        // default: no-op
    }
}
