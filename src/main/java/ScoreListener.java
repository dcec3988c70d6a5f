// Uploads the place at the cursor with the name, description and address typed
final class ScoreListener implements Listener {
    private GameScreen owner;
    private final InputField nameField;
    private final InputField descriptionField;
    private final InputField addressField;

    ScoreListener(GameScreen owner, InputField nameField, InputField descriptionField, InputField addressField) {
        this.owner = owner;
        this.nameField = nameField;
        this.descriptionField = descriptionField;
        this.addressField = addressField;
    }

    public final void onAction(ActionSequence sequence) {
        // The form is removed first, so the map screen is current under the Connecting dialog.
        Display.getInstance().removePage(Display.getInstance().getCurrentPage());
        Display.getInstance().setCurrentPage(owner);
        Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, null, null,
                new ActionSequence(LocaleStrings.getCancel()), true);
        // The cursor's screen position is turned into the map's internal coordinates by Board
        // before upload; the three fields are sent as typed, empty ones included.
        owner.canvas.worker.startUpload(nameField.getText(), descriptionField.getText(), addressField.getText(),
                Board.toInternalX(owner.canvas.targetX), Board.toInternalY(owner.canvas.targetY));
    }
}
