import javax.microedition.midlet.MIDlet;

/**
 * The application: shows the Display canvas, runs the start-up task that builds the map screen,
 * then starts the Display loop (which ends the MIDlet when it stops).
 */
public final class VimapMidlet extends MIDlet implements Runnable {
    private boolean started;

    protected final void startApp() {
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(Display.getInstance());
        if (!started) {
            started = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        new StartupTask(this).run();
        Display.getInstance().startThread();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        Display.getInstance().stopThread();
    }
}
