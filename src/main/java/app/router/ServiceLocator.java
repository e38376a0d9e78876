/*
 * Stores route service providers by interface type and hands them out on request. One lazily
 * created process-wide instance owns four plain HashMaps: single providers, per-interface maps of
 * multiple providers keyed by simple class name, logger providers and fallback defaults. init runs
 * initProviders once, and initProviders constructs each registrar and calls its register method.
 * Lookups check single providers before logger providers, and getProvider then falls back to the
 * defaults. No method here takes a lock on the maps.
 */
package app.router;

import com.router.exception.RouterAnnotationTypeErrorException;

import app.util4.DevLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import route.RouteService;
import providers.AgeRegistrar;
import providers.FeedbackBanhaoRegistrar;
import providers.FeedbackRegistrar;
import providers.ForceUpdateRegistrar;
import providers.GdprRegistrar;
import providers.PayRegistrar;
import providers.PermissionRegistrar;
import providers.PlatformInfoRegistrar;
import providers.PrivacyRegistrar;
import providers.SensitiveWordRegistrar;
import providers.ServiceRegistrar;
import providers.ShareRegistrar;

/**
 * <p>作为AppRouter结果存储和提供的地方，所有存取ServiceProvider的逻辑都在改类中</p>
 */
public final class ServiceLocator {

    /**
     * 添加的单例Provider在这里
     */
    private final Map<Class<? extends RouteService>, RouteService> singleRouteProviders;

    /**
     * 添加多例Provider在这里
     */
    private final Map<Class<? extends RouteService>, Map<String, RouteService>> multiRouteProviders;

    /**
     * 专门存储日志服务
     */
    private final Map<Class<? extends RouteService>, RouteService> loggerProviders;

    /**
     * Fallback providers, handed out only while no other provider serves the interface.
     */
    private final Map<Class<? extends RouteService>, RouteService> defaultProviders = new HashMap<>();

    /**
     * Guarded by the class lock that the synchronized init takes, so concurrent calls to init run
     * initProviders at most once.
     */
    private static boolean providersInitialized;

    /**
     * volatile, so the unlocked null check in getInstance sees a fully constructed object.
     */
    private static volatile ServiceLocator instance;

    private ServiceLocator() {
        singleRouteProviders = new HashMap<>();
        multiRouteProviders = new HashMap<>();
        loggerProviders = new HashMap<>();
    }

    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    private void log(CharSequence charSequence) {
        DevLogger.debug(ServiceLocator.class.getSimpleName(), charSequence.toString());
    }

    public <I extends RouteService> I getSingleProvider(Class<I> clazz) {
        // Only interface keys are accepted; passing a class throws IllegalArgumentException
        // instead of returning null.
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        // A single provider wins over a logger provider when an interface appears in both maps; a
        // miss in both returns null.
        if (singleRouteProviders.containsKey(clazz)) {
            log("@SingleRoute interface " + clazz.getName() + " get provider successfully: " + singleRouteProviders.get(clazz).getClass().getName() + ".");
            return clazz.cast(singleRouteProviders.get(clazz));
        } else if (loggerProviders.containsKey(clazz)) {
            log("@SingleRoute interface " + clazz.getName() + " get provider successfully: " + loggerProviders.get(clazz).getClass().getName() + ".");
            return clazz.cast(loggerProviders.get(clazz));
        } else {
            log("@SingleRoute interface " + clazz.getName() + " get provider failed.");
            return null;
        }
    }

    /**
     * The provider serving {@code clazz}, else its default, else null.
     */
    public <I extends RouteService> I getProvider(Class<I> clazz) {
        I provider = getSingleProvider(clazz);
        // The default is used only when getSingleProvider returns null. For example, an interface
        // with a registerDefault entry but no register call gets its default. When there is no
        // default either, clazz.cast(null) returns null.
        return provider != null ? provider : clazz.cast(defaultProviders.get(clazz));
    }

    public <I extends RouteService> I getService(Class<I> clazz) {
        return getProvider(clazz);
    }

    public <I extends RouteService> List<I> getProviders(Class<I> clazz) {
        return getMultiProviders(clazz);
    }

    public <I extends RouteService> void register(Class<I> clazz, I provider) {
        addSingleProvider(clazz, provider);
    }

    public <I extends RouteService> void registerDefault(Class<I> clazz, I provider) {
        // A later default for the same interface replaces the earlier one, and unlike the add
        // methods this one makes no interface check.
        defaultProviders.put(clazz, provider);
    }

