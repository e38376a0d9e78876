package com.common.route.log;

import android.content.Context;
import route.RouteService;

/**
 * Records the app log.
 */
public interface LogRecordProvider extends RouteService {
    /**
     * Takes only a Context, so recording can start before any activity.
     */
    void startRecord(Context context);
}
