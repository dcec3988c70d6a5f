// The full-screen pick list a ChoiceItem opens from its own middle key. No page of this app gives a ChoiceItem
// that key (FormFactory leaves it to the page's soft key), so its options are picked in place with left/right.
final class ChoiceList {

    static void open() {
    }
}
