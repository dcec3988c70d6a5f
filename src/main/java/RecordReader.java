import java.io.UnsupportedEncodingException;

// Reads the big-endian fields of a map or place file held in memory; strings are a 2-byte length and UTF-8
public final class RecordReader {
    private byte[] data;
    private int position;

    public RecordReader(byte[] data) {
        this.data = data;
    }

    public final byte readByte() {
        return data[position++];
    }

    public final short readShort() {
        return (short) (readByte() << 8 | readByte() & 0xFF);
    }

    public final int readInt() {
        return readShort() << 16 | readShort() & 0xFFFF;
    }

    public final void readShorts(short[] into) {
        for (int i = 0; i < into.length; i++) {
            into[i] = readShort();
        }
    }

    public final String readString() {
        int length = readShort() & 0xFFFF;
        String s;
        try {
            s = new String(data, position, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            s = new String(data, position, length);
        }
        position += length;
        return s;
    }

    // to an absolute offset
    public final void seek(int offset) {
        position = offset;
    }

    public final void close() {
        data = null;
    }
}
