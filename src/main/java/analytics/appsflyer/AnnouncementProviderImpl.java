/*
 * Fetches announcements when the first in-game scene finishes loading, and again on each later
 * online-config change, and only logs the result. onConfigChanged does nothing until
 * initInGameFirstSceneLoadEnd has stored the context, so config changes before that scene are
 * ignored.
 */
package analytics.appsflyer;

import android.content.Context;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.route.announcement.AnnouncementProvider;

import announcement.AnnouncementApi;
import announcement.ResultCallback;
import app.util4.DevLogger;

/**
 * The announcement provider the service registrar binds: fetches the announcements once the first
 * game scene has loaded, and again when the online config changes after that.
 */
public class AnnouncementProviderImpl implements AnnouncementProvider {
    private static final String TAG = "COM-AnnouncementProvider";
    /**
     * Stays null until the first scene has loaded; it keeps the application context rather than
     * the one passed in, so the later refetches do not hold on to an Activity.
     */
    private Context appContext;

    @Override
    public void onConfigChanged() {
        if (appContext != null) {
            fetch(appContext);
        }
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        appContext = context.getApplicationContext();
        fetch(context);
    }

    /**
     * Both outcomes are only logged; nothing is stored or passed on.
     */
    private void fetch(Context context) {
        AnnouncementApi.fetchAnnouncements(context, new ResultCallback<AnnouncementGetInfoResponse>() {
            @Override
            public void onFailed(String code, String message) {
                DevLogger.debug(TAG, "announcement fetch failed, code:" + code + ", msg:" + message);
            }

            @Override
            public void onSuccess(AnnouncementGetInfoResponse result) {
                DevLogger.debug(TAG, "announcement fetch success, code:" + result.getCode());
            }
        });
    }
}
