/*
 * Interstitial slot settings as public fields, added to the common slot fields inherited from
 * AdzConfig.
 */
package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Interstitial slot (adzType 1); playinters 0 normal, 3 game-play, 8 exploratory.
 */
public class AdCallbackConfig extends AdzConfig {
    public int playinters;
    public int groupType;
    /**
     * Starts as an empty list rather than null.
     */
    public List<HashMap<String, Object>> delayRequestConfig = new ArrayList<>();
    public double countDown;
    public double interOtherItst;
}
