import java.nio.file.Path;

/** The replacement server started in the test JVM, and the account steps the online tests share. */
final class Online {
    private static VimapServer server;

    /**
     * Starts the stub server once per JVM on a free port and points the app at it through system
     * properties. Every call also readies the phone.
     */
    static synchronized VimapServer server() {
        if (server == null) {
            try {
                server = new VimapServer(0, Path.of("stubs/server/places.txt"));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("vimap.host", "127.0.0.1");
            System.setProperty("vimap.port", String.valueOf(server.port()));
        }
        Phone.ready();
        return server;
    }

    static void waitForDialog(String firstLine) {
        Phone.waitFor(() -> Phone.dialog() != null && Phone.dialog().length > 0 && Phone.dialog()[0].equals(firstLine));
    }

    /** Waits until the request worker has finished its request, as a user would before the next key. */
    static void idle() {
        // Waits for worker state 0, then 100 ms more before the next key.
        Phone.waitFor(() -> (Integer) Phone.get(Phone.screen().canvas.worker, "state") == 0);
        Phone.pause(100);
    }

    static void openLogin() {
        Phone.press(Phone.LEFT_SOFT);
        Phone.choose(LocaleStrings.getLogin());
    }

    /** Registers through the log-in form's link; the register form stays open. */
    static void register(String user, String password, String confirm) {
        openLogin();
        // Two rows down is the register link of the log-in form.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        Phone.type(user);
        Phone.press(Phone.DOWN);
        Phone.type(password);
        Phone.press(Phone.DOWN);
        Phone.type(confirm);
        // The fourth field receives a full name built from the user name.
        Phone.press(Phone.DOWN);
        Phone.type("Nguyen Van " + user);
        Phone.press(Phone.SELECT);
    }

    /** Types into the open log-in form and logs in. */
    static void logIn(String user, String password) {
        Phone.type(user);
        Phone.press(Phone.DOWN);
        Phone.type(password);
        Phone.press(Phone.SELECT);
    }

    /** A new account, logged in, back on the map. */
    static VimapServer loggedIn(String user) {
        VimapServer server = server();
        register(user, "pw", "pw");
        waitForDialog(LocaleStrings.getRegister() + " " + LocaleStrings.getSuccess());
        Phone.press(Phone.RIGHT_SOFT);
        // Right closes the success dialog, and Left lands on the log-in form.
        Phone.press(Phone.LEFT_SOFT);
        logIn(user, "pw");
        Phone.waitFor(() -> Phone.screen().canvas.worker.loggedIn);
        Phone.ready();
        return server;
    }

    static void openKeywordSearch() {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose(LocaleStrings.getSearchOnline());
    }
}
