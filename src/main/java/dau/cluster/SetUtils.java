/*
 * Builds an unmodifiable set from an array, rejecting null and repeated elements.
 */
package dau.cluster;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class SetUtils {
    /**
     * Throws NullPointerException at the first null and IllegalArgumentException at the first
     * element equal to an earlier one; an empty array gives an empty set.
     */
    public static Set toUniqueSet(Object [] values) {
        HashSet set = new HashSet(values.length);
        for (Object value : values) {
            Objects.requireNonNull(value);
            if (!set.add(value)) {
                throw new IllegalArgumentException("duplicate element: " + value);
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
