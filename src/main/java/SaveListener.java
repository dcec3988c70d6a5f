// The log-in form's link to the register form, which takes the log-in form's place
final class SaveListener implements Action {
    private GameScreen owner;

    SaveListener(GameScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        // The current page, the log-in form, is removed first so that the register form replaces
        // it.
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());
        GameScreen.showRegisterForm(owner);
    }
}
