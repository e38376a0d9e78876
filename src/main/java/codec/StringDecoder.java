package codec;

/**
 * Stand-in for the decoder of the project's hidden strings. It deliberately decodes nothing: the
 * encoded and blanked strings stay hidden, so every call returns an empty string.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    /** Returns "" whatever the data and key are. */
    public static String decode(byte[] data, byte[] key) {
        // Neither argument is read, so null data or a null key cannot throw.
        return "";
    }
}
