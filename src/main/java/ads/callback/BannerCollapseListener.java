/*
 * A single callback for a collapse banner result, with no data.
 */
package ads.callback;

public interface BannerCollapseListener {
    public void onCollaspBannerResult();
}
