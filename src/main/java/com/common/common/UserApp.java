package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The Application base of the game shell: keeps the running instance and starts the framework.
 */
public class UserApp extends Application {
    private static UserApp instance;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isRestored() {
        return false;
    }

    /**
     * Opens {@code to} from {@code from}, with {@code extras} when given, and closes {@code from} when
     * {@code finishFrom} is set.
     */
    public static void startActivity(Activity from, Class<?> to, boolean finishFrom, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        if (finishFrom) {
            from.finish();
        }
    }
}
