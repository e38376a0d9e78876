/*
 * Plain holder pairing two public, mutable boolean flags that the constructor sets together.
 */
package app.remoteconfig;

public class ConfigFlags {

    public boolean enabled;
    public boolean fromCache;

    public ConfigFlags(boolean enabled, boolean fromCache) {
        this.enabled = enabled;
        this.fromCache = fromCache;
    }
}
