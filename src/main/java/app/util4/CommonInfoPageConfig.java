/*
 * Reads one boolean config flag, passing false as the fallback value.
 */
package app.util4;

import app.payment.config.PayConstantReader;

public class CommonInfoPageConfig {
    public static boolean isUseAppCommonInfoPage() {
        return PayConstantReader.getBoolean("useAppCommonInfoPage", false);
    }
}
