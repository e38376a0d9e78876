package com.common.common;

/**
 * The store channels the code tells apart. Callers compare a channel with a channel name string,
 * so {@link #equals(Object)} also accepts that name.
 */
public final class Channel {
    public static final Channel GOOGLE = new Channel("google");
    public static final Channel SAMSUNG = new Channel("samsung");
    public static final Channel AMAZON = new Channel("amazon");
    public static final Channel HUAWEI = new Channel("huawei");
    public static final Channel XIAOMI = new Channel("xiaomi");
    public static final Channel OPPO = new Channel("oppo");

    private final String channel;

    private Channel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public boolean equals(Object o) {
        // The channel must be on the left. GOOGLE.equals("google") is true, but
        // "google".equals(GOOGLE) is false, and "Google" matches nothing.
        if (o instanceof Channel) {
            return channel.equals(((Channel) o).channel);
        }
        return channel.equals(o);
    }

    @Override
    public int hashCode() {
        return channel.hashCode();
    }
}
