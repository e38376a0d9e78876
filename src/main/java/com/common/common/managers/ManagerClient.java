/*
 * Registry that maps an interface to one shared implementation object. registerManager loads a
 * class by name, builds it with its no-argument constructor, and caches a dynamic proxy for the
 * interface that routes calls through CommonInvocationHandler. On a cache miss, getManager falls
 * back to a class named after the interface with a Test suffix and caches that instance directly,
 * without a proxy. getManager and registerManager both lock on the map.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import app.util4.DevLogger;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@Keep
public class ManagerClient {

    public static final String TAG = "COM-Client";

    private static final Map<Class<?>, Object> managerCache = new HashMap<>();

    public static <T> T getManager(Class<T> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be interface");
        }
        synchronized (managerCache) {
            Object value = managerCache.get(clazz);
            if (value == null) {
                // For interface com.x.Api this tries com.x.ApiTest.
                value = newInstance(clazz.getName() + "Test");
                DevLogger.debug(TAG, clazz.getName() + "的实现类还未注册或者没有被打入");
                if (value != null) {
                    managerCache.put(clazz, value);
                } else {
                    // Thrown when the interface was never registered and no Test class can be
                    // built.
                    throw new IllegalArgumentException(clazz.getName() + " miss Test class");
                }
            }
            return (T) value;
        }
    }

    /**
     * @param className 要初始化的类的名字
     * @return 包含了className类实例的Object，失败时为null
     */
    private static Object newInstance(String className) {
        Object obj = null;
        try {
            Class<?> clazz = Class.forName(className);
            // Needs a public no-argument constructor; a missing class, a missing constructor or a
            // constructor that throws all end in null.
            obj = clazz.getConstructor().newInstance();
            return obj;
        } catch (Exception e) {
            DevLogger.debug(TAG, className + "没有配置 newInstance");
            return null;
        }
    }

    public static <T> void registerManager(Class<T> clazz, String value) {
        DevLogger.debugDefault(value+"正在注册");
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be interface");
        }
        synchronized (managerCache) {
            Object object = newInstance(value);
            if (object != null) {
                Object value1 = Proxy.newProxyInstance(clazz.getClassLoader(),
                        new Class<?>[]{clazz},
                        new CommonInvocationHandler(object));
                // Registering the same interface again replaces the earlier entry.
                managerCache.put(clazz, value1);
                DevLogger.debug(TAG, value+"注册成功");
            } else {
                DevLogger.debug(TAG, value+"没有配置");
            }
        }
    }

    public static <T> void unregisterManager(Class<T> clazz) {
        managerCache.remove(clazz);
    }

}
