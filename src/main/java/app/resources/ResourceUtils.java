package app.resources;

import app.payment.config.UserAppHelper;

import android.content.Context;
import android.content.res.Resources;

import app.util4.DevLogger;

import java.lang.reflect.Field;

public class ResourceUtils {
    /**
     * Stays empty until initResources runs with an application available, and serves as the
     * default package in getResourceId.
     */
    private static String packageName = "";

    private static Resources resources;

    public static int getIdByName(String className, String name) {
        String packageName = UserAppHelper.getApplication().getPackageName();
        Class r = null;
        int id = -1;
        try {
            Class[] cs = Class.forName(packageName + ".R").getClasses();
            for (int i = 0; i < cs.length; i++) {
                // Nested class names look like pkg.R$string, so the part after the dollar sign is
                // compared with className.
                if (cs[i].getName().split("\\$")[1].equals(className)) {
                    r = cs[i];
                    break;
                }
            }
            if (r != null) {
                Field field = r.getField(name);
                // Reads the static int field, and the ID stays -1 when the class or field is
                // missing or reflection fails.
                id = field.getInt(r);
            }
        } catch (Exception e) {
            DevLogger.debug("COM-CtUrlHelper", "getIdByName error:" + e.getLocalizedMessage());
        }
        return id;
    }

    /**
     * Looks up a string resource by name. If the context is null, the
     * application context is used. Returns an empty string when not found.
     */
    public static String getString3(Context context, String res) {
        String result = null;
        int stringId = getResourceId("res://string/" + res);
        // Zero means unresolved, so no lookup is made and an empty string is returned.
        if (stringId > 0) {
            if (context == null) {
                context = UserAppHelper.getApplication();
            }
            result = context.getResources().getString(stringId);
        }
        return result == null ? "" : result;
    }

    /**
     * Resolves a resource ID from a reference of the form
     * res://[package:]type/name. Returns 0 if it cannot be resolved.
     */
    public static int getResourceId(String res) {
        int result = 0;
        if (res != null && res.length() != 0) {
            res = res.trim();
            if (res != null && res.length() != 0) {
                if (resources == null) {
                    initResources();
                }
                // While no application is available, resources stays null, so each call retries
                // initialization and returns 0.
                if (resources == null) {
                    return result;
                } else {
                    if (res.startsWith("res://")) {
                        String resIdString = res.substring(6);
                        int f = resIdString.indexOf(':');
                        // An explicit package only applies to this lookup.
                        String pkg = packageName;
                        if (f > 0) {
                            pkg = resIdString.substring(0, f);
                            resIdString = resIdString.substring(f + 1);
                        }
                        f = resIdString.indexOf('/');
                        String defType = null;
                        // Without a slash the type stays null and the whole remainder is the name.
                        if (f > 0) {
                            defType = resIdString.substring(0, f);
                            resIdString = resIdString.substring(f + 1);
                        }
                        result = resources.getIdentifier(resIdString, defType, pkg);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Caches the application's resources and package name.
     */
    public static void initResources() {
        if (resources == null) {
            if (UserAppHelper.getApplication() != null) {
                resources = UserAppHelper.getApplication().getResources();
                packageName = UserAppHelper.getApplication().getPackageName();
            }
        }
    }

}
