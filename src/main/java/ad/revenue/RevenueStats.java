package ad.revenue;

/**
 * Sum and count of the ad revenue recorded in this process.
 */
public class RevenueStats {
    private static final RevenueStats INSTANCE = new RevenueStats();
    private double total;
    private int count;

    public static RevenueStats getInstance() {
        return INSTANCE;
    }

    /**
     * Every call is counted, including zero revenue, so total divided by count is the mean per
     * recorded event.
     */
    public synchronized void record(double revenue) {
        total += revenue;
        count++;
    }

    public synchronized double getTotal() {
        return total;
    }

    public synchronized int getCount() {
        return count;
    }
}
