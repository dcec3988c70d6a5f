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
            owner.game.instance.resetCursor(optionList.getCursor() / 3);
            owner.game.instance.form.placeItem(owner.game.instance.board.renderer.recordIds[optionList.getCursor() / 3], 2);
            Display.getInstance().removePage(container);
            Display.getInstance().setCurrentPage(owner.game);
        } else if (message == LocaleStrings.getSavePlace()) {
            owner.game.instance.form.placeItem(owner.game.instance.board.renderer.recordIds[optionList.getCursor() / 3], 5);
            int index = optionList.getCursor() / 3;
            owner.game.instance.board.renderer.update(
                    owner.game.instance.board.renderer.recordNames[index],
                    new StringBuffer(String.valueOf(owner.game.instance.board.renderer.recordPhones[index]))
                            .append(" - ").append(owner.game.instance.board.renderer.recordAddresses[index]).toString(),
                    owner.game.instance.board.renderer.recordX[index],
                    owner.game.instance.board.renderer.recordY[index]);
            Display.getInstance().showDialog(new String[0], null, null, null, false);
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Display.getInstance().hideDialog();
        } else if (message == LocaleStrings.getBack()) {
            Display.getInstance().removePage(container);
            owner.game.showNewGameMenu();
        }
    }
}
