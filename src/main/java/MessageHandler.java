/**
 * Base of a service handler: receives the messages the reader dispatches to its service id
 * and the state changes of the connection.
 */
public abstract class MessageHandler {

    public final void handle(Profile message) {
        // Dispatches on the type carried by the message itself.
        onMessage(message, message.getType());
    }

    // the reader stopped on request
    public void close() {
        onDisconnected();
    }

    /**
     * Does nothing by default. A handler overrides it to react when a connection attempt fails.
     */
    public void onConnectFailed() {
    }

    public abstract void onConnected();

    public abstract void onDisconnected();

    protected abstract void onMessage(Profile message, int msgType);
}
