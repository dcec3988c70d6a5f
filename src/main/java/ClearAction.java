/**
 * Runs when the cost prompt from DeleteAction is accepted: marks the cost accepted so later
 * searches skip the prompt, resets the map's renderer and starts a keyword-only search behind a
 * cancellable connecting dialog.
 */
final class ClearAction implements Listener {
   private DeleteAction owner;

   ClearAction(DeleteAction owner) {
      this.owner = owner;
   }

   public final void onAction(ActionSequence sequence) {
      this.owner.owner.canvas.costAccepted = true;
      this.owner.owner.canvas.map.renderer.reset();
      this.owner.owner.canvas.worker.resultsOnMap = false;
      this.owner.owner.canvas.worker.startSearch(GameScreen.getKeyword(this.owner.owner), 0, 0, 0, 0, -1, true);
      Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, null, null, new ActionSequence(LocaleStrings.getCancel()), true);
   }
}
