package com.common.route.photopick;

/**
 * Receives a picked photo.
 */
public interface PhotoPickCallBack {
}
