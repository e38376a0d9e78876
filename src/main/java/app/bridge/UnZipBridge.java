package app.bridge;

import callback.BillingPeriodFormatter;
import unzip.UnZipHelper;
import unzip.UnzipCallback;

/**
 * The game's unzip call: the result goes back to the game (90) with the game's mark, code 1 and
 * the folder extracted into, or code 0 and the path given.
 */
public class UnZipBridge {
    public static void unZipPathToPath(String path, String targetPath, String mark) {
        // Returns before the extraction ends; the game learns the outcome only from the 90
        // callback.
        UnZipHelper.getInstance().unzipAsync(path, targetPath, mark, new UnzipCallback() {
            @Override
            public void onSuccess(String id, String outPath) {
                BillingPeriodFormatter.getInstance().onZipExtracted(1, outPath, id);
            }

            @Override
            public void onFailure(String id, String originPath) {
                // Code 0 carries the path the helper hands back instead of an output folder.
                BillingPeriodFormatter.getInstance().onZipExtracted(0, originPath, id);
            }
        });
    }
}
