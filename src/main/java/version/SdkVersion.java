/*
 * Holds the SDK version string in a mutable public static field.
 */
package version;

public class SdkVersion {
    public static String version = "3.1.1";
}
