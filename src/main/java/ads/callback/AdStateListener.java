/*
 * Load success or failure, show, close and click callbacks that carry no adapter.
 */
package ads.callback;

public interface AdStateListener {

	public void onReceiveAdSuccess();

	public void onReceiveAdFailed(String error);

	public void onShowAd();

	public void onCloseAd();

	public void onClickAd();
}
