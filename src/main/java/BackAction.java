/**
 * When its action fires, logs the view size, removes the target form from the Display and makes
 * the parent screen current, returning the user there.
 */
final class BackAction implements Listener
{
    private GameScreen parentScreen;
    private final Form target;
    
    BackAction(final GameScreen parentScreen, final Form target) {
        this.parentScreen = parentScreen;
        this.target = target;
    }
    
    public final void onAction(final ActionSequence actionSequence) {
        System.out.println("in back : " + 0 + " " + 0 + " " + Form.viewWidth + " " + Form.viewHeight);
        Display.getInstance().removePage(this.target);
        Display.getInstance().setCurrentPage(this.parentScreen);
    }
}
