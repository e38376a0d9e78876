/*
 * Static entry points for attribution, each forwarding to the single UattConfigAgent. Call
 * setSupported before start, because the agent reads that switch about 15 seconds after start to
 * decide whether to fetch. Callbacks registered before a delivery receive its result.
 */
package app.ellevel;

/**
 * ゲーム全ID帰属処理の外部呼び出しポイントクラス
 * UattConfigFacade class
 *
 */
public class UattConfigFacade {

    /**
     * 帰属データ取得タスク開始
     */
    public static void start() {
        UattConfigAgent.getInstance().checkCacheAndStart();
    }

    /**
     * 帰属データ取得後のコールバック登録
     *
     * @param callback コールバック
     */
    public static void registerCallback(ConfigCallback callback) {
        UattConfigAgent.getInstance().registerCallback(callback);
    }

    /**
     * 帰属データ取得
     *
     * @return 帰属データ(JSON String形式のオブジェクト)
     */
    public static String getConfig() {
        return UattConfigAgent.getInstance().getUattConfig();
    }

    /**
     * 帰属機能設定（リモート構成に対するローカルのシステム設定）
     *
     * @param supportUattSetByCP true帰属を使用する
     */
    public static void setSupported(boolean supportUattSetByCP) {
        UattConfigAgent.getInstance().setSupportUatt(supportUattSetByCP);
    }

}
