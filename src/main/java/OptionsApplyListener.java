// Applies and keeps the settings chosen: background, language, theme and map colour
final class OptionsApplyListener implements Listener {
    private GameScreen owner;
    private final ChoiceItem background;
    private final ChoiceItem language;
    private final ChoiceItem color;
    private final ChoiceItem mapColor;
    private final Desktop page;

    OptionsApplyListener(GameScreen owner, ChoiceItem background, ChoiceItem language, ChoiceItem color, ChoiceItem mapColor, Desktop page) {
        this.owner = owner;
        this.background = background;
        this.language = language;
        this.color = color;
        this.mapColor = mapColor;
        this.page = page;
    }

    public final void onAction(ActionSequence sequence) {
        // Choice index 0 turns the background on; any other index turns it off.
        owner.canvas.showBackground = background.selectedIndex == 0;
        // Every setting is assigned before the refresh calls below, so the title, search fields
        // and map are rebuilt with the new values.
        LocaleStrings.languageIndex = language.selectedIndex;
        ThemeColors.index = color.selectedIndex;
        MapCanvas.colorTheme = mapColor.selectedIndex;
        GameScreen.refreshTitle(owner);
        owner.initSearchFields();
        // The map is redrawn with the new colours, then saveState stores the settings, and only
        // then is the settings page removed and the map screen made current.
        owner.canvas.render(true);
        owner.canvas.saveState();
        Display.getInstance().removePage(page);
        Display.getInstance().setCurrentPage(owner);
    }
}
