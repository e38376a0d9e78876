package com.common.route.photopick;

import android.app.Activity;
import route.RouteService;

/**
 * Picks a photo from the camera or the album.
 */
public interface PhotoPickProvider extends RouteService {
    void pickPicFromCamera(Activity activity, boolean crop, PhotoPickCallBack callBack);
    void pickPicFromAlbum(Activity activity, boolean crop, PhotoPickCallBack callBack);
    /**
     * Register before picking, and unregister once the activity is done with it.
     */
    void registerPickLauncher(Activity activity);
    void unregisterPickLauncher(Activity activity);
}
