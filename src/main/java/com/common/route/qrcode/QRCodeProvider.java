/*
 * Declares QR code creation as a RouteService; one method returns a String, the other a Bitmap.
 */
package com.common.route.qrcode;

import android.graphics.Bitmap;
import route.RouteService;

/**
 * QR codes.
 */
public interface QRCodeProvider extends RouteService {
    String getPathQRCode(String content, int size, int scale);
    Bitmap Create2DCode(String content, int size);
}
