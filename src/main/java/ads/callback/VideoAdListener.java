/*
 * Video events with no adapter argument: load failure with a reason, loaded, started, completed,
 * rewarded with an item string, clicked and closed.
 */
package ads.callback;

public interface VideoAdListener {
	public void onVideoAdFailedToLoad(String reason);

	public void onVideoAdLoaded();

	public void onVideoCompleted();// 播放结束

	public void onVideoAdClosed();

	public void onVideoAdClick();

	public void onVideoStarted();// 视频开始播放

	public void onVideoRewarded(String item);
}
