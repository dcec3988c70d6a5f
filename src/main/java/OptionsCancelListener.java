// Leaves the settings, restoring the values they had when opened
final class OptionsCancelListener implements Listener {
    private GameScreen owner;
    private final int language;
    private final boolean showBackground;
    private final int color;
    private final Desktop page;

    OptionsCancelListener(GameScreen owner, int language, boolean showBackground, int color, Desktop page) {
        this.owner = owner;
        this.language = language;
        this.showBackground = showBackground;
        this.color = color;
        this.page = page;
    }

    public final void onAction(ActionSequence sequence) {
        // Nothing is saved or redrawn here, unlike the apply path; the stored values are put back
        // directly and the settings page is dropped for the map screen.
        LocaleStrings.languageIndex = language;
        owner.canvas.showBackground = showBackground;
        ThemeColors.index = color;
        Display.getInstance().removePage(page);
        Display.getInstance().setCurrentPage(owner);
    }
}
