package announcement;

import static app.statistic.StatisticHelperTest.logged;
import static app.statistic.StatisticHelperTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.pay.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The announcement fetch. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementApiTest {

    /**
     * The request is expected to fail at the network. The failure callback then gets the NET_ERR
     * code and message, joined by a space.
     */
    @Test
    public void fetchGoesOutAndEndsInTheNetworkErrorCallback() throws Exception {
        // This records whichever callback fires, and only the first entry is checked.
        List<String> results = new ArrayList<>();
        AnnouncementApi.fetchAnnouncements(RuntimeEnvironment.getApplication(), new ResultCallback<AnnouncementGetInfoResponse>() {
            @Override
            public void onFailed(String code, String message) {
                results.add(code + " " + message);
            }

            @Override
            public void onSuccess(AnnouncementGetInfoResponse result) {
                results.add("success");
            }
        });

        // The callbacks are delivered through the main looper, so it is run until one arrives.
        runMainLooperUntil(() -> !results.isEmpty());

        assertTrue(logged("Volley", "POST https://announcement.host.example:8629/AnnouncementServ/announcement/getInfo"));
        assertEquals(ErrorCode.NET_ERR.code + " " + ErrorCode.NET_ERR.msg, results.get(0));
    }
}
