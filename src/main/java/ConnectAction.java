final class ConnectAction implements Listener {
   final GameScreen owner;
   private final InputField nameField;
   private final InputField amountField;
   private final ChoiceItem typeSelector;

   ConnectAction(GameScreen owner, InputField nameField, InputField amountField, ChoiceItem typeSelector) {
      this.owner = owner;
      this.nameField = nameField;
      this.amountField = amountField;
      this.typeSelector = typeSelector;
   }

   public final void execute(ActionSequence sequence) {
      GameScreen.setStatus(this.owner, this.nameField.getText());
      if (this.owner.instance.selectedRow != -1 && this.owner.instance.selectedCol != -1) {
         if (GameScreen.getStatus(this.owner).length() > 0) {
            this.owner.instance.form.dirty = true;
            this.owner.instance.board.renderer.reset();
            int amount;
            if (this.amountField.getText().length() == 0) {
               amount = 0;
            } else {
               amount = Integer.parseInt(this.amountField.getText());
            }

            int internalX = Board.toInternalX(this.owner.instance.selectedRow);
            int internalY = Board.toInternalY(this.owner.instance.selectedCol);
            int type = this.typeSelector.selectedIndex == 0?-1:this.typeSelector.selectedIndex;
            System.out.println((new StringBuffer("type ----------- : ")).append(type).toString());
            if (!this.owner.instance.pending) {
               ResultAction resultAction = new ResultAction(this, amount, internalX, internalY, type);
               ActionSequence okSequence;
               (okSequence = new ActionSequence(LocaleStrings.getOk())).addAction(resultAction);
               ActionSequence cancelSequence = new ActionSequence(LocaleStrings.getCancel());
               Display.getInstance().showDialog(new String[]{(new StringBuffer(String.valueOf(LocaleStrings.getTaskCost()))).append(" ").append(this.owner.instance.form.widgets).append(" Huni").toString(), LocaleStrings.getConfirmContinue()}, cancelSequence, (ActionSequence)null, okSequence, false);
               return;
            }

            this.owner.instance.form.placeItem(GameScreen.getStatus(this.owner), 0, amount, internalX, internalY, type, true);
            Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, (ActionSequence)null, (ActionSequence)null, new ActionSequence(LocaleStrings.getCancel()), true);
         }

      } else {
         Display.getInstance().showDialog(new String[]{LocaleStrings.getCurrentPosition()}, (ActionSequence)null, (ActionSequence)null, new ActionSequence(LocaleStrings.getOk()), false);
      }
   }
}
