// The settings' link to the choice of map
final class LanguageListener implements Action {
    private GameScreen owner;

    LanguageListener(GameScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.onMessage(LocaleStrings.getMapChoice());
    }
}
