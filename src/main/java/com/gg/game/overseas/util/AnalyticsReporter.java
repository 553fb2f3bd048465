/*
 * Builds a JSON payload of device and app details, registers it with the dot-log service, and
 * sends event reports based on it. reportAppInfo runs as a TaskQueue task: it waits for the
 * getGoogleAId callback, builds the payload, stores it in a field, and after a successful init
 * runs the install check and uploads any saved crash log. trackEvent, trackShare and
 * trackEventWithParams each queue a task. That task copies the stored payload through
 * getLastPayload, adds the event fields and sends the result with the report API under "sdk_" plus
 * the game id. Until a payload is stored, those reports carry only their event fields.
 */
package com.gg.game.overseas.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.GGDataSupport;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.ServiceManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReporter {
    private static AnalyticsReporter instance;

    public static AnalyticsReporter getInstance(){
        if(instance == null){
            instance = new AnalyticsReporter();
        }
        return instance;
    }

    /**
     * Payload from the latest reportAppInfo. Every report method and CrashHandler read it through
     * getLastPayload, and each reportAppInfo call replaces it.
     */
    private JSONObject payload;

    /**
     * Nothing is gathered until TaskQueue runs this task, and the payload is built only inside the
     * googleAdId callback.
     */
    public void reportAppInfo(final Context context){
        TaskQueue.getInstance().enqueue(new TaskQueue.Task() {
            @Override
            public void run() {
                GGDataSupport.getGoogleAId(context, new GGDataSupport.OnGoogleAdIdCallback() {
                    @Override
                    public void onGoogleAdIdCallback(String googleAdId) {
                        // Fields are put one at a time, so a JSONException stops the remaining
                        // puts, but whatever was added before it is still stored and sent.
                        JSONObject payload = new JSONObject();
                        try {
                            payload.put("game_id", "sdk_" + GGDataSupport.getGameId(context));
                            payload.put("app_id", GGDataSupport.getAppId(context));
                            payload.put("package_name",context.getPackageName());
                            payload.put("channel_id", GGDataSupport.getChannelId());
                            payload.put("android_id",GGDataSupport.getAndroidId(context));
                            payload.put("google_aid",googleAdId);
                            payload.put("language",GGDataSupport.getLanguage(context));
                            payload.put("os_type", GGDataSupport.getOsType());
                            payload.put("os_version", GGDataSupport.getOsVersion());
                            PackageManager pm = context.getPackageManager();
                            try {
                                // If the package lookup fails, only the two version fields are
                                // missing; the device fields below are still added.
                                PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
                                payload.put("app_version", info.versionName);
                                // Below API 28 (P) the int versionCode is used, and from P on
                                // getLongVersionCode; both are sent as strings, so 42 becomes
                                // "42".
                                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                                    payload.put("original_app_version",info.versionCode+"");
                                }else{
                                    payload.put("original_app_version",info.getLongVersionCode()+"");
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            payload.put("device_type", GGDataSupport.getDeviceType(context));
                            payload.put("device_brand", GGDataSupport.getDeviceBrand());
                            payload.put("device_model", GGDataSupport.getDeviceModel());
                            payload.put("adid",GGDataSupport.getADID());
                            payload.put("sdk_version", GGDataSupport.getSdkVersion());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Stored before init is requested, so report tasks can use it even if init
                        // later fails.
                        AnalyticsReporter.this.payload = payload;

                        ServiceManager.getInstance().getDotLogApi().init(payload.toString(), new ClientLogCallback() {

                            @Override
                            public void onSuccess(String response, String requestMessage) {

                                // Runs only after init succeeds. A true result means the package's
                                // update time was newer than the saved one, and the check has
                                // already queued an "install" event.
                                InstallChecker checker = new InstallChecker(context);
                                if (checker.checkAppInstalledOrUpdated()) {
                                    Logger.log("应用已安装");

                                }

                                // The crash log read and upload run on a new thread of their own.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        CrashHandler.submitCrashLog("sdk_" + GGDataSupport.getGameId(context));
                                    }
                                }.start();

                            }

                            @Override
                            public void onFail(int httpCode, String error, String body) {
                            }

                            @Override
                            public void onStart() {
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Returns a copy made by serializing and reparsing, so callers can add fields without touching
     * the stored payload. Returns null when nothing is stored, and the stored object itself if
     * reparsing throws.
     */
    public JSONObject getLastPayload(){
        if(this.payload != null){
            try {
                return new JSONObject(this.payload.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.payload;
    }

    public void trackEvent(final String eventType, final String gameId) {

        // The open id is read when trackEvent is called, not when the queued task runs, so a later
        // login does not change this report.
        final String openId = UserManager.getInstance().getOpenId();

        TaskQueue.getInstance().enqueue(new TaskQueue.Task() {
            @Override
            public void run() {
                // Works on the copy, and put replaces any key of the same name in the base
                // payload.
                JSONObject payload = AnalyticsReporter.getInstance().getLastPayload();
                if (payload == null) {
                    payload = new JSONObject();
                }

                try {
                    payload.put("event_type", eventType);
                    payload.put("open_id", openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The callback is null, so the outcome of the send is not observed here.
                ServiceManager.getInstance().getReportApi().sendClientLog(payload.toString(), "sdk_" + gameId, null);
            }
        });
    }

    public void trackShare(final String gameId,final String shareType,final String contentType,final String link) {

        final String openId = UserManager.getInstance().getOpenId();

        TaskQueue.getInstance().enqueue(new TaskQueue.Task() {
            @Override
            public void run() {
                JSONObject payload = AnalyticsReporter.getInstance().getLastPayload();
                if (payload == null) {
                    payload = new JSONObject();
                }

                try {
                    // event_type is fixed to user_share and the other arguments are put as given;
                    // under org.json, putting a null value removes that key.
                    payload.put("event_type", "user_share");
                    payload.put("content_type", contentType);
                    payload.put("share_type", shareType);
                    payload.put("link", link);
                    payload.put("open_id", openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ServiceManager.getInstance().getReportApi().sendClientLog(payload.toString(), "sdk_" + gameId, null);
            }
        });
    }

    public void trackEventWithParams(final String eventType, final String gameId, final JSONObject params) {
        final String openId = UserManager.getInstance().getOpenId();

        TaskQueue.getInstance().enqueue(new TaskQueue.Task() {
            @Override
            public void run() {
                JSONObject payload = AnalyticsReporter.getInstance().getLastPayload();
                if (payload == null) {
                    payload = new JSONObject();
                }

                try {
                    payload.put("event_type", eventType);
                    payload.put("open_id", openId);
                    // Keys from params are copied after event_type and open_id, so a params key
                    // with either name wins; for example, params {"event_type":"x"} sends
                    // event_type x. params is read when the task runs, not at call time.
                    if (params != null) {
                        Iterator<String> it = params.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            payload.put(key, params.get(key));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ServiceManager.getInstance().getReportApi().sendClientLog(payload.toString(), "sdk_" + gameId, null);
            }
        });
    }
}
