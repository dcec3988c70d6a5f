/*
 * Loads images, resources and text from the application jar, and keeps one record per named record
 * store, overwriting it on each save. The short and string helpers read and write the byte layout
 * of those records at explicit offsets, so the caller sizes the buffers and tracks positions.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Resources of the application, the record stores (one record each) and the byte layout of the saved records:
 * shorts big-endian, strings one byte per character.
 */
public final class FileIO {

    /**
     * Any failure, such as a missing file or an unreadable image, prints a note and returns null,
     * so callers must check for null.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (Exception e) {
            System.out.println("no image " + name);
            return null;
        }
    }

    /**
     * A missing resource raises an IOException instead of returning null; the stream is copied in
     * 4096-byte chunks until read returns 0 or -1.
     */
    public static byte[] loadResource(String name) throws IOException {
        InputStream in = FileIO.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static String readFile(String name) {
        try {
            // The bytes are decoded as UTF-8; a missing resource prints its trace and gives an
            // empty string.
            return new String(loadResource(name), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // null when the store does not exist
    public static byte[] loadRecord(String name) {
        try {
            // Opening without create makes a missing store throw into the catch; an existing store
            // with no records also gives null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRecord(byte[] data, String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // The first save adds the record, and in a new store that record gets id 1, which
            // later saves overwrite.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing has its own try, so the store is closed even when the write failed.
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static short readShort(int pos, byte[] data) {
        // The low byte is masked so its sign bit does not spread: bytes 0x01 and 0xFF give 0x01FF
        // = 511, not 0x0100 | -1 = -1.
        return (short) (data[pos] << 8 | data[pos + 1] & 0xFF);
    }

    public static void writeShort(short value, int pos, byte[] buf) {
        // High byte first, matching readShort.
        buf[pos] = (byte) (value >> 8);
        buf[pos + 1] = (byte) value;
    }

    public static String readString(int pos, int length, byte[] data) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each byte becomes the char of its unsigned value 0 to 255, so byte 0xE9 reads as
            // U+00E9 rather than a negative value.
            s.append((char) toUnsigned(data[pos + i]));
        }
        return s.toString();
    }

    public static void writeString(String s, int length, int pos, byte[] buf) {
        for (int i = 0; i < length; i++) {
            // Only the low 8 bits of each char are kept; s must have at least length chars or
            // charAt throws.
            buf[pos + i] = (byte) s.charAt(i);
        }
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }
}
