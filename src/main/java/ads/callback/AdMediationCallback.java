/*
 * Callbacks for a mediation cluster. It asks for a map of other adapters' prices keyed by string,
 * and reports load success, load failure with an error text, and close for a ClusterConfig, plus a
 * video state change.
 */
package ads.callback;

import cluster.ClusterConfig;

import com.ads.adapters.AdBaseAdapter;

import java.util.HashMap;

public interface AdMediationCallback {

    HashMap<String, Double> getOtherSecondPriceMap(ClusterConfig clusterConfig, AdBaseAdapter currentAdapter);

    void onAdLoadSuccess(ClusterConfig clusterConfig);

    void onAdLoadFail(String error, ClusterConfig clusterConfig);

    void onAdClose(ClusterConfig clusterConfig);

    void onVideoStateCallBack();
}
