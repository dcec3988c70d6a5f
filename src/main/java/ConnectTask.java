/*
 * Opens a socket to a primary host and, if that attempt throws, retries once on a fallback host
 * with the same port. Success leaves the connection, its streams and two Network threads (writer,
 * reader) in Network's shared state.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

final class ConnectTask implements Runnable
{
    private final String host;
    private final String fallbackHost;
    private final int port;
    
    ConnectTask(final String host, final String fallbackHost, final int port) {
        this.host = host;
        this.fallbackHost = fallbackHost;
        this.port = port;
    }
    
    public final void run() {
        Network.connecting = true;
        // Priority 1 is the minimum, so the connecting thread yields to others.
        Thread.currentThread().setPriority(1);
        Network.closed = false;
        Network.running = true;
        try {
            System.out.println("Try to connect: " + this.host + ":" + this.port);
            connect(this.host, this.port);
        }
        catch (Exception ex) {
            System.out.println("Try to connect: " + this.fallbackHost + ":" + this.port);
            try {
                connect(this.fallbackHost, this.port);
            }
            catch (Exception ex2) {
                System.out.println("FAIL");
                // The failure callback runs only when a listener is registered.
                if (Network.listener != null) {
                    Network.close();
                    Network.listener.onConnectFailed();
                }
            }
        }
    }
    
    private static void connect(final String host, final int port) throws IOException {
        System.out.println("Connect to: " + host + " on port: " + port);
        // A failure here is only logged, so the exception that reaches run and triggers the
        // fallback comes from opening the streams below.
        try {
            Network.setConnection((SocketConnection)Connector.open("socket://" + host + ":" + port));
            System.out.println("Connect OK !!!");
        }
        catch (Exception ex) {
            System.out.println("Error: " + ex);
        }
        Network.setOutput(((OutputConnection)Network.getConnection()).openDataOutputStream());
        Network.input = ((InputConnection)Network.getConnection()).openInputStream();
        (Network.writerThread = new Thread(Network.getWriter())).start();
        (Network.readerThread = new Thread(new MessageReader())).start();
        Network.connecting = false;
    }
}
