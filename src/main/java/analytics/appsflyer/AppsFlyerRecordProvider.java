/*
 * Plugs logcat capture into the LogRecordProvider hook: startRecord starts the context's
 * LogcatRecorder with a null argument.
 */
package analytics.appsflyer;

import android.content.Context;

import app.logcat.LogcatRecorder;

import com.common.route.log.LogRecordProvider;

public class AppsFlyerRecordProvider implements LogRecordProvider {

    @Override
    public void startRecord(Context context) {
        //启动日志
        LogcatRecorder.getInstance(context).startRecord(null);
    }
}
