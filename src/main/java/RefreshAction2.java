/**
 * Listener that, on any action, asks the owner's canvas to show the cursor position.
 */
final class RefreshAction2 implements Listener {
   private GameScreen owner;

   RefreshAction2(GameScreen owner) {
      this.owner = owner;
   }

   public final void onAction(ActionSequence sequence) {
      this.owner.canvas.showCursorPosition();
   }
}
