/*
 * Keeps two running revenue sums per slot code under one instance lock. Each record call adds only
 * to its own map, and getAdRevenue reads only the network map, returning 0 for a slot never
 * recorded.
 */
package ad.revenue;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad revenue per slot (adzCode), for the ad networks and for MAX separately.
 */
public class RevenueMonitor {
    private static final RevenueMonitor INSTANCE = new RevenueMonitor();
    private final Map<String, Double> adRevenue = new HashMap<>();
    private final Map<String, Double> maxRevenue = new HashMap<>();

    public static RevenueMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void recordAdRevenue(double revenue, String adzCode) {
        add(adRevenue, adzCode, revenue);
    }

    public synchronized void recordMaxRevenue(double revenue, String adzCode) {
        add(maxRevenue, adzCode, revenue);
    }

    public synchronized double getAdRevenue(String adzCode) {
        Double value = adRevenue.get(adzCode);
        return value == null ? 0 : value;
    }

    private static void add(Map<String, Double> map, String key, double revenue) {
        Double old = map.get(key);
        // A missing key counts as 0, so recording 0.5 and then 0.25 for one slot stores 0.75.
        map.put(key, (old == null ? 0 : old) + revenue);
    }
}
