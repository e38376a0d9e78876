package ad.policy;

import android.text.TextUtils;

import java.util.Map;

import ads.manager.AdsFacade;
import config.AdConfig2;
import config.AdzConfig;

/**
 * Looks up the child (virtual id) configs of mediation units in the ad config.
 */
public class BiddingReportManager {
    private static final BiddingReportManager INSTANCE = new BiddingReportManager();

    public static BiddingReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * The virtual id group a MAX network placement reports under: the slot's first platform id
     * group that holds a child config for the placement; "" when none does.
     */
    public String getMaxBiddingReportPid(String networkName, String placement, AdzConfig adzConfig, String adUnitId, boolean isBidding) {
        if (adzConfig == null || TextUtils.isEmpty(placement)) {
            return "";
        }
        // Platforms are checked in config order. A placement held by two groups reports under the
        // earlier group.
        for (config.AdPlatConfig platConfig : adzConfig.adPlatDistribConfigs) {
            String virId = platConfig.adIdVals;
            if (getMaxVirIdsByUnitid(virId, placement) != null) {
                return virId;
            }
        }
        return "";
    }

    /** The child config for a unit id in the virtual id group; null when absent. */
    public AdConfig2 getMaxVirIdsByUnitid(String virId, String unitId) {
        if (TextUtils.isEmpty(virId) || TextUtils.isEmpty(unitId)) {
            return null;
        }
        // A missing group and a missing unit both give null.
        Map<String, AdConfig2> group = AdsFacade.getInstance().getVirIds(virId);
        return group == null ? null : group.get(unitId);
    }

    /**
     * The child placement a LevelPlay network instance reports under: the instance id when the
     * slot's platform of the ad unit holds a child config for it; "" when none does.
     */
    public String getIrsBiddingReportPid(String networkName, String instanceId, AdzConfig adzConfig, String unitId, boolean isBidding) {
        // Returns the instance id itself, where the MAX lookup returns the platform's virtual id
        // group.
        return getIrsChild(adzConfig, instanceId, unitId) == null ? "" : instanceId;
    }

    /** The child config of a LevelPlay child placement of the ad unit, in any slot; null when absent. */
    public AdConfig2 getIrsVirIdsByUnitid(String childPlacementId, String unitId) {
        // Slots are searched in the map's iteration order, and the first match wins.
        for (AdzConfig adzConfig : AdsFacade.getInstance().adzConfigs.values()) {
            AdConfig2 child = getIrsChild(adzConfig, childPlacementId, unitId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The child config of a TradPlus child placement of the unit, in any slot: found as for
     * LevelPlay, in the slot's platform whose ad ids are "appKey,unitId"; null when absent.
     */
    public AdConfig2 getTpVirIdsByUnionId(String childPlacementId, String unitId) {
        return getIrsVirIdsByUnitid(childPlacementId, unitId);
    }

    /** The child config of the instance in the slot's platform whose ad ids are "appKey,unitId". */
    private static AdConfig2 getIrsChild(AdzConfig adzConfig, String instanceId, String unitId) {
        if (adzConfig == null || TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(unitId)) {
            return null;
        }
        for (config.AdPlatConfig platConfig : adzConfig.adPlatDistribConfigs) {
            Map<String, AdConfig2> group = AdsFacade.getInstance().getVirIds(platConfig.adIdVals);
            // Only the platform whose ad ids end in ",unitId" is searched. For example,
            // "key1,unitA" matches unitA, so an instance held under another unit's platform in the
            // same slot is not found.
            if (platConfig.adIdVals.endsWith("," + unitId) && group != null && group.get(instanceId) != null) {
                return group.get(instanceId);
            }
        }
        return null;
    }
}
