// Activates the account by SMS, as the server's "not activated" dialog asks
final class LocateAction implements Listener {
    private final RequestWorker worker;

    LocateAction(RequestWorker worker) {
        this.worker = worker;
    }

    public final void onAction(ActionSequence sequence) {
        worker.sendSms("VIMAP KH " + worker.userName, RequestWorker.serviceCodes[0], null, null);
    }
}
