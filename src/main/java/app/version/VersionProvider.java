/*
 * Lazily creates one shared provider under a lock; every getInstance call takes that lock.
 * createVersionInfo builds a new VersionInfo2 for the fixed version 1.0.6 on each call, so the
 * results are equal in value but are separate objects.
 */
package app.version;

public class VersionProvider {
    private static VersionProvider instance;
    private static final Object LOCK = new Object();

    public static VersionProvider getInstance() {
        Object lock = LOCK;
        synchronized(lock) {
            if (instance == null) {
                instance = new VersionProvider();
            }
        }
        return instance;
    }

    public VersionInfo2 createVersionInfo() {
        int major = 1;
        int minor = 0;
        int micro = 6;
        VersionInfo2 info = new VersionInfo2(major, minor, micro);
        return info;
    }
}
