/**
 * Validates the registration form inputs and starts the registration
 * with the network worker.
 *
 */
final class RegisterAction implements Listener {

    /** Reference to the parent GameScreen instance. */
    private GameScreen owner;

    /** Input fields for the registration form. */
    private final InputField idField;
    private final InputField passwordField;
    private final InputField confirmField;
    private final InputField fullNameField;
    private final ChoiceItem genderChoice;

    /**
     * Keeps references to the form's widgets, so their current text is read each time the action
     * fires rather than when it is built.
     */
    RegisterAction(GameScreen owner, InputField idField, InputField passwordField,
                   InputField confirmField, InputField fullNameField, ChoiceItem genderChoice) {
        this.owner = owner;
        this.idField = idField;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.fullNameField = fullNameField;
        this.genderChoice = genderChoice;
    }

    public final void onAction(ActionSequence evt) {
        // Starts true and is cleared if any of the four text fields is empty. The gender choice is
        // not part of this check.
        boolean allFilled = true;

        if (idField.getText().length() == 0 || passwordField.getText().length() == 0
                || confirmField.getText().length() == 0 || fullNameField.getText().length() == 0) {
            allFilled = false;
        }

        if (allFilled) {
            // Password and confirmation must be equal by String.equals, which is case-sensitive,
            // before anything is sent.
            if (!passwordField.getText().equals(confirmField.getText())) {
                Display.getInstance().showDialog(
                    new String[]{LocaleStrings.getReenterPasswordWrong()},
                    null, null, new ActionSequence(LocaleStrings.getOk()), false);
            } else {
                // The connecting dialog stays up until the worker shows another dialog or hides
                // it. startRegister returns at once because it runs the request on a new thread.
                Display.getInstance().showDialog(
                    new String[]{LocaleStrings.getConnecting()}, null, null, null, true);
                // Gender is sent as the choice's selected index, so picking the second option
                // gives 1.
                owner.canvas.worker.startRegister(
                    idField.getText(), passwordField.getText(), genderChoice.selectedIndex, fullNameField.getText());
            }
        } else {
            // Shown whenever any of the four text fields is empty, before the passwords are
            // compared.
            Display.getInstance().showDialog(
                new String[]{LocaleStrings.getFillInfo()},
                null, null, new ActionSequence(LocaleStrings.getOk()), false);
        }
    }
}
