/*
 * Builds the three-entry option menu for a search result when a key action arrives, and passes the
 * entry chosen to a CommandHandler that gets this listener, the result list and the page.
 */
import java.util.Vector;

// Options of an online search result: Go to, Save place, Back
final class CommandRunListener implements Listener {
    final GameScreen game;
    private final OptionList resultList;
    private final Form page;

    CommandRunListener(GameScreen game, OptionList resultList, Form page) {
        this.game = game;
        this.resultList = resultList;
        this.page = page;
    }

    public final void onAction(ActionSequence sequence) {
        // The order of adding sets each entry's index: 0 go to, 1 save place, 2 back.
        Vector commands = new Vector();
        commands.addElement(LocaleStrings.getGoTo());
        commands.addElement(LocaleStrings.getSavePlace());
        commands.addElement(LocaleStrings.getBack());
        Display.getInstance().showMenu(commands, 2, new CommandHandler(this, resultList, page));
    }
}
