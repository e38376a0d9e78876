package com.amazon.device.ads;

/** Stand-in for the APS bid answer: the slot's price point and a bid id naming the slot. */
public class DTBAdResponse {
    final String slotUUID;
    final String pricePoint;

    DTBAdResponse(String slotUUID, String pricePoint) {
        this.slotUUID = slotUUID;
        this.pricePoint = pricePoint;
    }

    public String getCrid() {
        return "crid-" + slotUUID;
    }
}
