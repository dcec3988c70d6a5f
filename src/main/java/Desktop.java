/*
 * Form panel centred horizontally that records each widget in both its own list and the inherited
 * Form list, with bottom tracking the lowest widget edge.
 */
import java.util.Vector;

public final class Desktop extends Form {
   public int left;
   public int bottom;
   public int width;
   private Vector children = new Vector();

   public Desktop() {
      this.width = Display.getInstance().width - 20;
      // With display width 240, width is 220 and left is (240-220)>>1 = 10.
      this.left = Display.getInstance().width - this.width >> 1;
      this.bottom = 3;
   }

   public final void addWidget(ScreenComponent widget) {
      // A widget already added is skipped.
      if (!this.children.contains(widget)) {
         widget.container = this;
         this.children.addElement(widget);
         this.widgets.addElement(widget);
         // Bottom only grows, so removing a widget never lowers it.
         if (this.bottom < widget.y + widget.height) {
            this.bottom = widget.y + widget.height;
         }

      }
   }

   public final void removeWidget(ScreenComponent widget) {
      this.children.removeElement(widget);
      super.removeWidget(widget);
   }
}
