/*
 * Adapter-free callbacks for load success or failure, show, close and click.
 */
package ads.callback;

public interface BasicAdListener {

	public void onReceiveAdSuccess();

	public void onReceiveAdFailed(String error);

	public void onShowAd();

	public void onCloseAd();
	
	public void onClickAd();
}
