/**
 * Handles the result list's commands: going to the highlighted result, saving it as a user place,
 * or returning to the nearby search. Messages are matched by identity against LocaleStrings, so
 * the caller must pass those very String instances.
 */
final class CommandHandler implements Callback {
    private CommandRunListener owner;
    private final OptionList optionList;
    private final Form container;

    CommandHandler(CommandRunListener owner, OptionList optionList, Form container) {
        this.owner = owner;
        this.optionList = optionList;
        this.container = container;
    }

    public final void onMessage(String message) {
        if (message == LocaleStrings.getGoTo()) {
            // Each result spans three list rows, so the record index is the cursor divided by
            // three; cursor 7 selects record 2.
            owner.game.canvas.selectPlaceIndex(optionList.getCursor() / 3);
            owner.game.canvas.worker.sendResultChoice(owner.game.canvas.map.renderer.recordIds[optionList.getCursor() / 3], 2);
            Display.getInstance().removePage(container);
            Display.getInstance().setCurrentPage(owner.game);
        } else if (message == LocaleStrings.getSavePlace()) {
            owner.game.canvas.worker.sendResultChoice(owner.game.canvas.map.renderer.recordIds[optionList.getCursor() / 3], 5);
            int index = optionList.getCursor() / 3;
            // The saved description joins phone and address as "phone - address".
            owner.game.canvas.map.renderer.addUserPlace(
                    owner.game.canvas.map.renderer.recordNames[index],
                    new StringBuffer(String.valueOf(owner.game.canvas.map.renderer.recordPhones[index]))
                            .append(" - ").append(owner.game.canvas.map.renderer.recordAddresses[index]).toString(),
                    owner.game.canvas.map.renderer.recordX[index],
                    owner.game.canvas.map.renderer.recordY[index]);
            // An empty dialog stays up for two seconds while this thread sleeps, then it is
            // hidden.
            Display.getInstance().showDialog(new String[0], null, null, null, false);
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Display.getInstance().hideDialog();
        } else if (message == LocaleStrings.getBack()) {
            Display.getInstance().removePage(container);
            owner.game.showNearbySearch();
        }
    }
}
