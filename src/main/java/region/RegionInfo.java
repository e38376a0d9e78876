package region;

import java.lang.reflect.Method;

/**
 * The device's region as MIUI sets it (system property ro.miui.region); empty on other systems.
 */
public class RegionInfo {
    private static final RegionInfo INSTANCE = new RegionInfo();

    public static RegionInfo getInstance() {
        return INSTANCE;
    }

    public String getMiuiRegion() {
        try {
            // SystemProperties is a hidden API, reached by reflection; any failure, or a non-MIUI
            // system, gives "".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "ro.miui.region", "");
        } catch (Exception e) {
            return "";
        }
    }
}
