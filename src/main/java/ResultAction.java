final class ResultAction implements Listener {
    private ConnectAction owner;
    private final int slot;
    private final int row;
    private final int col;
    private final int type;

    ResultAction(ConnectAction owner, int slot, int row, int col, int type) {
        this.owner = owner;
        this.slot = slot;
        this.row = row;
        this.col = col;
        this.type = type;
    }

    public final void onAction(ActionSequence sequence) {
        owner.owner.canvas.pending = true;
        owner.owner.canvas.hud.startSearch(GameScreen.getStatus(owner.owner), 0, slot, row, col, type, true);
        Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, null, null, new ActionSequence(LocaleStrings.getCancel()), true);
    }
}
