package io.bidmachine.utils.data;

/** Stand-in for the BidMachine SDK's value converter: each conversion takes the value for an unconvertible input. */
public interface DataConverter {
    Object toOrNull(Object value, Object defaultValue) throws Exception;

    String toStringOrNull(Object value, String defaultValue);

    Boolean toBooleanOrNull(Object value, Boolean defaultValue);

    Boolean toBooleanOrNull(Object value);

    Double toDoubleOrNull(Object value, Double defaultValue);

    Double toDoubleOrNull(Object value);

    Float toFloatOrNull(Object value, Float defaultValue);

    Float toFloatOrNull(Object value);

    Integer toIntegerOrNull(Object value, Integer defaultValue);

    Integer toIntegerOrNull(Object value);
}
