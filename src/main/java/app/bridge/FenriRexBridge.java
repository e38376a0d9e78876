/*
 * Passes each cloud-save request straight to FenriRexHelper and relays the asynchronous callback
 * to the BillingPeriodFormatter singleton, keeping state, message and key in the same order; a
 * pull also relays the content it read.
 */
package app.bridge;

import app.fenrirex.FenriRexHelper;
import callback.BillingPeriodFormatter;

/**
 * The game's cloud-save calls: each result goes back to the game (upload 49, pull 50, delete 51).
 */
public class FenriRexBridge {
    public static void uploadFenriRex(String dataKey, String data) {
        FenriRexHelper.uploadFenriRex(dataKey, data, (state, message, key) ->
                BillingPeriodFormatter.getInstance().onFenriRexUploaded(state, message, key));
    }

    public static void pullFenriRex(String dataKey) {
        FenriRexHelper.queryFenriRex(dataKey, (state, message, key, content) ->
                BillingPeriodFormatter.getInstance().onFenriRexPulled(state, message, key, content));
    }

    public static void deleteFenriRex(String dataKeys) {
        // The keys travel as one string, and the result carries one keys value rather than one per
        // key.
        FenriRexHelper.deleteFenriRex(dataKeys, (state, message, keys) ->
                BillingPeriodFormatter.getInstance().onFenriRexDeleted(state, message, keys));
    }
}
