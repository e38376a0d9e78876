/*
 * Pairs an online-time threshold in minutes with the level reported once a session reaches it.
 */
package app.statistic;

 public class LiveTimeItem {
    private final int minutes; // 在线时长（分钟）
    private final int level;   // 在线时长等级

    public LiveTimeItem(int minutes, int level) {
        this.minutes = minutes;
        this.level = level;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getLevel() {
        return level;
    }
}
