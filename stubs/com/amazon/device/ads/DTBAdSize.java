package com.amazon.device.ads;

/** Stand-in for the APS slot size; a slot is named by its UUID. */
public class DTBAdSize {
    final String slotUUID;

    DTBAdSize(String slotUUID) {
        this.slotUUID = slotUUID;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(slotUUID);
        }
    }
}
