/**
 * Starts a keyword-only search with no radius, position or type. An empty keyword does nothing.
 * Until the cost is accepted, the search waits behind a cost dialog whose OK runs ClearAction,
 * which sets costAccepted and then does what the else branch does.
 */
final class DeleteAction implements Listener {
   final GameScreen owner;
   private final InputField keywordField;

   DeleteAction(GameScreen owner, InputField keywordField) {
      this.owner = owner;
      this.keywordField = keywordField;
   }

   public final void onAction(ActionSequence sequence) {
      GameScreen.setKeyword(this.owner, this.keywordField.getText());
      if (GameScreen.getKeyword(this.owner).length() > 0) {
         if (!this.owner.canvas.costAccepted) {
            ClearAction clearAction = new ClearAction(this);
            ActionSequence okSequence;
            (okSequence = new ActionSequence(LocaleStrings.getOk())).addAction(clearAction);
            ActionSequence cancelSequence = new ActionSequence(LocaleStrings.getCancel());
            Display.getInstance().showDialog(new String[]{LocaleStrings.getTaskCost() + " " + this.owner.canvas.worker.searchCost + " Huni", LocaleStrings.getConfirmContinue()}, cancelSequence, null, okSequence, false);
         } else {
            this.owner.canvas.map.renderer.reset();
            // Results of this search are not placed on the map, unlike ConnectAction's searches.
            this.owner.canvas.worker.resultsOnMap = false;
            this.owner.canvas.worker.startSearch(GameScreen.getKeyword(this.owner), 0, 0, 0, 0, -1, true);
            Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, null, null, new ActionSequence(LocaleStrings.getCancel()), true);
         }
      }
   }
}
