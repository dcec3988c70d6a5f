final class RefreshAction2 implements Listener {
   private GameScreen owner;

   RefreshAction2(GameScreen owner) {
      this.owner = owner;
   }

   public final void execute(ActionSequence sequence) {
      this.owner.instance.showOptions();
   }
}
