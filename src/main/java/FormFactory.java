// Lays out the widgets of a Desktop page from top to bottom; a y of -1 places a widget below the last one
public final class FormFactory {

    /**
     * Every label, field, choice and link row is the font height plus 4 pixels of padding.
     */
    private static int rowHeight() {
        return Display.fontHeight + 4;
    }

    /**
     * Any negative y leaves page.bottom unchanged, not only -1; a y of 0 or more sets the position
     * directly.
     */
    private static void moveTo(Desktop page, int y) {
        if (y >= 0) {
            page.bottom = y;
        }
    }

    // A label with the field below it; mode 0 text, 1 digits, 2 password
    public static InputField createField(Desktop page, String label, String text, int y, int mode) {
        addLabel(page, label, y);
        InputField field = new InputField();
        field.setBounds(page.left, page.bottom, page.width, rowHeight());
        field.setInputMode(mode);
        // A null text keeps the field's initial empty text.
        if (text != null) {
            field.setText(text);
        }
        page.addWidget(field);
        return field;
    }

    public static ChoiceItem createChoice(Desktop page, String label, String[] options, int y) {
        addLabel(page, label, y);
        ChoiceItem choice = new ChoiceItem(options, page.left, page.bottom, page.width, rowHeight());
        page.addWidget(choice);
        return choice;
    }

    public static void addGap(Desktop page, int y) {
        moveTo(page, y);
        // The gap is a fixed 5 pixels, whatever the font height, added straight to page.bottom.
        page.bottom += 5;
    }

    public static void addLabel(Desktop page, String text, int y) {
        moveTo(page, y);
        page.addWidget(new Label(text, page.left, page.bottom, page.width, rowHeight()));
    }

    public static MenuItem addLink(Desktop page, String text, int y, Action action) {
        moveTo(page, y);
        MenuItem link = new MenuItem(text, page.left, page.bottom, page.width, rowHeight());
        link.action = action;
        // The link adds itself to its own tertiaryAction sequence.
        link.tertiaryAction.addAction(link);
        page.addWidget(link);
        return link;
    }

    /**
     * Unlike the other helpers, this takes no y and keeps the widget's own width and height; only
     * its position is set, to the page's current left and bottom.
     */
    public static void addWidget(Desktop page, ScreenComponent widget) {
        widget.x = page.left;
        widget.y = page.bottom;
        page.addWidget(widget);
    }
}
