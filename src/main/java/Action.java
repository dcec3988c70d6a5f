// The work behind a link of a page (MenuItem)
public interface Action {
    void execute();
}
