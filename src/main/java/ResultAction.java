/**
 * Runs when the cost dialog from ConnectAction is accepted: records costAccepted so later searches
 * skip the prompt, then starts a page-0 search with the radius, position and type captured when
 * the dialog opened, behind a cancellable connecting dialog.
 */
final class ResultAction implements Listener {
    private ConnectAction owner;
    private final int radius;
    private final int x;
    private final int y;
    private final int type;

    ResultAction(ConnectAction owner, int radius, int x, int y, int type) {
        this.owner = owner;
        this.radius = radius;
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public final void onAction(ActionSequence sequence) {
        owner.owner.canvas.costAccepted = true;
        owner.owner.canvas.worker.startSearch(GameScreen.getKeyword(owner.owner), 0, radius, x, y, type, true);
        Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, null, null, new ActionSequence(LocaleStrings.getCancel()), true);
    }
}
