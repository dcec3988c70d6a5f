/**
 * Opens the form of the search for places near a position.
 *
 */
final class RetryCallback implements Action {

    /** Reference to the container GameScreen. */
    private GameScreen owner;

    RetryCallback(GameScreen owner) {
        this.owner = owner;
    }

    /**
     * Each execution reopens the nearby-search form on the stored owner.
     */
    public final void execute() {
        owner.showNearbySearch();
    }
}
