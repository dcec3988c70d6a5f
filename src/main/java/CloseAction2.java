/**
 * Listener that, on any action, moves focus onward in the Desktop given at construction.
 */
final class CloseAction2 implements Listener {
   private final Desktop screen;

   CloseAction2(GameScreen owner, Desktop screen) {
      this.screen = screen;
   }

   public final void onAction(ActionSequence sequence) {
      this.screen.moveFocusNext();
   }
}
