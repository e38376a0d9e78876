package bidserver;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import auction.AuctionListener;
import bid.BidRequest;
import bid.BidResult;

/**
 * Stand-in for the maker's S2S/BKS bid server, the remote auction that auction.RemoteBidRequester
 * sends a round's bid requests to (its host and protocol are not in the app). It answers after a
 * post to the main looper, so within the round's timeout, with one bid per request that names a
 * placement (its placement id; an OpenRTB request names it in its id value): for the request's
 * platform (its adzTag, the platform id the app keys the round by), at the request's floor when it
 * carries one, else at the price a test gave the placement ({@link #setTestPlacementPrice}), else
 * no bid. An empty placement or {@link #setTestNoBid} gets no bid. A bid carries a bid id and a
 * payload for the SDK to load from and, for OpenRTB, a placeholder markup of the material asked
 * for (1 HTML, 2 native JSON, 3 VAST with a placeholder media file); no win, loss or billing URLs.
 */
public final class BidServer {
    public static final String TAG = "BidServer";
    private static final Map<String, Double> testPrices = new HashMap<>();
    private static boolean testNoBid;
    private static int bids;

    private BidServer() {
    }

    /** Test switch: the price the placement bids at when its request carries no floor (null clears it). */
    public static synchronized void setTestPlacementPrice(String placement, Double price) {
        if (price == null) {
            testPrices.remove(placement);
        } else {
            testPrices.put(placement, price);
        }
    }

    /** Test switch: every later request gets no bid. */
    public static synchronized void setTestNoBid(boolean noBid) {
        testNoBid = noBid;
    }

    public static void auction(final String type, Collection<BidRequest> requests, final double timeoutSeconds,
                               final AuctionListener listener) {
        final List<BidRequest> round = new ArrayList<>(requests);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BidResult> results = new ArrayList<>();
                for (BidRequest request : round) {
                    BidResult result = bid(request);
                    Log.d(TAG, type + " auction (tmax " + timeoutSeconds + "s): " + request.adzTag + " '" + placementOf(request)
                            + "' " + (result == null ? "no bid" : "bids " + result.price));
                    if (result != null) {
                        results.add(result);
                    }
                }
                listener.onAuctionBack(results);
            }
        });
    }

    private static String placementOf(BidRequest request) {
        return request.openRtb == 1 ? request.idVal : request.placementId;
    }

    private static synchronized BidResult bid(BidRequest request) {
        String placement = placementOf(request);
        Double price = request.bidFloor > 0 ? Double.valueOf(request.bidFloor) : testPrices.get(placement);
        if (testNoBid || TextUtils.isEmpty(placement) || price == null) {
            return null;
        }
        BidResult result = new BidResult();
        result.platformId = request.adzTag;
        result.price = price;
        result.bidId = "bid-" + (++bids);
        result.payLoad = result.bidId + "-" + placement;
        if (request.openRtb == 1) {
            result.adm = markup(request.materialType, placement);
        }
        return result;
    }

    private static String markup(int materialType, String placement) {
        if (materialType == 2) {
            return "{\"native\":{\"assets\":[{\"title\":{\"text\":\"" + placement + "\"}}]}}";
        }
        if (materialType == 3) {
            return "<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles><MediaFile>" + mediaFile()
                    + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        }
        return "<div>" + placement + "</div>";
    }

    /** A placeholder media file, written once. */
    private static String mediaFile() {
        File file = new File(System.getProperty("java.io.tmpdir"), "bidserver-placeholder.mp4");
        if (file.length() == 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
            } catch (Exception e) {
                Log.d(TAG, "placeholder media not written: " + e);
            }
        }
        return file.toURI().toString();
    }
}
