/**
 * Steps back through search results using the radius and position captured at construction, only
 * while a page above 0 and some results exist.
 */
final class DecreaseAction implements Listener {
    private GameScreen owner;
    private final int radius;
    private final int x;
    private final int y;

    DecreaseAction(GameScreen owner, int radius, int x, int y) {
        this.owner = owner;
        this.radius = radius;
        this.x = x;
        this.y = y;
    }

    public final void onAction(ActionSequence sequence) {
        if (owner.canvas.map.renderer.resultPage > 0 && owner.canvas.map.renderer.resultCount > 0) {
            // Lowering by two and then requesting resultPage + 1 nets one page back: a resultPage
            // of 3 becomes 1, and page 2 is requested.
            owner.canvas.map.renderer.resultPage = owner.canvas.map.renderer.resultPage - 2;
            owner.canvas.worker.startSearch(GameScreen.getKeyword(owner), owner.canvas.map.renderer.resultPage + 1, radius, x, y, -1, false);
        }
    }
}
