/**
 * Returns the canvas to full-screen mode at the whole view size and the origin, drops its
 * secondary and tertiary actions, makes the owner its container, then closes the screen page and
 * shows the owner.
 */
final class ResetScreenAction implements Listener {
    private GameScreen owner;
    private final Desktop screen;

    ResetScreenAction(GameScreen owner, Desktop screen) {
        this.owner = owner;
        this.screen = screen;
    }

    public final void onAction(ActionSequence sequence) {
        owner.canvas.setFullScreen(true);
        owner.canvas.setSize(Form.viewWidth, Form.viewHeight);
        owner.canvas.x = owner.canvas.y = 0;
        owner.canvas.tertiaryAction = owner.canvas.secondaryAction = null;
        owner.canvas.container = owner;
        Display.getInstance().removePage(screen);
        Display.getInstance().setCurrentPage(owner);
    }
}
