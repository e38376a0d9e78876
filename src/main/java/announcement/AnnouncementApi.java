/*
 * Builds the announcement lookup request and keeps a local cache of announcement images.
 * fetchAnnouncements fills the request from app settings and hands it to NetRequests.post.
 * loadImage names the file with getImgName and answers at once when that PNG already exists.
 * Otherwise it queues an ImageDownloadTask that writes the file and reports back on the UI thread.
 */
package announcement;

import app.payment.config.PayConstantReader;
import app.payment.config.UserAppHelper;

import android.app.Activity;
import android.content.Context;

import com.common.common.AppType;
import com.common.common.announcement.net.AnnouncementGetInfoRequest;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.LocaleUtils;
import com.google.gson.reflect.TypeToken;

import app.util4.AppIdentity;
import app.util4.ChannelUtil;
import app.util4.DevLogger;
import app.util4.VersionProvider;
import codec.StringDecoder;
import app.threadpool.TaskExecutor;

import java.io.File;

public class AnnouncementApi {
    private static final String imagePathPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static String tag = "AnnouncementNetUtil";

    public static void fetchAnnouncements(Context context, ResultCallback<AnnouncementGetInfoResponse> callback) {
        AnnouncementGetInfoRequest request = new AnnouncementGetInfoRequest();
        // State 1 is sent when IsBuildTest is set, with false as the default, and 2 otherwise.
        if (PayConstantReader.getBoolean("IsBuildTest", false)) {
            request.setAnnouncementState(1);
        } else {
            request.setAnnouncementState(2);
        }
        String storedGroup = ChannelUtil.getInstance().getStoredGroup();
        request.setChannelCode(storedGroup);
        request.setCtime(System.currentTimeMillis());
        // SDK builds send AppIdentity's secondary value as the aid, and other app types send the
        // pay channel.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            request.setAid(AppIdentity.getSecondaryValue(UserAppHelper.getApplication()));
        } else {
            request.setAid(UserAppHelper.getPayChannel());
        }
        request.setLanguageCode(LocaleUtils.getInstance().getLanguageTag(UserAppHelper.getApplication()));
        request.setVersionNo(VersionProvider.getInstance().getVersionNo(context));
        // The TypeToken keeps the full generic response type, so NetRequests can parse the
        // decrypted JSON into AnnouncementGetInfoResponse.
        NetRequests.post(request, "https://announcement.host.example:8629", "/AnnouncementServ/announcement/getInfo", new TypeToken<AnnouncementGetInfoResponse>() {
        }.getType(), "", "", callback);
    }

    // Takes the last path segment and strips its extension
    public static String getImgName(String imageUrl, String imgName) {
        logDebug("getImgName---path:" + imageUrl);
        // Only a URL with a slash is parsed; otherwise imgName comes back unchanged. For example,
        // ".../banner.jpg" gives "banner" and ".../pic.v2.webp" gives "pic". ".../.hidden" stays
        // ".hidden" because a dot at index 0 is kept.
        if (imageUrl.contains("/")) {
            String[] split = imageUrl.split("/");
            if (split != null && split.length > 0) {
                String tmpImgName = split[split.length - 1];
                if (tmpImgName.contains(".jpg") || tmpImgName.contains(".png")) {
                    tmpImgName = tmpImgName.replace(".jpg", "").replace(".png", "");
                } else if (tmpImgName.contains(".")) {
                    int indexOf = tmpImgName.indexOf(".");
                    if (indexOf > 0) {
                        tmpImgName = tmpImgName.substring(0, indexOf);
                    }
                }
                imgName = tmpImgName;
            }
        }
        logDebug("getImgName---result:" + imgName);
        return imgName;
    }

    public static void loadImage(final Context context, final String imageUrl, String imgName, final ResultCallback<String> callback) {
        final String url = imagePathPrefix + imageUrl;
        final long startTime = System.currentTimeMillis();
        final String fileName = getImgName(url, imgName);
        File dir = context.getExternalFilesDir(null);
        // The cached file is the derived name plus ".png" in the external files dir, the same path
        // ImageDownloadTask writes, so a finished download is reused on later calls.
        String targetImg = fileName + ".png";
        File imgFile = new File(dir, targetImg);
        if (imgFile.exists()) {
            DevLogger.debug("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - startTime));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(fileName);
                    }
                }
            });
            return;
        }
        // imgName becomes the task's errorMessage, which is the text a failed download reports.
        TaskExecutor.executeBounded(new ImageDownloadTask("announcement-AnnouncementNetUtil", url, context, fileName, startTime, callback, imgName));
    }

    private static void logDebug(String log) {
        DevLogger.debug(tag, tag + "---" + log);
    }
}
