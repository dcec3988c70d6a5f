/**
 * Removes the given page and opens the log-in form.
 *
 */
final class ItemAction implements Listener {

    /** Reference to the container GameScreen. */
    private GameScreen owner;

    /** The desktop component managed by this action. */
    private final Desktop item;

    ItemAction(GameScreen owner, Desktop item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Removes the stored page before opening the log-in form; the event itself is not used.
     */
    public final void onAction(ActionSequence evt) {
        Display.getInstance().removePage(item);
        GameScreen.openLoginForm(owner);
    }
}
