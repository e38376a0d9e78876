// Stand-in for the MultiDex support library (outside code): a no-op, the JVM needs no secondary dex.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
