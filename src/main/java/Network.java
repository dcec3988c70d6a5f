import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.SocketConnection;

/**
 * The connection to the server: its streams, state and the reader and writer threads
 * (ConnectTask opens it, MessageSender writes the queued messages, MessageReader dispatches the received ones).
 */
public final class Network {
    static boolean connecting, closed, running, finished, stopRequested, notifyOnClose;
    static int bytesRead, bytesSent;
    static InputStream input;
    static Thread readerThread, writerThread;
    static MessageHandler handler;
    static MessageHandler listener;
    private static SocketConnection connection;
    private static DataOutputStream output;
    private static MessageSender writer;
    private static Hashtable handlers = new Hashtable();

    // The host and port given as settings replace the built-in address
    public static void connect(String host, String fallbackHost, int port) {
        String setting = System.getProperty("vimap.host");
        if (setting != null) {
            host = fallbackHost = setting;
        }
        setting = System.getProperty("vimap.port");
        if (setting != null) {
            port = Integer.parseInt(setting);
        }
        // each connection gets its own writer: the one of an earlier connection sends nothing more
        writer = new MessageSender();
        new Thread(new ConnectTask(host, fallbackHost, port)).start();
    }

    public static boolean isConnected() {
        return connection != null && !closed;
    }

    public static boolean isRunning() {
        return running;
    }

    // Asks the reader to stop; closing the input ends a read it is blocked in
    public static void disconnect() {
        stopRequested = true;
        running = false;
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
        }
    }

    public static void close() {
        closed = true;
        try {
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        connection = null;
    }

    static void setConnection(SocketConnection c) {
        connection = c;
    }

    static SocketConnection getConnection() {
        return connection;
    }

    static void setOutput(DataOutputStream out) {
        output = out;
    }

    static DataOutputStream getOutput() {
        return output;
    }

    static MessageSender getWriter() {
        if (writer == null) {
            writer = new MessageSender();
        }
        return writer;
    }

    static Hashtable getHandlers() {
        return handlers;
    }

    public static void register(int serviceId, MessageHandler h) {
        handlers.put(new Integer(serviceId), h);
        listener = h;
    }

    public static void send(Profile message) {
        getWriter().enqueue(message);
    }

    // Every frame field the reader reads is a 4-byte int
    static int nextLength() {
        return 4;
    }
}
