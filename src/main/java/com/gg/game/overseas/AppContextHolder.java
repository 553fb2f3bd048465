package com.gg.game.overseas;

import android.content.Context;

/**
 * The application context, set by init; appContext and context hold the same value.
 */
public final class AppContextHolder {
    public static Context appContext;
    public static Context context;

    public static void init(Context applicationContext) {
        appContext = applicationContext;
        context = applicationContext;
    }

    public static Context get() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }
}
