/*
 * Creates QR codes through the provider from the service locator, either as a saved file path or
 * as a Bitmap.
 */
package app.bridge;

import android.graphics.Bitmap;

import com.common.route.qrcode.QRCodeProvider;

import app.router.ServiceLocator;

public class QRCodeHelper {
    public static String getQRCodePath(String content, int size, int scale) {
        QRCodeProvider provider =
                ServiceLocator.getInstance().getProvider(QRCodeProvider.class);
        return provider != null ? provider.getPathQRCode(content, size, scale) : "";
    }

    public static Bitmap createQRCode(String content, int size) {
        QRCodeProvider provider =
                ServiceLocator.getInstance().getProvider(QRCodeProvider.class);
        // Returns a null Bitmap without a provider, while getQRCodePath returns an empty string in
        // that case.
        return provider != null ? provider.Create2DCode(content, size) : null;
    }
}
