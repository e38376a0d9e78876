/*
 * Same callbacks as the basic listeners, plus onShowAdError for a failure at show time with an
 * error text.
 */
package ads.callback;

public interface ErrorAdListener {

	public void onReceiveAdSuccess();

	public void onReceiveAdFailed(String error);

	public void onShowAd();

	public void onCloseAd();

	public void onClickAd();

	public void onShowAdError(String error);

}
