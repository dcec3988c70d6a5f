/*
 * Tests log-in against a local test server: empty fields, a wrong password, Cancel while
 * connecting, a server that closes partway through a message, and a search made before logging in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class LogInRefusalTest {

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPasswordAndCancelStopsWaiting() {
        Online.server();
        Online.register("chi", "pw", "pw");
        Online.waitForDialog(LocaleStrings.getRegister() + " " + LocaleStrings.getSuccess());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        Form loginForm = Display.getInstance().getCurrentPage();

        // SELECT on the empty form gives the fill-in dialog, with no connection attempt.
        Phone.press(Phone.SELECT);
        Online.waitForDialog(LocaleStrings.getFillInfo());
        Phone.press(Phone.RIGHT_SOFT);

        Online.logIn("chi", "wrong");
        Online.waitForDialog(LocaleStrings.getLogin() + " " + LocaleStrings.getFail());
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.screen().canvas.worker.loggedIn);

        Phone.press(Phone.UP);
        Phone.type("x");
        Phone.press(Phone.DOWN);
        for (int i = 0; i < 5; i++) {
            Phone.press(-8);
        }
        Phone.type("pw");
        Phone.press(Phone.SELECT);
        // Cancel on the Connecting dialog must end the wait: 2.5 seconds later the log-in form is
        // still current and nobody is logged in.
        Online.waitForDialog(LocaleStrings.getConnecting());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.pause(2500);
        assertEquals(loginForm, Display.getInstance().getCurrentPage());
        assertFalse(Phone.screen().canvas.worker.loggedIn);
        Phone.press(Phone.LEFT_SOFT);
    }

    @Test
    public void aServerThatClosesInsideAMessageEndsTheReader() throws Exception {
        int port = Online.server().port();
        // The current reader thread is saved so the wait below can tell a new reader from it.
        Thread earlier = Network.readerThread;
        try (ServerSocket closing = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The port property sends the next connection to a socket this test controls; the
            // finally block points it back at the test server.
            System.setProperty("vimap.port", String.valueOf(closing.getLocalPort()));
            Online.openLogin();
            Online.logIn("chi", "pw");
            try (Socket socket = closing.accept()) {
                // a frame of 12 payload bytes that ends after 2
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                // Three 4-byte ints, then only 2 more bytes before the output shuts, so the reader
                // reaches end of stream inside a message.
                out.writeInt(20);
                out.writeInt(23);
                out.writeInt(-5);
                out.write(new byte[2]);
                socket.shutdownOutput();
                // The wait passes only once a new reader thread has started and then ended.
                Phone.waitFor(() -> Network.readerThread != earlier && !Network.readerThread.isAlive());
            }
        } finally {
            System.setProperty("vimap.port", String.valueOf(port));
        }
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
    }

    @Test
    public void searchWithoutLogInAsksForIt() {
        Online.server();
        Online.openKeywordSearch();
        // A keyword search before log-in brings the must-log-in dialog, and closing it returns to
        // a Desktop page.
        Online.waitForDialog(LocaleStrings.getMustLogin());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Display.getInstance().getCurrentPage() instanceof Desktop);
        Phone.press(Phone.LEFT_SOFT);
    }
}
