// Pays the price chosen in the price list by SMS to its service number
final class RedoListener implements Listener {
    private GameScreen owner;
    private final OptionList priceList;

    RedoListener(GameScreen owner, OptionList priceList) {
        this.owner = owner;
        this.priceList = priceList;
    }

    public final void onAction(ActionSequence sequence) {
        // The price list's cursor indexes serviceCodes, so the list order must match that array.
        // The message carries the user's name.
        owner.canvas.worker.sendSms("VIMAP " + owner.canvas.worker.userName,
                RequestWorker.serviceCodes[priceList.getCursor()], null, null);
    }
}
