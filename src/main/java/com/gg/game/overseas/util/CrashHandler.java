/*
 * Saves uncaught exceptions as JSON entries in a crash file on external storage, and uploads that
 * file through the report API. uncaughtException appends an entry built from the analytics
 * payload, calls submitCrashLog, and then passes the throwable to the handler captured at
 * construction. AnalyticsReporter also calls submitCrashLog after a successful init. The file is
 * deleted only when an upload succeeds, so entries build up across runs until one upload goes
 * through.
 */
package com.gg.game.overseas.util;

import android.os.Environment;

import com.gg.game.overseas.ClientLogCallback;
import com.gg.game.overseas.FileUtil;
import com.gg.game.overseas.Logger;
import com.gg.game.overseas.ReportApi;
import com.gg.game.overseas.ServiceManager;
import com.gg.game.overseas.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Game id used in the "sdk_" prefix when uncaughtException uploads; it is null until setGameId
     * is called.
     */
    private String gameId;

    private CrashHandler(){
        // Captures whatever handler was installed when this instance is first created; it is
        // called on every crash once the record is saved.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }


    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {
        // All the work runs on a new thread, and the default handler is called from that thread
        // once the save and the upload call have returned.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 保存错误信息
                    String errString = FileUtil.readFile(crashLogPath);
                    JSONArray records;
                    // A missing or empty file starts a new array; otherwise the saved array is
                    // extended, so one file holds every crash not yet uploaded.
                    if (StringUtil.isEmpty(errString)) {
                        records = new JSONArray();
                    } else {
                        records = new JSONArray(errString);
                    }

                    long crashTime = System.currentTimeMillis();
                    // Formats the time to the second in the device's default time zone.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String crashTimeString = sDateFormat.format(new Date(crashTime));

                    // Each entry is a copy of the analytics payload plus crashTime, crashMsg and
                    // event_type "crash", so it carries the same device fields as other reports.
                    JSONObject payload = AnalyticsReporter.getInstance().getLastPayload();
                    if (payload == null) {
                        payload = new JSONObject();
                    }
                    payload.put("crashTime", crashTimeString);
                    payload.put("crashMsg", throwable.getMessage());
                    payload.put("event_type","crash");

                    records.put(payload);

                    FileUtil.writeFile(crashLogPath, records.toString());

                    // 提交错误报告
                    submitCrashLog("sdk_" + gameId);
                } catch (Exception e) {
                    // A failure while reading, parsing or writing skips the upload, but the
                    // default handler below is still reached.
                    e.printStackTrace();
                }
                // The default handler commonly ends the process, so it runs after the record is saved.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        }.start();
    }

    /**
     * Fixed path under the external storage root; it is computed once, when the class is
     * initialised.
     */
    private static final String crashLogPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "crash" + File.separator + "gg_crash.json";

    /**
     * Sends the whole file content as one log under the given game id; if the file is empty or
     * unreadable, no request is made.
     */
    public static void submitCrashLog(String gameId) {
        String errRecord = FileUtil.readFile(crashLogPath);

        if (StringUtil.isEmpty(errRecord)) {
            return;
        }

        ReportApi api = ServiceManager.getInstance().getReportApi();

        Logger.log("有闪退信息，开始提交");
        api.sendClientLog(errRecord, gameId, new ClientLogCallback() {
            @Override
            public void onSuccess(String response, String requestMessage) {
                Logger.log("提交闪退日志成功");
                // Deleting only on success keeps the file, so a failed upload is retried on the
                // next call.
                FileUtil.deleteFile(crashLogPath);
            }

            @Override
            public void onFail(int httpCode, String error, String body) {
                Logger.log("提交闪退日志失败:" + error);
            }

            @Override
            public void onStart() {
            }

        });
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
