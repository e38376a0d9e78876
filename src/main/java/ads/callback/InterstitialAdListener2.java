/*
 * Load success or failure, show, close and click callbacks for interstitials, with no adapter
 * argument.
 */
package ads.callback;

public interface InterstitialAdListener2 {

	public void onReceiveAdSuccess();

	public void onReceiveAdFailed(String error);

	public void onShowAd();

	public void onCloseAd();

	public void onClickAd();
}
