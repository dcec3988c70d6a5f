final class DecreaseAction implements Listener {
    private GameScreen owner;
    private final int row;
    private final int col;
    private final int level;

    DecreaseAction(GameScreen owner, int row, int col, int level) {
        this.owner = owner;
        this.row = row;
        this.col = col;
        this.level = level;
    }

    public final void onAction(ActionSequence sequence) {
        if (owner.canvas.map.renderer.selected > 0 && owner.canvas.map.renderer.cursor > 0) {
            owner.canvas.map.renderer.selected = owner.canvas.map.renderer.selected - 2;
            owner.canvas.hud.startSearch(GameScreen.getStatus(owner), owner.canvas.map.renderer.selected + 1, row, col, level, -1, false);
        }
    }
}
