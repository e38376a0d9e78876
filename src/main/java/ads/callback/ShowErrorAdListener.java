/*
 * Same members as ErrorAdListener: basic ad callbacks plus onShowAdError for failures at show
 * time.
 */
package ads.callback;

public interface ShowErrorAdListener {

	public void onReceiveAdSuccess();

	public void onReceiveAdFailed(String error);

	public void onShowAd();

	public void onCloseAd();

	public void onClickAd();

	public void onShowAdError(String error);
}
