// Saves the place at the cursor under the name and description typed, and closes the form
final class SettingsListener implements Listener {
    private GameScreen owner;
    private final InputField nameField;
    private final InputField descriptionField;
    private final Desktop page;

    SettingsListener(GameScreen owner, InputField nameField, InputField descriptionField, Desktop page) {
        this.owner = owner;
        this.nameField = nameField;
        this.descriptionField = descriptionField;
        this.page = page;
    }

    public final void onAction(ActionSequence sequence) {
        owner.canvas.addUserPlace(nameField.getText(), descriptionField.getText());
        Display.getInstance().removePage(page);
        Display.getInstance().setCurrentPage(owner);
    }
}
