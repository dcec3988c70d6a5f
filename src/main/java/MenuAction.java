// Pay in the server's "not enough money" dialog: the price list
final class MenuAction implements Listener {
    private final RequestWorker worker;

    MenuAction(RequestWorker worker) {
        this.worker = worker;
    }

    /**
     * Opens the price list through the shared GameScreen instance, not through the worker.
     */
    public final void onAction(ActionSequence sequence) {
        GameScreen.getInstance().showPriceList();
    }
}
