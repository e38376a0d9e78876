package policy;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * Keeps the user's highest seen eCPM per ad type, the value the user's value group is judged by.
 */
public class UserValueGroupManager {
    private static final UserValueGroupManager INSTANCE = new UserValueGroupManager();
    private static final String KEY = "user_value_ecpm_";

    public static UserValueGroupManager getInstance() {
        return INSTANCE;
    }

    public void saveEcpmValue(int adzType, double ecpm) {
        double old = getEcpmValue(adzType);
        // The value only rises: 1.5 then 0.8 keeps 1.5, and a value of 0 or below is never stored.
        if (ecpm > old) {
            SharedPreferencesUtil.getInstance().setString(KEY + adzType, String.valueOf(ecpm));
        }
    }

    public double getEcpmValue(int adzType) {
        try {
            return Double.parseDouble(SharedPreferencesUtil.getInstance().getString(KEY + adzType, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
