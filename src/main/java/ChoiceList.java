// The full-screen pick list a ChoiceItem opens from its own middle key: Select takes the highlighted option, Back keeps the
// item's choice; both return to the item's page
final class ChoiceList implements Listener {
    private final ChoiceItem item;
    private final Form page = new Form();
    private final OptionList list;

    ChoiceList(ChoiceItem item) {
        this.item = item;
        // The list fills the whole view, and its cursor starts on the first option rather than on
        // the item's current choice.
        this.list = new OptionList(item.options, 0, 0, Form.viewWidth, Form.viewHeight, 1);
        this.list.resetCursor(0);
        this.list.updateVisibleRows();
        this.page.addWidget(this.list);
        this.page.setFocus(this.list);
        this.page.softKeyMiddle = new ActionSequence(LocaleStrings.getSelect());
        this.page.softKeyMiddle.addAction(this);
        this.page.softKeyRight = new ActionSequence(LocaleStrings.getBack());
        this.page.softKeyRight.addAction(this);
    }

    void open() {
        Display.getInstance().addPage(this.page);
        Display.getInstance().setCurrentPage(this.page);
    }

    public final void onAction(ActionSequence a) {
        // Only Select copies the cursor into the item, so Back leaves the earlier choice in place.
        if (a == this.page.softKeyMiddle) {
            this.item.selectedIndex = this.list.getCursor();
        }
        // Either way this page is removed before the item's page comes back, so pages do not stack
        // up.
        Display.getInstance().removePage(this.page);
        Display.getInstance().setCurrentPage(this.item.container);
    }
}
