/**
 * Listener that, on any action, removes its owner page from the display and makes the stored game
 * screen current again.
 */
final class ScreenBinding implements Listener {
    private GameScreen previousState;
    private final Desktop owner;

    ScreenBinding(GameScreen gamescreen, Desktop desktop) {
        previousState = gamescreen;
        owner = desktop;
    }

    public final void onAction(ActionSequence event) {
        Display.getInstance().removePage(owner);
        Display.getInstance().setCurrentPage(previousState);
    }
}
