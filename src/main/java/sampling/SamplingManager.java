/*
 * Static sampling switch: init stores an enable flag and a log callback, then makes one random
 * draw from a rate string and records whether this process was sampled and when. log and report
 * forward to the callback only once init has set a non-null one.
 */
package sampling;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Random;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SamplingManager {
    public static boolean sampled = false;
    private static LogCallback logger;
    public static boolean enabled = false;
    public static long lastSampleTime;

    private static int formatRatioToInt(String samplingRate, int defaultRatio) {
        int samplingRateInt = defaultRatio;
        if (!TextUtils.isEmpty(samplingRate)) {
            try {
                // Rounds up, so "2.3" becomes 3 and "-0.5" becomes 0; text that does not parse
                // keeps the default.
                samplingRateInt = Double.valueOf(Math.ceil(Double.valueOf(Double.parseDouble(samplingRate)))).intValue();
            } catch (Exception e) {
            }
        }
        return samplingRateInt;
    }

    public static void init(boolean enable, String samplingRate, LogCallback callback) {
        enabled = enable;
        logger = callback;

        log("初始化CMWorkManager, samplingRate:" + samplingRate);
        // With rate "100" this hits with a 1-in-100 chance; a hit also stamps lastSampleTime,
        // which otherwise keeps its earlier value.
        boolean sampled = shouldSample(samplingRate);
        if (sampled) {
            lastSampleTime = System.currentTimeMillis();
            log("命中采样率");
        }
        SamplingManager.sampled = sampled;
    }

    /**
     * Hits with a probability of 1/samplingRate; never hits if the rate is not positive.
     */
    private static boolean shouldSample(String samplingRate) {
        int samplingRateInt = formatRatioToInt(samplingRate, 0);
        // nextInt needs a positive bound, so the > 0 test runs first; e.g. rate "1" always hits,
        // while "0" or an empty string never does.
        return (samplingRateInt > 0) && new Random().nextInt(samplingRateInt) == 0;
    }

    public static void log(String msg) {
        if (logger != null)
            logger.log("cmwm-", msg);
    }

    public static void report(HashMap<String, Object> params) {
        if (logger != null)
            logger.report(params);
    }

}
