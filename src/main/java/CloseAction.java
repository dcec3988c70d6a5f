/**
 * Opens the log-in form when triggered.
 *
 */
final class CloseAction implements Listener {

    /** Reference to the container GameScreen. */
    private GameScreen owner;

    CloseAction(GameScreen owner) {
        this.owner = owner;
    }

    /**
     * Ignores the event and always opens the log-in form for the stored owner.
     */
    public final void onAction(ActionSequence evt) {
        GameScreen.openLoginForm(owner);
    }
}
