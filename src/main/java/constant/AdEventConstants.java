package constant;

/**
 * The one table of ad event names, indexed by event type: 0 request, 1 request success, 2 show,
 * 3 click, 4 fill, 5 complete, 6 request error, 7 show error, 8 show timeout.
 */
public final class AdEventConstants {
    /**
     * The position is the event type: inserting a name shifts every later index, including
     * SHOW_TIMEOUT_TYPE.
     */
    public static final String[] EVENT_NAMES = {
            "app_ad_request", "app_ad_request_success", "app_ad_show", "app_ad_click", "app_ad_fill",
            "app_ad_complete", "app_ad_request_error", "app_ad_show_error", "app_ad_show_timeout"};

    /** Index of the show-timeout event in EVENT_NAMES. */
    public static final int SHOW_TIMEOUT_TYPE = 8;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private AdEventConstants() {
    }
}
