/*
 * Builds a system share chooser from text and image files. Image paths are picked, filtered to
 * existing files and turned into content URIs of the authority package name plus ".fileprovider";
 * the number of usable images then decides the send action, MIME type and stream extra. The
 * chooser is started from the application context.
 */
package services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.common.route.share.ShareProvider;

import java.io.File;
import java.util.ArrayList;

import app.payment.config.UserAppHelper;
import app.util4.DevLogger;

/**
 * Shares the app through the system chooser: the text, with the image when one is given, or with
 * every image of imagePaths when several are given. Images go out as content URIs of the app's
 * FileProvider (the manifest's provider, paths in res/xml/share_paths.xml).
 */
public class ShareProviderImpl implements ShareProvider {
    private static final String TAG = "COM-ShareProvider";

    @Override
    public void init() {
        DevLogger.debug(TAG, "init");
    }

    @Override
    public void shareApp(int shareType, String title, String content, String imagePath, String[] imagePaths) {
        DevLogger.debug(TAG, "shareApp type " + shareType);
        Context context = UserAppHelper.getApplication();
        ArrayList<Uri> images = new ArrayList<>();
        // imagePaths is used only when it has two or more entries; otherwise just imagePath is
        // tried, so a one-element imagePaths goes unused.
        for (String path : imagePaths != null && imagePaths.length > 1 ? imagePaths : new String[]{imagePath}) {
            // Empty or missing paths are skipped; if none remain the share is text only.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                images.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
            }
        }
        // Three paths with one missing file give two URIs and ACTION_SEND_MULTIPLE; one surviving
        // file gives ACTION_SEND.
        Intent send = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content);
        if (images.isEmpty()) {
            send.setType("text/plain");
        } else {
            send.setType("image/*");
            // The read grant lets the receiving app open the content URIs.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (images.size() > 1) {
                send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
            } else {
                send.putExtra(Intent.EXTRA_STREAM, images.get(0));
            }
        }
        Intent chooser = Intent.createChooser(send, title);
        // A new task is required because the chooser is started from the application context, not
        // an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    @Override
    public void shareApp(int shareType, String title, String content, String imagePath, String[] imagePaths, int extra) {
        // The extra argument is not used.
        shareApp(shareType, title, content, imagePath, imagePaths);
    }
}
