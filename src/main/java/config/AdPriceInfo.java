package config;

import java.util.ArrayList;
import java.util.List;

/**
 * Revenue outlier filter of one network: the highest believable price and prices to drop.
 */
public class AdPriceInfo {
    public double maxPrice;
    /**
     * Prices are kept as strings, as configured; the list is empty, not null, when none are set.
     */
    public List<String> invalidPrice = new ArrayList<>();

    public double getMaxPrice() {
        return maxPrice;
    }

    public List<String> getInvalidPrice() {
        return invalidPrice;
    }
}
