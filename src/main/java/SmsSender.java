/*
 * Opens the message connection for url, sends text as one text message and records whether that
 * worked; any Throwable counts as failure and is only printed. It then swaps the dialog for a paid
 * or failed notice, waits two seconds through the worker, hides the notice and calls whichever
 * listener matches the result.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a payment SMS with the Wireless Messaging API, then replaces the "Sending SMS" dialog with the result
 * and tells the listener of that result.
 */
final class SmsSender implements Runnable {
    private final RequestWorker worker;
    private final String url;
    private final String text;
    private final SmsListener successAction;
    private final SmsListener failAction;

    SmsSender(RequestWorker worker, String url, String text, SmsListener successAction, SmsListener failAction) {
        this.worker = worker;
        this.url = url;
        this.text = text;
        this.successAction = successAction;
        this.failAction = failAction;
    }

    public final void run() {
        boolean sent = false;
        try {
            MessageConnection connection = (MessageConnection) Connector.open(url);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            connection.close();
            // sent becomes true only after both send and close return, so an exception from close
            // also counts as failure.
            sent = true;
        } catch (Throwable e) {
            System.out.println("sms not sent : " + e);
        }
        // This first hide removes the dialog already showing; the second hide removes the result
        // notice.
        Display.getInstance().hideDialog();
        Display.getInstance().showDialog(new String[]{sent ? LocaleStrings.getYouPaid()
                : LocaleStrings.getTransactionFail()}, null, null, null, false);
        RequestWorker.sleepTask(worker, 2000);
        Display.getInstance().hideDialog();
        // Either listener may be null, and the one chosen is passed the same flag that picked it.
        SmsListener listener = sent ? successAction : failAction;
        if (listener != null) {
            listener.onSmsDone(sent);
        }
    }
}
