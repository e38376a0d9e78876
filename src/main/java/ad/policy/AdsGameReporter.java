package ad.policy;

import java.util.HashMap;

import ads.manager.AdsReporter;
import config.GameAdzConfig;

/**
 * Reports the state of the game's own ads (the "NATIVE" game config) to the ad report server.
 */
public class AdsGameReporter {
    private static final AdsGameReporter INSTANCE = new AdsGameReporter();
    /**
     * Every report carries this pid. It changes only through setAdConfig.
     */
    private Object pid = "";
    private GameAdzConfig gameConfig;

    public static AdsGameReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces both values for every later report. A null config makes the reports leave out the
     * slot fields.
     */
    public void setAdConfig(Object pid, GameAdzConfig config) {
        this.pid = pid;
        this.gameConfig = config;
    }

    /** One status of a game ad: its type, click status and error code. */
    public void reportServer(String adType, String clickStatus, String errorCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("adType", adType);
        params.put("clickStatus", clickStatus);
        params.put("errorCode", errorCode);
        // With no config set, adzId and adzType are left out of the report rather than sent as
        // nulls.
        if (gameConfig != null) {
            params.put("adzId", gameConfig.adzId);
            params.put("adzType", gameConfig.adzType);
        }
        AdsReporter.getInstance().reportEventSever(params);
    }
}
