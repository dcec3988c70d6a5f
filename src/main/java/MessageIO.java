/*
 * Works on the ByteBuffer each Profile exposes through getStore. Writes append after reserving
 * room, and reads take bytes in order from the same store, so fields must be read back in the
 * order they were written.
 */
import java.io.UnsupportedEncodingException;

/**
 * Writes and reads the fields of a message's payload: ints and longs big-endian,
 * strings as a 2-byte length and their UTF-8 bytes.
 */
public final class MessageIO {

    public static void writeInt(int value, Profile message) {
        ByteBuffer store = message.getStore();
        // Four bytes are reserved, then written most significant first: 0x01020304 writes 1, 2, 3,
        // 4.
        store.ensureCapacity(4);
        for (int shift = 24; shift >= 0; shift -= 8) {
            store.write((byte) (value >> shift));
        }
    }

    public static void writeString(String s, Profile message) {
        byte[] bytes;
        try {
            // The platform encoding is used only if UTF-8 is unsupported.
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        ByteBuffer store = message.getStore();
        store.ensureCapacity(bytes.length + 2);
        // The prefix counts encoded bytes, not characters.
        store.write((byte) (bytes.length >> 8));
        store.write((byte) bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            store.write(bytes[i]);
        }
    }

    public static int readInt(Profile message) {
        return (int) read(message, 4);
    }

    public static long readLong(Profile message) {
        return read(message, 8);
    }

    public static String readString(Profile message) {
        // The length is read unsigned, 0 to 65535, because read masks each byte.
        byte[] bytes = new byte[(int) read(message, 2)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = message.getStore().read();
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    private static long read(Profile message, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Masking each byte to 0..255 stops sign bits from spreading: bytes FF 01 read as
            // 0xFF01. readInt then casts the long to int, which restores the sign from the top
            // byte.
            value = value << 8 | (message.getStore().read() & 0xFF);
        }
        return value;
    }
}
