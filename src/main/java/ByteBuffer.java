/**
 * Byte array with one cursor shared by reads and writes; write never grows storage, so callers
 * call ensureCapacity first, and getData returns the backing array, possibly longer than length.
 */
public final class ByteBuffer {
    private byte[] data;
    private int length;
    private int position;

    public ByteBuffer() {
        data = new byte[32];
        position = 0;
    }

    public ByteBuffer(byte bytes[]) {
        data = bytes;
        position = 0;
        length = bytes.length;
    }

    public final void write(byte b) {
        data[position++] = b;
        if (position > length) {
            length = position;
        }
    }

    public final void ensureCapacity(int size) {
        int newSize;
        // At position 30 with capacity 32, size 5 gives a 35-byte array; size 2 keeps it.
        if ((newSize = position + size) > data.length) {
            byte[] newData = new byte[newSize];
            System.arraycopy(data, 0, newData, 0, length);
            data = newData;
        }
    }

    public final byte read() {
        return data[position++];
    }

    public final byte[] getData() {
        return data;
    }

    public final int getLength() {
        return length;
    }
}
