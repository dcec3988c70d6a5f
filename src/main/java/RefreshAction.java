/**
 * Resets the worker of its menu's owner canvas whenever an action sequence it listens to fires.
 */
final class RefreshAction implements Listener
{
    private ConfirmListener menu;
    
    RefreshAction(final ConfirmListener menu) {
        this.menu = menu;
    }
    
    public final void onAction(final ActionSequence actionSequence) {
        this.menu.owner.canvas.worker.reset();
    }
}
