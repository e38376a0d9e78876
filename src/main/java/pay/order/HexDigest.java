package pay.order;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HexDigest class implements hex digest utility methods.
 */
public abstract class HexDigest
{
    /**
     * The 16 valid hex digits
     */
    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', //
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Converts a String of bytes to a hex digest.
     * 
     * @param algoName
     *            The MessageDigest algorithm to use.
     * @param bytes
     *            The byte[] to convert to Hex characters
     * @return A String of hex characters
     */
    private static String hexDigest(String algoName, byte[] bytes)
    {
        char[] digest = HexDigest.toHexChars(algoName, bytes);
        return new String(digest);
    }

    /**
     * Converts a String of bytes to a hex digest.
     * 
     * @param algoName
     *            The algorithm name for MessageDigest.
     * @param origs
     *            The byte[] to convert to Hex characters
     * @return The hex characters
     */
    private static char[] toHexChars(String algoName, byte[] origs)
    {
        return HexDigest.toHexString(digest2(algoName, origs));
    }

    /**
     * Computes the digest of the given bytes.
     * 
     * @param algoName
     *            The algorithm name for MessageDigest.
     * @param bytes
     *            The input byte[] to use for the digest
     * @return The digest bytes
     */
    private static byte[] digest2(String algoName, byte[] bytes)
    {
        MessageDigest md = getDigest(algoName);
        md.update(bytes);

        return md.digest();
    }

    /**
     * Converts the first 16 bytes to hex characters.
     * 
     * @param bytes
     *            The byte[] to convert to Hex characters. Array must a minimum
     *            of 16 bytes.
     * @return The char[32] for a hex representation of a 16-byte digest.
     * @throws ArrayIndexOutOfBoundsException
     *             If array length is less than 16 bytes.
     */
    private static char[] toHexString(byte[] bytes)
    {
        final int digestBytesLength = 16; // Size of digest
        final int hexStrLength = digestBytesLength * 2; // Size of Hex string

        final char[] str = new char[hexStrLength];

        for (int i = 0, j = 0; i < hexStrLength; j++) {
            byte b = bytes[j];
            str[i++] = HEX_CHARS[(b >>> 4) & 0xF]; // Most significant nibble
            str[i++] = HEX_CHARS[b & 0xF]; // Least significant nibble
        }

        return str;
    }

    /**
     * Converts a String of bytes to a hex digest.
     * 
     * @param bytes
     *            The byte[] to convert to Hex characters
     * @return A String of hex characters
     */
    public static String md5Hex(byte[] bytes)
    {
        return HexDigest.hexDigest("", bytes);
    }

    /**
     * Retrieves the named MessageDigest.
     * 
     * @param algoName
     *            The String name of the digest algorithm to use.
     * @return The MessageDigest instance.
     */
    private static MessageDigest getDigest(String algoName)
    {
        try {
            return MessageDigest.getInstance(algoName);
        }
        catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(
                    "Could not find MessageDigest with algorithm \""
                            + algoName + "\"", ex);
        }
    }
}
