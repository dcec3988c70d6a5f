/**
 * Sleeps one second, then initializes Display with the midlet and registers a new GameScreen as
 * its current page.
 */
final class StartupTask implements Runnable {
	private VimapMidlet midlet;

	StartupTask(VimapMidlet midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		Display.initialize(midlet);
		GameScreen screen = new GameScreen();
		Display.getInstance().addPage(screen);
		Display.getInstance().setCurrentPage(screen);
	}
}
