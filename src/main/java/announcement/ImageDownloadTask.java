/*
 * Downloads one image, run through TaskExecutor as a NamedTask, and stores it as a PNG in the
 * app's external files dir under the name AnnouncementApi.loadImage checks on later calls. The
 * result reaches the callback on the Activity's UI thread. Success goes through SuccessRunnable,
 * and an IOException goes through an inline Runnable with code "-1".
 */
package announcement;

import android.app.Activity;
import android.content.Context;

import app.util4.DevLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.threadpool.NamedTask;

public class ImageDownloadTask extends NamedTask {
    /**
     * The fields are public final because SuccessRunnable reads callback and fileName from its
     * owner task.
     */
    public final String url;
    public final Context context;
    public final String fileName;
    public final long startTime;
    public final ResultCallback callback;
    /**
     * This value is used only as the failure message; AnnouncementApi supplies the image name
     * here.
     */
    public final String errorMessage;

    public ImageDownloadTask(String taskName, String url, Context context, String fileName, long startTime, ResultCallback resultCallback, String errorMessage) {
        super(taskName);
        this.url = url;
        this.context = context;
        this.fileName = fileName;
        this.startTime = startTime;
        this.callback = resultCallback;
        this.errorMessage = errorMessage;
    }

    @Override
    public void execute() {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        File imgFile = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            // Only the connect phase is bounded, to 5 seconds; no read timeout is set here.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            inputStream = connection.getInputStream();
            if (connection.getResponseCode() == 200) {
                File dir = this.context.getExternalFilesDir(null);
                imgFile = new File(dir, this.fileName + ".png");
                outputStream = new FileOutputStream(imgFile);
                // Copies in 1 KB chunks until read returns -1 at the end of the stream, writing
                // only the bytes actually read.
                byte[] buffer = new byte[1024];
                while (true) {
                    int readBytes = inputStream.read(buffer);
                    if (readBytes == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, readBytes);
                }
                DevLogger.debug("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - this.startTime));
                ((Activity) this.context).runOnUiThread(new SuccessRunnable(this));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes a partly written file so that a later loadImage call does not treat it as
            // cached.
            if (imgFile != null) {
                imgFile.delete();
            }
            ((Activity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The concatenation turns a null errorMessage into the text "null".
                        callback.onFailed("-1", "" + errorMessage);
                    }
                }
            });
        } finally {
            // Both streams are closed even after a failure, and a close error is only printed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
