// Closes a page; the page below it becomes current again
final class MessageCloseListener implements Listener {
    private GameScreen owner;
    private final Form page;

    MessageCloseListener(GameScreen owner, Form page) {
        this.owner = owner;
        this.page = page;
    }

    public final void onAction(ActionSequence sequence) {
        Display.getInstance().removePage(page);
    }
}
