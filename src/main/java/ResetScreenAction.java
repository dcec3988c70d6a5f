final class ResetScreenAction implements Listener {
    private GameScreen owner;
    private final Desktop screen;

    ResetScreenAction(GameScreen owner, Desktop screen) {
        this.owner = owner;
        this.screen = screen;
    }

    public final void execute(ActionSequence sequence) {
        owner.instance.setLocked(true);
        owner.instance.setSize(Form.viewWidth, Form.viewHeight);
        owner.instance.x = owner.instance.y = 0;
        owner.instance.tertiaryAction = owner.instance.secondaryAction = null;
        Display.getInstance().removePage(screen);
        Display.getInstance().setCurrentPage(owner);
    }
}
