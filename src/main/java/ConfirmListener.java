// Log in: checks the fields, then waits for the server behind a "Connecting" dialog that Cancel ends
final class ConfirmListener implements Listener {
    final GameScreen owner;
    private final InputField loginField;
    private final InputField passwordField;

    ConfirmListener(GameScreen owner, InputField loginField, InputField passwordField) {
        this.owner = owner;
        this.loginField = loginField;
        this.passwordField = passwordField;
    }

    public final void onAction(ActionSequence sequence) {
        // Either field empty stops here with a one-key OK dialog, and no request is made.
        if (loginField.getText().length() == 0 || passwordField.getText().length() == 0) {
            Display.getInstance().showDialog(new String[]{LocaleStrings.getFillInfo()}, null, null,
                    new ActionSequence(LocaleStrings.getOk()), false);
            return;
        }
        // Cancel on the waiting dialog runs a RefreshAction built on this listener; the dialog
        // goes up before the request starts so the wait can be ended.
        ActionSequence cancel = new ActionSequence(LocaleStrings.getCancel());
        cancel.addAction(new RefreshAction(this));
        Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, null, null, cancel, true);
        // Both fields are read again at send time, so the text sent is what the fields hold now.
        owner.canvas.worker.startLogin(loginField.getText(), passwordField.getText(), "Vimap");
    }
}
