/*
 * Supplies a Context, an enabled flag and a two-string log call.
 */
package app.kvstore;

import android.content.Context;

public interface AppEnv {

    Context getContext();

    boolean isEnabled();

    void log(String s, String s1);
}
