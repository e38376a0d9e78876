/*
 * Holds a process-wide list of event names read from a config value and answers whether a given
 * name appears in it. The list is replaced as a whole on each setFromConfig and read through a
 * volatile field, so readers see either the old or the new array.
 */
package app.statistic;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import app.util4.DevLogger;

public class EventFilter2 {

    private static EventFilter2 instance = new EventFilter2();
    private volatile String[] filterEvents;

    private EventFilter2(){

    }

    public static EventFilter2 getInstance() {
        return instance;
    }


    public void setFromConfig(JsonElement eventFilter) {
        DevLogger.debug("StatisticFilterFromConfig", "eventFilter:" + eventFilter);
        if (eventFilter == null) {
            filterEvents = null;
            return;
        }

        String strs = eventFilter.getAsString();

        if (!TextUtils.isEmpty(strs)) {
            // Full-width commas are treated like ASCII ones. Entries are not trimmed, so "a, b"
            // yields "a" and " b".
            strs = strs.replace("，", ",");
            filterEvents = strs.split(",");
        } else {
            filterEvents = null;
        }
    }

    public boolean isFiltered(String eventName) {
        // Reading the field into a local keeps the loop on one array even if setFromConfig swaps
        // it meanwhile.
        String[] filterEvents = this.filterEvents;
        if (filterEvents == null || filterEvents.length == 0) {
            return false;
        }

        for (String filterEvent : filterEvents) {
            // eventName must be non-null whenever a list is set.
            if (eventName.equals(filterEvent)) {
                return true;
            }
        }

        return false;
    }

}
