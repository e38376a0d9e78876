package com.tradplus.ads.base.bean;

import com.tradplus.ads.base.network.response.ConfigResponse;

/** Stand-in for the TradPlus SDK's info on a filled ad: the network that filled it and its ecpm (per mille). */
public class TPAdInfo {
    public String adSourceName;
    public String adSourceId;
    public String adNetworkId;
    public String ecpm;
    public String ecpmPrecision;
    public boolean isBiddingNetwork;
    public int networkType;
    public ConfigResponse.WaterfallBean.ConfigBean configBean;
}
