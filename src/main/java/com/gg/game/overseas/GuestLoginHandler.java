/*
 * Finds a lasting guest id and logs in with it. It checks SpStorage first, then the external file,
 * then the Android ID, and finally a random UUID. The id is reported through the login callback
 * and then written back to both stores, so a later login finds the same id.
 */
package com.gg.game.overseas;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * 游客登录
 *
 */

public class GuestLoginHandler extends BaseLoginHandler {
    private String uuidFilePath;
    //存储游客uuid的键
    private final static String GUEST_UUID_KEY = "game_abroad_device_uuid";
    private SpStorage storage;
    //是否使用外部文件存储
    public static boolean useExternalStorage = true;


    public GuestLoginHandler(Activity activity, LoginListener loginCallback) {
        super(activity, loginCallback);
        // The file sits in a folder under external storage, named by the hash of the key, not by
        // the key itself.
        String abroadPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "com.game.abroad";
        uuidFilePath = abroadPath + File.separator + HashUtil.hash(GUEST_UUID_KEY);
    }

    @Override
    public void guestLogin() {
        if (storage == null) {
            storage = new SpStorage(context);
        }
        String uuid = storage.getString(GUEST_UUID_KEY, null);
        // The file is used only when SpStorage has nothing, for example after the app's data was
        // cleared but the file remains.
        if (uuid == null && useExternalStorage) {
            uuid = FileUtil.readFile(uuidFilePath);
        }

        if (uuid == null) {
            // A new id comes from the Android ID only when external storage is on. Otherwise it is
            // a random UUID.
            if (useExternalStorage) {
                uuid = GGDataSupport.getAndroidId(context);
            }

            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
            }

            onGuestLoginSuccess(uuid);
            storage.put(GUEST_UUID_KEY, uuid);
            if (useExternalStorage) {
                FileUtil.writeFile(uuidFilePath, uuid);
            }
            notifyLoginFinished();
        } else {
            onGuestLoginSuccess(uuid);
            notifyLoginFinished();
            // Writes back even a known id, so an id found only in the file is copied into
            // SpStorage, and the reverse.
            storage.put(GUEST_UUID_KEY, uuid);
            if (useExternalStorage) {
                FileUtil.writeFile(uuidFilePath, uuid);
            }
        }
    }

    private void onGuestLoginSuccess(String uuid) {

        Logger.info("登录游客账号:" + uuid);
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(uuid);
        }

        notifyLoginFinished();
    }


}
