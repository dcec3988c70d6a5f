final class ClearAction implements Listener {
   private DeleteAction owner;

   ClearAction(DeleteAction owner) {
      this.owner = owner;
   }

   public final void execute(ActionSequence sequence) {
      this.owner.owner.instance.pending = true;
      this.owner.owner.instance.board.renderer.reset();
      this.owner.owner.instance.form.dirty = false;
      this.owner.owner.instance.form.placeItem(GameScreen.getStatus(this.owner.owner), 0, 0, 0, 0, -1, true);
      Display.getInstance().showDialog(new String[]{LocaleStrings.getConnecting()}, (ActionSequence)null, (ActionSequence)null, new ActionSequence(LocaleStrings.getCancel()), true);
   }
}
