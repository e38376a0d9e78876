package app.model;

/**
 * Immutable pair of a label and a boolean flag.
 */
public final class TaggedValue {
    public final String label;
    public final boolean enabled;

    /**
     * Arguments come in the opposite order to the field declarations.
     */
    public TaggedValue(boolean enabled, String label) {
        this.label = label;
        this.enabled = enabled;
    }
}
