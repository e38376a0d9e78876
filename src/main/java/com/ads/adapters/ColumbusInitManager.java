/*
 * Wraps the Columbus ads SDK for the adapters through a lazily created singleton. initPlatforSDK
 * sets GDPR consent, initializes the SDK and reports success at once. getBiderToken builds the
 * JSON that yields a bidder token, and getRequestPayload joins a bid payload with that token for
 * loading. isMiUIDevice tells whether the device brand is one the server-to-server video adapter
 * will bid for.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;

import org.json.JSONException;
import org.json.JSONObject;

import ad.policy.AdResourceProvider;
import app.bridge.GaidHelper;
import region.RegionInfo;

public class ColumbusInitManager extends AppBaseInitManager {

    private static final String TAGID = "tagid" ;
    private static final String USERID = "userid";
    private static final String MODEL = "model";
    private static final String COUNTRY = "country";
    private static final String BIDTOKEN = "bidToken" ;
    private static final String PAYLOAD = "payload";
    public  static ColumbusInitManager instance;

    private ColumbusInitManager(){
        this.TAG = "ColumbusInitManager ";
    }

    public static ColumbusInitManager getInstance(){
        // Double-checked creation, so concurrent first callers share one instance.
        if(instance == null){
            synchronized (ColumbusInitManager.class) {
                if (instance == null) {
                    instance = new ColumbusInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the tag id, the GAID (empty if absent), the device model and the region to the SDK's
     * token provider. If building the JSON fails, the content stays empty and the returned token
     * is empty.
     */
    public  String getBiderToken(Context ctx,String tagid){
        String content = "";
        JSONObject json = new JSONObject();
        String bidToke = "";
        try {
            String gaid = GaidHelper.getGaid();
            json.put(TAGID, tagid);
            json.put(USERID, TextUtils.isEmpty(gaid)?"":gaid);
            json.put(MODEL, Build.MODEL);
            json.put(COUNTRY, RegionInfo.getInstance().getMiuiRegion());
            content = json.toString();
        }catch (JSONException e){
            log("getBiderToken error " + e);
        }
        log("getBiderToken content:"+ content);
        if(!TextUtils.isEmpty(content)){
            bidToke = BidderTokenProvider.getBidToken(ctx,content);
        }
        log("getBiderToken bidToken:"+ bidToke);
        return bidToke;
    }

    /**
     * Wraps the bid payload and token into one JSON object for the ad's setBid, and returns an
     * empty string on a JSON error.
     */
    public  String getRequestPayload(String payload,String BidToken){
        String result = "";
        JSONObject json = new JSONObject();
        try {
            json.put(PAYLOAD, payload);
            json.put(BIDTOKEN, BidToken);
            result = json.toString();
        }catch (JSONException e){
            log("getBiderToken error " + e);
        }
        return result;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        AdGlobalSdk.setStaging(false);
        boolean isLocationEea = AdResourceProvider.getInstance().isLocationEea(ctx);
        boolean isAllowPersonalAds = AdResourceProvider.getInstance().isAllowPersonalAds(ctx);
        log("isLocationEea:" + isLocationEea + ",isAllowPersonalAds:" + isAllowPersonalAds);

            // Consent follows only the personal-ads setting; the EEA flag is only logged.
            AdGlobalSdk.setGDPRConsent(isAllowPersonalAds);

        AdGlobalSdk.initialize(ctx, FIRSTID, SECONDID);
        // Success is reported as soon as initialize returns, without waiting for any SDK callback.
        OnInitSuccess("");
    }

    public boolean isMiUIDevice(){
        String brand = Build.BRAND;
        // A null brand becomes "unknown", which matches none of the listed brands, so the result
        // is false.
        if(brand != null){
            brand = brand.toLowerCase();
        }else{
            brand = "unknown";
        }
        log("isMiUIDevice brand:" + brand);
        if("xiaomi".equals(brand) || "redmi".equals(brand)  ||  "blackshark".equals(brand) ||"poco".equals(brand) || "meitu".equals(brand)  ){
            return true;
        }
        return false;
    }

}
