/*
 * Detects a new install or update by comparing the package's lastUpdateTime with the time saved in
 * SpStorage by the previous check. When the package time is newer, it queues an "install" event
 * and returns true. It then saves the package time.
 */
package com.gg.game.overseas.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.SpStorage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用重新安装或更新检测工具
 */
public class InstallChecker {

    private Context context;
    private static final String LAST_UPDATE_TIME_KEY = "last_install_or_update_time";

    private SpStorage storage;

    public InstallChecker(Context context) {
        this.context = context;
    }


    public boolean checkAppInstalledOrUpdated() {
        if (context == null)
            return false;

        storage = new SpStorage(context);

        boolean installedOrUpdated = false;
        // This is 0 when nothing is saved, so the first check on a device reports true for any
        // positive package time.
        long lastUpdateTime = storage.getLong(LAST_UPDATE_TIME_KEY, 0L);

        try {
            // The package's lastUpdateTime equals the install time on first install.
            long packageUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            // The comparison is strictly greater, so a second check without a reinstall sees equal
            // times and returns false.
            if (packageUpdateTime > lastUpdateTime) {
                installedOrUpdated = true;
            }
            if (installedOrUpdated) {
                AnalyticsReporter.getInstance().trackEvent("install", GGDataSupport.getGameId(context));
                Logger.log("应用安装时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(packageUpdateTime)));
            }
            // The time is saved whether or not it changed, so only the first check after each
            // install or update returns true.
            storage.putLong(LAST_UPDATE_TIME_KEY, packageUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installedOrUpdated;
    }
}
