// Asks the server for the next page of results when the shown page is full
final class ReplayListener implements Listener {
    private GameScreen owner;
    private final int radius;
    private final int x;
    private final int y;

    ReplayListener(GameScreen owner, int radius, int x, int y) {
        this.owner = owner;
        this.radius = radius;
        this.x = x;
        this.y = y;
    }

    public final void onAction(ActionSequence sequence) {
        // Only a full page (resultCount equal to maxRecords) can have more. A shorter page is the
        // last, so nothing is requested.
        if (owner.canvas.map.renderer.resultCount == PlaceStore.maxRecords) {
            owner.canvas.worker.startSearch(GameScreen.getKeyword(owner), owner.canvas.map.renderer.resultPage + 1, radius, x, y, -1, false);
        }
    }
}
