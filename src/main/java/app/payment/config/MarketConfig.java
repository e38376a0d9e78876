/*
 * Holds process-wide channel configuration as static state: the current app type and a debug
 * switch, both mutable, plus fixed string tables of store package names, channel names, pay
 * channels and extra channels. UserAppHelper reads and replaces appType through getAppTypeName and
 * setAppType, and reads debugEnabled through isDebug. marketPackages and marketChannels each hold
 * 32 entries and pair by index, so index 31 is the last valid slot in both. Several slots in each
 * table are empty strings.
 */
package app.payment.config;

import com.common.common.AppType;

/**
 * 渠道配置
 */

public class MarketConfig {
    /**
     * Not final, so setAppType swaps it for the whole process; getAppTypeName reads its name
     * field, which starts as that of C_GAME_APP.
     */
    public static AppType appType = AppType.C_GAME_APP;
    /**
     * 应用商店包名
     */
    public static final String[] marketPackages = {
            "app.aligame.cn",
            "",
            "com.baidu.appsearch", // 百度手机助手
            "com.aspire.mm",
            "com.egame",
            "com.infinit.wostore.ui", // 沃商店(联通应用商店-->沃商店)
            "com.gionee.aora.market", // 金立
            "com.android.vending", // GP => GP渠道码：google
            "com.hiapk.marketpho",
            "",
            "",
            "com.lenovo.leos.appstore", // 联想市场
            "com.letv.app.appstore", // 乐视市场
            "com.market2345", // 2345手机助手
            "",
            "com.m4399.gamecenter", // 4399游戏盒子 => 渠道码：4399
            "",
            "com.mumayi.market.ui", // 木蚂蚁市场
            "cn.ninegame.gamemanager.yz",
            "com.oppo.market", // oppo商店
            "com.sec.android.app.samsungapps", // 三星商店
            "com.sogou.androidtool", // 搜狗市场
            "com.tencent.android.qqdownloader", // 腾讯应用宝
            "",
            "com.wandoujia.phoenix2", // 豌豆荚
            "",
            "com.yingyonghui.market", // 应用汇
            "com.joinme.maindaemon", // JOINME
            "com.amazon.venezia", // amazon亚马逊
            "",
            "com.taptap", // taptap
            "com.hihonor.appmarket" // 荣耀商店
    };

    /**
     * 渠道名，与marketPackages按下标一一对应
     */
    public static final String[] marketChannels = {
            "",
            "",
            "baidu", // 百度手机助手
            "yidong",
            "tianyi",
            "liantong", // 沃商店
            "jinli", // 金立
            "google", // GP => GP渠道码：google
            "",
            "",
            "",
            "lianxiang", // 联想市场
            "letv", // 乐视市场
            "2345", // 2345手机助手
            "360",
            "4399", // 4399游戏盒子
            "",
            "mumayi", // 木蚂蚁市场
            "",
            "oppo", // oppo商店
            "samsung", // 三星商店
            "sougou", // 搜狗市场
            "tencent", // 腾讯应用宝
            "vivo",
            "wandoujia", // 豌豆荚
            "",
            "yingyonghui", // 应用汇
            "",
            "amazon", // amazon亚马逊
            "",
            "",
            "honor",//荣耀商店
    };
    /**
     * 支付渠道
     */
    public static final String[] payChannels = {
            "oppo",
            "vivo",
            "",
            "360",
            "",
            "",
            "",
            "wandoujia",
            "",
            "",
            "4399",
            "amazon",
            "bilibili",
            "honor",
            "tencent",
            "",
            "tencent_pay"
    };

    /**
     * 额外渠道
     */
    public static final String[] extraChannels = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };
    /**
     * Read by UserAppHelper.isDebug. The store environment checks it on every log call, but the
     * sampling setup reads it only once during init, so a change after init reaches store logging
     * only.
     */
    public static boolean debugEnabled = false;
}
