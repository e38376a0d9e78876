/*
 * Runs on the UI thread after a finished download and passes the owner task's file name to its
 * callback, when one is set.
 */
package announcement;

public class SuccessRunnable implements Runnable {
    public final ImageDownloadTask owner;

    public SuccessRunnable(ImageDownloadTask imageDownloadTask) {
        this.owner = imageDownloadTask;
    }

    @Override
    public void run() {
        ImageDownloadTask imageDownloadTask = this.owner;
        if (imageDownloadTask.callback != null) {
            this.owner.callback.onSuccess(imageDownloadTask.fileName);
        }
    }
}
