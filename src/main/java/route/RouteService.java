package route;

/**
 * Marker of a service interface that {@link app.router.ServiceLocator} hands out by its type.
 */
public interface RouteService {
}
