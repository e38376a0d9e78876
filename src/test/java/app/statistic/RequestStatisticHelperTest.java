/*
 * Checks the request statistics that RequestStatisticHelper writes to the COM-EventReporter log.
 * One test sends a remote-config POST to a closed local port and expects a start event and a fail
 * event with the same count. The other reports a failure directly with a null relation id. The
 * statistic helper finds the event for a given request UUID and status, and count pulls the number
 * out of its JSON.
 */
package app.statistic;

import static app.statistic.StatisticHelperTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Request statistics, fed by the Volley hook the start registers. */
@RunWith(RobolectricTestRunner.class)
public class RequestStatisticHelperTest {

    private static String statistic(Request<?> request, String status) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("COM-EventReporter")) {
            // Matching on the request's UUID keeps events from other requests, logged under the
            // same tag, out of the result.
            if (item.msg.startsWith("event req_statistic_info") && item.msg.contains("\"uuid\":\"" + request.getRequestUUID() + "\"")
                    && item.msg.contains("\"request_status\":\"" + status + "\"")) {
                return item.msg;
            }
        }
        return null;
    }

    private static String count(String statistic) {
        // Takes the digits of the first "count" field, so "count":7 gives "7"; if there is none,
        // the assert fails and shows the whole event text.
        Matcher matcher = Pattern.compile("\"count\":(\\d+)").matcher(statistic);
        assertTrue(statistic, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void failedConfigRequestIsCountedUnderTheNumberOfItsStart() throws Exception {
        // A user inside the sampled share (ratio 1 of 100); the sampling is decided anew for this user.
        SharedPreferencesUtil.getInstance().setInt("app_user_ratio", 1);
        ReflectionHelpers.setField(EventFilter.getInstance(), "userRatio", 0);
        ReflectionHelpers.setField(RequestStatisticHelper.getInstance(), "statisticFilter", null);
        int closedPort;
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so the POST cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        StringRequest request = new StringRequest(Request.Method.POST, "http://127.0.0.1:" + closedPort + "/config",
                response -> { }, error -> { }) {
            // Overriding getBizName marks the request as a remote-config request, which shows up
            // as bizid remotecfg in the fail event.
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }
        };

        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request);
        // The request runs on Volley's threads and its result comes back through the main looper,
        // so the test waits for the fail event.
        runMainLooperUntil(() -> statistic(request, "fail") != null);

        String start = statistic(request, "start");
        String fail = statistic(request, "fail");
        assertNotNull(start);
        assertNotNull(fail);
        // Start and fail must carry the same count, which ties the failure to the start it belongs
        // to.
        assertEquals(count(start), count(fail));
        assertTrue(fail, fail.contains("\"errortype\":\"default\""));
        assertTrue(fail, fail.contains("\"bizid\":\"remotecfg\""));
    }

    @Test
    public void configFailureWithoutARelationIdIsStillReported() {
        // The null argument is the relation id; the event must still be logged with its error
        // message.
        RequestStatisticHelper.getInstance().reportFailure("https://config.example/get", "remotecfg", "refused", null, 5);

        assertTrue(StatisticHelperTest.logged("COM-EventReporter", "\"errormsg\":\"refused\""));
    }
}
