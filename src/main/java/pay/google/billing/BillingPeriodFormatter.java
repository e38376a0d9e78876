/*
 * Turns an ISO 8601 period into Chinese text, one number and unit per designator found, joined
 * with no separator.
 */
package pay.google.billing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a subscription's ISO 8601 billing period (P1W, P1M, P1Y ...) into the text the pay log shows.
 */
public class BillingPeriodFormatter {
    private static final Pattern PART = Pattern.compile("(\\d+)([DWMY])");

    public static String formatPeriod(String period) {
        StringBuilder text = new StringBuilder();
        Matcher m = PART.matcher(period);
        // Pairs are appended in input order: "P1Y2M" gives 1年2个月 and "P3D" gives 3天.
        while (m.find()) {
            text.append(m.group(1));
            switch (m.group(2)) {
                case "D":
                    text.append("天");
                    break;
                case "W":
                    text.append("周");
                    break;
                case "M":
                    text.append("个月");
                    break;
                default:
                    text.append("年");
                    break;
            }
        }
        // Input with no number-unit pair, such as an empty string, comes back unchanged.
        return text.length() == 0 ? period : text.toString();
    }
}
