package com.common.route.packagecheck;

import android.content.Context;
import route.RouteService;

/**
 * Checks that the required split APKs are installed.
 */
public interface IPackageCompleteCheckProvider extends RouteService {
    /**
     * true when a required split APK is not installed.
     */
    boolean isMissingRequiredSplits(Context context);
    boolean disableAppIfMissingRequiredSplits(Context context);
}
