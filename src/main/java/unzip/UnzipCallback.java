/*
 * Extraction result keyed by caller id: output path on success, source path on failure.
 */
package unzip;

public interface UnzipCallback {
    void onSuccess(String id, String path);

    void onFailure(String id, String originPath);
}
