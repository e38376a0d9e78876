/*
 * Rewrites and enriches ad analytics events before they are sent, using three static maps that
 * persist across calls. dispatchEvent caches the params of the success and video play events and
 * tells the caller whether the event is handled here. filterEvent later renames a matching play
 * event to video_play, or merges cached params into video_success. Both methods short-circuit when
 * the SDK_PROJECT flag is set. Caching through dispatchEvent must happen before the matching
 * filterEvent call, or there is nothing to merge.
 */
package ads.events;

import app.payment.config.PayConstantReader;

import android.text.TextUtils;

import app.util4.DevLogger;
import app.util4.EventTracker;

import codec.StringDecoder;

import java.util.HashMap;

public class AdEventFilter {

    /**
     * Both names are produced once at class load by StringDecoder and are compared against
     * incoming names with TextUtils.equals.
     */
    private static String playEventName = StringDecoder.decode(new byte[0], new byte[0]);
    private static String successEventName = StringDecoder.decode(new byte[0], new byte[0]);
    /**
     * A play event whose id value equals this number is converted by filterEvent, which also uses
     * it as the id of the start event it re-sends.
     */
    private static int expectedEventId = 4;

    private static String videoPlayEvent = "video_play";
    private static String videoSuccessEvent = "video_success";
    private static String apiAdEvent = "api_ad";
    /**
     * Filled by dispatchEvent for video_play, then merged into params and cleared when filterEvent
     * converts the next matching play event.
     */
    private static HashMap<String, Object> pendingPlayParams = new HashMap<>();
    /**
     * Filled by dispatchEvent for the success event, then merged into video_success params by
     * filterEvent and cleared.
     */
    private static HashMap<String, Object> pendingAdParams = new HashMap<>();
    /**
     * Holds what remains of the play event's params after conversion, used as the fallback for
     * video_success when no ad params are cached.
     */
    private static HashMap<String, Object> pendingParams = new HashMap<>();

    private static String filterTag = "AdShowEventFilter";
    /**
     * Read once at class load with a default of false; when true, both public methods skip all
     * filtering and caching.
     */
    private static boolean isSdkProject = PayConstantReader.getBoolean("SDK_PROJECT", false);

    /**
     * Each cache method replaces its whole cache with a copy of the given entries, so keys from an
     * earlier event never linger; a null argument leaves the cache as it was.
     */
    private static void cachePlayParams(HashMap<String, Object> params) {
        if (null != params) {
            pendingPlayParams.clear();
            pendingPlayParams.putAll(params);
        }
    }

    private static void cacheAdParams(HashMap<String, Object> params) {
        if (null != params) {
            pendingAdParams.clear();
            pendingAdParams.putAll(params);
        }
    }

    private static void cacheParams(HashMap<String, Object> params) {
        if (null != params) {
            pendingParams.clear();
            pendingParams.putAll(params);
        }
    }

    /**
     * Returns the event name to report, which may be replaced, and may change params in place by
     * removing and adding entries, so callers should send params only after this call; names that
     * match nothing come back unchanged.
     */
    public static String filterEvent(String eventName, HashMap<String, Object> params) {
        if (isSdkProject) {
            DevLogger.debug(filterTag, "curr project is sdk ");
            return eventName;
        }
        if (TextUtils.equals(playEventName, eventName)) {

            if (null != params) {
                Integer id = (Integer) params.get("");
                // Because of the cast, the id value must be an Integer or null; a null id or any
                // other number skips conversion, e.g. id 3 returns the original name with params
                // untouched.
                if (null != id && id == expectedEventId) {
                    if (params.containsKey("")) {
                        params.remove("");
                    }
                    if (params.containsKey("")) {
                        params.remove("");
                    }
                    // keep the original params and report the event as a video play with the cached play params
                    cacheParams(params);
                    // putAll lets cached play values overwrite equal keys in params, after the
                    // earlier snapshot was already saved to pendingParams.
                    params.putAll(pendingPlayParams);
                    // Clearing makes each cached play snapshot usable for one conversion only.
                    pendingPlayParams.clear();
                    DevLogger.debug(filterTag, "convert event_id form " + eventName + "" + videoPlayEvent);
                    return videoPlayEvent;
                }
            }
        } else if (TextUtils.equals(videoSuccessEvent, eventName)) {
            if (null != params) {
                if (pendingAdParams.containsKey("")) {
                    pendingAdParams.remove("");
                }
                // mode_level is dropped from the cached ad params so it is never merged into
                // video_success.
                pendingAdParams.remove("mode_level");
                // prefer the cached ad params, fall back to the params saved from the play event
                if (pendingAdParams.isEmpty()) {
                    // Reached only when the removals left pendingAdParams empty; pendingParams is
                    // cleared so it cannot be merged twice.
                    params.putAll(pendingParams);
                    pendingParams.clear();
                } else {
                    params.putAll(pendingAdParams);
                    pendingAdParams.clear();
                }
            }
            // Runs even when params is null: if a cached play snapshot was never consumed, a new
            // play event with the expected id is sent, and the snapshot is left in place.
            if (!pendingPlayParams.isEmpty()) {
                HashMap<String, Object> startParams = new HashMap<>();
                startParams.put("", expectedEventId);
                EventTracker.sendEventWithType(playEventName, startParams, 1);
            }
        }
        return eventName;
    }

    /**
     * Returns true for the three handled names, caching params for two of them, and false for any
     * other name or in an SDK project; api_ad is acknowledged without caching.
     */
    public static boolean dispatchEvent(String eventName, HashMap<String, Object> params) {
        if (isSdkProject) {
            DevLogger.debug(filterTag, "curr project is sdk ");
            return false;
        }
        if (TextUtils.equals(apiAdEvent, eventName)) {
            return true;
        } else if (TextUtils.equals(successEventName, eventName)) {
            cacheAdParams(params);
            return true;
        } else if (TextUtils.equals(videoPlayEvent, eventName)) {
            cachePlayParams(params);
            return true;
        }
        return false;
    }
}
