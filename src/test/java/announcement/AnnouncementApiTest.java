/*
 * Exercises the announcement API under Robolectric when the network fails: a fetch that must send
 * a logged Volley POST and then end in the network error callback, and an image download whose
 * connection drops partway through the body. Both callbacks write their outcome into a list. The
 * shared runMainLooperUntil helper idles the main looper until the expected number of outcomes has
 * arrived.
 */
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

import android.app.Activity;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The announcement fetch. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementApiTest {

    @Test
    public void fetchGoesOutAndEndsInTheNetworkErrorCallback() throws Exception {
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

        // Callbacks are delivered on the main looper, which Robolectric advances only when idled,
        // so the test waits here instead of asserting at once.
        runMainLooperUntil(() -> !results.isEmpty());

        // The Volley log line shows the POST really went out to the configured host before it
        // failed.
        assertTrue(logged("Volley", "POST https://announcement.host.example:8629/AnnouncementServ/announcement/getInfo"));
        assertEquals(ErrorCode.NET_ERR.code + " " + ErrorCode.NET_ERR.msg, results.get(0));
    }

    @Test
    public void anImageCutOffMidwayIsNotKeptAsDownloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        ResultCallback<String> callback = new ResultCallback<String>() {
            @Override
            public void onFailed(String code, String message) {
                results.add("failed " + code);
            }

            @Override
            public void onSuccess(String result) {
                results.add("success " + result);
            }
        };
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        // Closing the socket at the end of the try makes accept throw, and that ends the serve
        // thread.
        try (ServerSocket server = new ServerSocket(0)) {
            // Each download gets the headers and one chunk of the image, then the connection drops.
            Thread serve = new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        // A single read takes in the request so the response can follow; what it
                        // holds is ignored.
                        socket.getInputStream().read(new byte[4096]);
                        OutputStream out = socket.getOutputStream();
                        // The chunked body announces and sends one 4-byte chunk but never the
                        // closing zero-length chunk, so the client sees a cut-off body when the
                        // socket closes.
                        out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nPNG.\r\n"
                                .getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    } catch (Exception closed) {
                        return;
                    }
                }
            });
            serve.start();
            String url = "http://localhost:" + server.getLocalPort() + "/banner.png";

            AnnouncementApi.loadImage(activity, url, "banner", callback);
            runMainLooperUntil(() -> results.size() == 1);
            // A second load with the same url and name must fail again rather than succeed from a
            // partial file kept by the first attempt.
            AnnouncementApi.loadImage(activity, url, "banner", callback);
            runMainLooperUntil(() -> results.size() == 2);
        }

        // Both attempts fail with code -1, and neither reports success.
        assertEquals("[failed -1, failed -1]", results.toString());
    }
}
