/*
 * Fills a static lookup from lowercase name strings to id strings in a static block, once, when
 * the class initializes. Several keys share one id. The map is public and mutable, so callers can
 * add or overwrite entries at runtime.
 */
package ads.mediation;

import java.util.HashMap;

/**
 * Maps ad network names to their numeric network ids.
 */
public class NetworkIdMap {
    /**
     * Lookups need an exact, case-sensitive key and return null for unknown names; values are
     * strings, so numeric comparisons need parsing.
     */
    public static HashMap<String, String> networkIds = new HashMap<>();

    static {
        // Aliases share ids here and below, e.g. the first two keys both give "4", so mapping an
        // id back to a single name is not unique.
        networkIds.put("admob", "4");
        networkIds.put("ad manager", "4");
        networkIds.put("amazon", "59");
        networkIds.put("applovin", "8");
        networkIds.put("bidmachine", "69");
        networkIds.put("bigo", "524");
        networkIds.put("chartboost", "29");
        networkIds.put("fyber", "19");
        networkIds.put("inneractive", "19");
        networkIds.put("dt exchange", "19");
        networkIds.put("inmobi", "80");
        networkIds.put("ironsource", "18");
        networkIds.put("vungle", "7");
        networkIds.put("liftoff", "7");
        networkIds.put("line", "522");
        networkIds.put("facebook", "17");
        networkIds.put("meta", "17");
        networkIds.put("mbridge", "15");
        networkIds.put("mintegral", "15");
        networkIds.put("moloco", "549");
        networkIds.put("mytarget", "33");
        networkIds.put("pangle", "81");
        networkIds.put("pubmatic", "513");
        networkIds.put("reklamup", "70");
        networkIds.put("tradplus", "58");
        networkIds.put("unity", "6");
        networkIds.put("verve", "50");
        networkIds.put("hybid", "50");
        networkIds.put("yandex", "63");
        networkIds.put("zmaticoo", "542");
    }
}
