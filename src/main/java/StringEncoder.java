// Prepares the account strings of log-in and register for sending; the server reads them as they are sent
public final class StringEncoder {

    public static String encode(String s) {
        return s == null ? "" : s;
    }
}
