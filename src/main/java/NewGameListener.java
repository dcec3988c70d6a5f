// Shows the help text of the topic chosen in the help list
final class NewGameListener implements Listener {
    private GameScreen owner;
    private final String[] tokens;
    private final OptionList menu;

    NewGameListener(GameScreen owner, String[] tokens, OptionList menu) {
        this.owner = owner;
        this.tokens = tokens;
        this.menu = menu;
    }

    public final void onAction(ActionSequence sequence) {
        owner.showMessage(tokens[menu.getCursor() * 2 + 1]);
    }
}