    public <I extends RouteService> void registerStatistic(Class<I> clazz, I provider) {
        addLoggerProvider(clazz, provider);
    }

    /**
     * Runs the registrars once per process.
     */
    public static synchronized void init() {
        // The flag is set before the registrars run, so if initProviders throws, the flag stays
        // true and a later init does not retry.
        if (!providersInitialized) {
            providersInitialized = true;
            initProviders();
        }
    }

    public <I extends RouteService> List<I> getMultiProviders(Class<I> clazz) {
        List<I> result = new ArrayList<>();
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("@MultiplyRoute interface ").append(clazz.getName()).append(" get providers successfully: ");
        List<String> names = new ArrayList<>();
        // Multi providers take precedence. A logger provider comes back as a one-element list only
        // when the interface has no multi entry, and an interface in neither map gives an empty
        // list.
        if (multiRouteProviders.containsKey(clazz)) {
            Map<String, RouteService> map = multiRouteProviders.get(clazz);
            // An entry that is null or empty returns the empty list before anything is logged.
            if (map == null || map.size() == 0) {
                return result;
            }
            Collection<RouteService> services = map.values();
            // The order follows HashMap iteration over simple class names, not the order of
            // registration.
            for (RouteService service : services) {
                names.add(service.getClass().getName());
                result.add(clazz.cast(service));
            }
        } else if (loggerProviders.containsKey(clazz)) {
            RouteService routeService = loggerProviders.get(clazz);
            names.add(routeService.getClass().getName());
            result.add(clazz.cast(routeService));
        }
        log(sb.append(Arrays.toString(names.toArray())).append("."));
        return result;
    }

    public <I extends RouteService> void addSingleProvider(Class<I> clazz, I provider) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        // A null provider is ignored without error, so it never reaches the duplicate check.
        if (provider == null) {
            return;
        }
        // A second single provider for the same interface throws
        // RouterAnnotationTypeErrorException, and the first one stays registered.
        if (singleRouteProviders.containsKey(clazz)) {
            throw new RouterAnnotationTypeErrorException("@SingleRoute interface " + clazz.getName() + " should only be added once. maybe you should use @MultiplyRoute.");
        } else {
            singleRouteProviders.put(clazz, provider);
        }
        log("@SingleRoute: interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
    }

    public <I extends RouteService> void addMultiProvider(Class<I> clazz, I provider) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (provider == null) {
            return;
        }
        // Providers are keyed by simple class name, so two providers with the same simple name,
        // even from different packages, replace one another.
        String name = provider.getClass().getSimpleName();
        if (multiRouteProviders.containsKey(clazz)) {
            Map<String, RouteService> map = multiRouteProviders.get(clazz);
            // Handles a key mapped to null by storing a fresh map before the provider is added.
            if (map == null) {
                multiRouteProviders.put(clazz, new HashMap<>());
                map = multiRouteProviders.get(clazz);
            }
            map.put(name, provider);
            log("@MultiplyRoute interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
        } else {
            Map<String, RouteService> routeServiceMap = new HashMap<>();
            routeServiceMap.put(name, provider);
            multiRouteProviders.put(clazz, routeServiceMap);
            log("@MultiplyRoute interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
        }
    }

    public <I extends RouteService> void addLoggerProvider(Class<I> clazz, I provider) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be a Interface!");
        }
        if (provider == null) {
            return;
        }
        // A duplicate logger registration throws IllegalArgumentException, which differs from the
        // exception used for single providers.
        if (loggerProviders.containsKey(clazz)) {
            throw new IllegalArgumentException("@Logger interface " + clazz.getName() + " should only be added once.");
        } else {
            loggerProviders.put(clazz, provider);
        }
        log("@Logger interface " + clazz.getName() + " has been Loaded successfully: " + provider.getClass().getName() + ".");
    }

    /**
     * Runs the registrars in this fixed order.
     */
    public static void initProviders(){
        // Any exception thrown by a registrar stops the registrars after it from running.
        new AgeRegistrar().register();
        new GdprRegistrar().register();
        new PrivacyRegistrar().register();
        new PermissionRegistrar().register();
        new ShareRegistrar().register();
        new FeedbackBanhaoRegistrar().register();
        new SensitiveWordRegistrar().register();
        new PayRegistrar().register();
        new PlatformInfoRegistrar().register();
        new ForceUpdateRegistrar().register();
        new ServiceRegistrar().register();
        new FeedbackRegistrar().register();
    }

}
