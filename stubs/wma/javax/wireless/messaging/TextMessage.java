// Stand-in for the Wireless Messaging API (JSR-120): see Message.java.
package javax.wireless.messaging;

/**
 * JSR-120 also declares getPayloadText; only the setter is here.
 */
public interface TextMessage extends Message {
    void setPayloadText(String text);
}
