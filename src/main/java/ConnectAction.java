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

   public final void onAction(ActionSequence sequence) {
      GameScreen.setStatus(this.owner, this.nameField.getText());
      if (this.owner.canvas.currentX != -1 && this.owner.canvas.currentY != -1) {
         if (GameScreen.getStatus(this.owner).length() > 0) {
            this.owner.canvas.hud.resultsPending = true;
            this.owner.canvas.map.renderer.reset();
            int amount;
            if (this.amountField.getText().length() == 0) {
               amount = 0;
            } else {
               amount = Integer.parseInt(this.amountField.getText());
            }

            int internalX = Board.toInternalX(this.owner.canvas.currentX);
            int internalY = Board.toInternalY(this.owner.canvas.currentY);
            int type = this.typeSelector.selectedIndex == 0?-1:this.typeSelector.selectedIndex;
            System.out.println((new StringBuffer("type ----------- : ")).append(type).toString());
            if (!this.owner.canvas.pending) {
               ResultAction resultAction = new ResultAction(this, amount, internalX, internalY, type);
               ActionSequence okSequence;
               (okSequence = new ActionSequence(LocaleStrings.getOk())).addAction(resultAction);
               ActionSequence cancelSequence = new ActionSequence(LocaleStrings.getCancel());
               Display.getInstance().showDialog(new String[]{(new StringBuffer(String.valueOf(LocaleStrings.getTaskCost()))).append(" ").append(this.owner.canvas.hud.searchCost).append(" Huni").toString(), LocaleStrings.getConfirmContinue()}, cancelSequence, (ActionSequence)null, okSequence, false);
               return;
            }

            this.owner.canvas.hud.startSearch(GameScreen.getStatus(this.owner), 0, amount, internalX, internalY, type, true);
            Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, (ActionSequence)null, (ActionSequence)null, new ActionSequence(LocaleStrings.getCancel()), true);
         }

      } else {
         Display.getInstance().showDialog(new String[]{LocaleStrings.getCurrentPosition()}, (ActionSequence)null, (ActionSequence)null, new ActionSequence(LocaleStrings.getOk()), false);
      }
   }
}
