/*
 * Groups Listener actions under a changeable title, keeping them in the order added.
 */
import java.util.Vector;

public final class ActionSequence {
   public String title;
   final Vector actions = new Vector();

   public ActionSequence(String title) {
      this.title = title;
   }

   public final void addAction(Listener action) {
      this.actions.addElement(action);
   }
}
