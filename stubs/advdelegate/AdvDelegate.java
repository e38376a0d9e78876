package advdelegate;

import android.view.View;

import java.util.List;

import advmodel.IconInfo;

/** Stand-in for the in-house API icon-ad SDK's ad callbacks. */
public interface AdvDelegate {
    void onReceiveIconsSuccess(View view, List<IconInfo> infos);

    void onRecieveSuccess(View view, String msg, boolean result);

    void onDisplayed(View view);

    void onRecieveFailed(View view, String error);

    void onShowIconView(String adId, boolean onlineInstall);

    void onClickIconView(String adId, boolean onlineInstall);

    void onCompleted(View view);

    void onSpreadPrepareClosed();

    void onClosedAd(View view);

    void onClicked(View view);
}
