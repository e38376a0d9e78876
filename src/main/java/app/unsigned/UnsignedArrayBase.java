/*
 * Reads each element as unsigned, so a byte -1 prints as 255 and a short -1 as 65535; every public
 * method hands join the length and an index-to-text function.
 */
package app.unsigned;

import java.util.function.IntFunction;

/**
 * Text of arrays whose elements are unsigned numbers: "[1, 255]", and "null" for a null array.
 */
public class UnsignedArrayBase {

    public static String shortArrayToString(short[] array) {
        return array == null ? "null" : join(array.length, i -> String.valueOf(array[i] & 0xffff));
    }

    public static String intArrayToString(int[] array) {
        return array == null ? "null" : join(array.length, i -> Integer.toUnsignedString(array[i]));
    }

    public static String byteArrayToString(byte[] array) {
        return array == null ? "null" : join(array.length, i -> String.valueOf(array[i] & 0xff));
    }

    public static String longArrayToString(long[] array) {
        return array == null ? "null" : join(array.length, i -> Long.toUnsignedString(array[i]));
    }

    private static String join(int size, IntFunction<String> element) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < size; i++) {
            // The separator goes before every element but the first, so {1, 2} gives "[1, 2]" and
            // an empty array gives "[]".
            text.append(i == 0 ? "" : ", ").append(element.apply(i));
        }
        return text.append(']').toString();
    }
}
