package cluster;

/**
 * Tells which request-optimisation rules (reqOpzRule of a slot) belong to the own mediation's
 * cluster requests, whose shows are counted per slot: 168 (union fail reports) and 666
 * (interstitial/video swap by price).
 */
public class ClusterReqManager {
    private static final ClusterReqManager INSTANCE = new ClusterReqManager();

    public static ClusterReqManager getInstance() {
        return INSTANCE;
    }

    public boolean isClusterReqRule(int reqOpzRule) {
        // Only these two rule values count; any other value, including 0, is not a cluster rule.
        return reqOpzRule == 168 || reqOpzRule == 666;
    }
}
