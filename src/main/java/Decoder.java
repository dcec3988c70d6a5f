import java.io.IOException;

// Unpacks an encoded map or place file. The files this build ships are plain, and no packed format is
// known to it: every input is refused with an IOException, on which the loaders read the plain bytes.
public final class Decoder {

    public static byte[] decode(byte[] data) throws IOException {
        throw new IOException("not an encoded file");
    }
}
