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

    public final void execute(ActionSequence sequence) {
        if (owner.instance.board.renderer.selected > 0 && owner.instance.board.renderer.cursor > 0) {
            owner.instance.board.renderer.selected = owner.instance.board.renderer.selected - 2;
            owner.instance.form.placeItem(GameScreen.getStatus(owner), owner.instance.board.renderer.selected + 1, row, col, level, -1, false);
        }
    }
}
