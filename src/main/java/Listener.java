// Receives the action of a soft key or dialog key (the listeners of an ActionSequence)
public interface Listener {
    void onAction(ActionSequence sequence);
}
