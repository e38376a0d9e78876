/*
 * Registers platform id 872 as a fast-app platform: isFastApp reports true and getPLAT_IDS returns
 * the shared id array itself.
 */
package com.ads.adapters;

import android.app.Application;

//sdk初始化适配器
//fastsdk不需要初始化，所以initAdsSdk为空实现
public class FastAppSdkAdapter extends AdsAppManager {
    public static final int[] PLAT_IDS ={872} ;

    @Override
    public void initAdsSdk(Application mApplication, String keys){
    }

    @Override
    public boolean isFastApp(){
        return true;
    }

    //返回适配器对应的平台id
    @Override
    public int[] getPLAT_IDS(){
        return PLAT_IDS;
    }
}
