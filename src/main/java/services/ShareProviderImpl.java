package services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.route.share.ShareProvider;

import java.io.File;

import app.payment.config.UserAppHelper;
import app.util4.DevLogger;

/**
 * Shares the app through the system chooser: the text, with the image when one is given.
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
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content);
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        Context context = UserAppHelper.getApplication();
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    @Override
    public void shareApp(int shareType, String title, String content, String imagePath, String[] imagePaths, int extra) {
        shareApp(shareType, title, content, imagePath, imagePaths);
    }
}
