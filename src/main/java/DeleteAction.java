final class DeleteAction implements Listener {
   final GameScreen owner;
   private final InputField inputField;

   DeleteAction(GameScreen owner, InputField inputField) {
      this.owner = owner;
      this.inputField = inputField;
   }

   public final void execute(ActionSequence sequence) {
      GameScreen.setStatus(this.owner, this.inputField.getText());
      if (GameScreen.getStatus(this.owner).length() > 0) {
         if (!this.owner.instance.pending) {
            ClearAction clearAction = new ClearAction(this);
            ActionSequence okSequence;
            (okSequence = new ActionSequence(LocaleStrings.getOk())).addAction(clearAction);
            ActionSequence cancelSequence = new ActionSequence(LocaleStrings.getCancel());
            Display.getInstance().showDialog(new String[]{(new StringBuffer(String.valueOf(LocaleStrings.getTaskCost()))).append(" ").append(this.owner.instance.form.widgets).append(" Huni").toString(), LocaleStrings.getConfirmContinue()}, cancelSequence, (ActionSequence)null, okSequence, false);
         } else {
            this.owner.instance.board.renderer.reset();
            this.owner.instance.form.dirty = false;
            this.owner.instance.form.placeItem(GameScreen.getStatus(this.owner), 0, 0, 0, 0, -1, true);
            Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, (ActionSequence)null, (ActionSequence)null, new ActionSequence(LocaleStrings.getCancel()), true);
         }
      }
   }
}
