/*
 * Holds two mutable public statics: a version number that starts at 4 and an initially empty
 * network array.
 */
package ads.mediation;

public class AdConfig2 {

    public static int sdkVersion = 4;

    public static String[] supportedNetworks = {};
}
