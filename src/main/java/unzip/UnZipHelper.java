/*
 * Lazily created singleton that runs one extraction as a background task. unzipAsync checks the
 * source path and picks asset or file extraction by its prefix. It then reports either the output
 * directory or the source path through the callback, together with the caller's id.
 */
package unzip;

import android.text.TextUtils;

import com.common.common.zipfile.UnZipException;

import app.threadpool.NamedTask;
import app.threadpool.TaskExecutor;

public class UnZipHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile UnZipHelper unZipHelper;

    private UnZipHelper() {
    }

    public static UnZipHelper getInstance() {
        if (unZipHelper == null) {
            synchronized (UnZipHelper.class) {
                if (unZipHelper == null) {
                    unZipHelper = new UnZipHelper();
                }
            }
        }
        return unZipHelper;
    }


    public void unzipAsync(String absolutePath, String targetPath, String id, UnzipCallback callback) {
        TaskExecutor.executeBounded(new NamedTask("UnZipHelper") {
            @Override
            public void execute() {

                try {
                    if (!TextUtils.isEmpty(absolutePath)) {
                        // A path such as "@assets/x.zip" is read from app assets; any other path
                        // is treated as a file on disk.
                        String outPutPath = absolutePath.startsWith("@assets/") ?
                                ZipUtils.unzipFromAssets(absolutePath, targetPath) : ZipUtils.unzipFile(absolutePath, targetPath);
                        callback.onSuccess(id, outPutPath);
                    } else {
                        // Both failure branches run on the executor thread, as does onSuccess, so
                        // callbacks must not assume the caller's thread.
                        callback.onFailure(id, absolutePath);
                    }

                } catch (UnZipException e) {
                    e.printStackTrace();
                    callback.onFailure(id, absolutePath);
                }
            }
        });

    }
}
