package ads.player;

import android.view.View;

/**
 * Declares one callback that receives a raw ViewableAd and the View it was attached to.
 */
public interface ViewableAdListener {
    public void onViewAttached(ViewableAd videoView, View view);
}
