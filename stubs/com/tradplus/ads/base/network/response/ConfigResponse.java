package com.tradplus.ads.base.network.response;

/** Stand-in for the TradPlus SDK's waterfall config: only the network ids of one waterfall entry. */
public class ConfigResponse {
    public static class WaterfallBean {
        public static class ConfigBean {
            String unitId;
            String placementId;
            String slotId;

            public String getUnitId() {
                return unitId;
            }

            public String getPlacementId() {
                return placementId;
            }

            public String getSlot_id() {
                return slotId;
            }
        }
    }
}
