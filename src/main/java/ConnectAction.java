/**
 * Starts a nearby keyword search from the form's fields. The search needs a known current position
 * and a non-empty keyword; without a position it only shows a prompt. Until the cost is accepted,
 * the search parameters go into a ResultAction behind a cost dialog instead of starting at once.
 */
final class ConnectAction implements Listener {
   final GameScreen owner;
   private final InputField keywordField;
   private final InputField radiusField;
   private final ChoiceItem typeSelector;

   ConnectAction(GameScreen owner, InputField keywordField, InputField radiusField, ChoiceItem typeSelector) {
      this.owner = owner;
      this.keywordField = keywordField;
      this.radiusField = radiusField;
      this.typeSelector = typeSelector;
   }

   public final void onAction(ActionSequence sequence) {
      GameScreen.setKeyword(this.owner, this.keywordField.getText());
      // -1 in either coordinate means no position is known yet.
      if (this.owner.canvas.currentX != -1 && this.owner.canvas.currentY != -1) {
         // An empty keyword with a known position does nothing.
         if (GameScreen.getKeyword(this.owner).length() > 0) {
            this.owner.canvas.worker.resultsOnMap = true;
            this.owner.canvas.map.renderer.reset();
            int radius;
            if (this.radiusField.getText().length() == 0) {
               radius = 0;
            } else {
               // Empty text means radius 0; non-numeric text makes Integer.parseInt throw
               // NumberFormatException.
               radius = Integer.parseInt(this.radiusField.getText());
            }

            int internalX = Board.toInternalX(this.owner.canvas.currentX);
            int internalY = Board.toInternalY(this.owner.canvas.currentY);
            // Index 0 becomes -1, the type the keyword-only searches also pass; other indices pass
            // through unchanged.
            int type = this.typeSelector.selectedIndex == 0?-1:this.typeSelector.selectedIndex;
            System.out.println("type ----------- : " + type);
            if (!this.owner.canvas.costAccepted) {
               // The dialog's OK runs ResultAction with the values captured here, so the search
               // uses the position at the moment of this press.
               ResultAction resultAction = new ResultAction(this, radius, internalX, internalY, type);
               ActionSequence okSequence;
               (okSequence = new ActionSequence(LocaleStrings.getOk())).addAction(resultAction);
               ActionSequence cancelSequence = new ActionSequence(LocaleStrings.getCancel());
               Display.getInstance().showDialog(new String[]{LocaleStrings.getTaskCost() + " " + this.owner.canvas.worker.searchCost + " Huni", LocaleStrings.getConfirmContinue()}, cancelSequence, null, okSequence, false);
               return;
            }

            this.owner.canvas.worker.startSearch(GameScreen.getKeyword(this.owner), 0, radius, internalX, internalY, type, true);
            Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, null, null, new ActionSequence(LocaleStrings.getCancel()), true);
         }

      } else {
         Display.getInstance().showDialog(new String[]{LocaleStrings.getCurrentPosition()}, null, null, new ActionSequence(LocaleStrings.getOk()), false);
      }
   }
}
