// Loads the map of the city chosen; a city that has no map file leaves the current map
final class MapChooseListener implements Listener {
    private GameScreen owner;
    private final ChoiceItem choice;
    private final String[] mapNames;
    private final Desktop page;

    MapChooseListener(GameScreen owner, ChoiceItem choice, String[] mapNames, Desktop page) {
        this.owner = owner;
        this.choice = choice;
        this.mapNames = mapNames;
        this.page = page;
    }

    public final void onAction(ActionSequence sequence) {
        if (choice.selectedIndex < mapNames.length) {
            owner.canvas.loadMap(mapNames[choice.selectedIndex]);
        }
        Display.getInstance().removePage(page);
        Display.getInstance().setCurrentPage(owner);
    }
}
