/*
 * Empty final class; it declares no fields, methods or constructors.
 */
package ad.policy;

public final class AgeGateUtil {
}
