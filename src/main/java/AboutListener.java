// Pay on the account page: the price list
final class AboutListener implements Listener {
    private GameScreen owner;

    AboutListener(GameScreen owner) {
        this.owner = owner;
    }

    /**
     * Any soft key wired to this opens the price list; the sequence is ignored.
     */
    public final void onAction(ActionSequence sequence) {
        owner.showPriceList();
    }
}
