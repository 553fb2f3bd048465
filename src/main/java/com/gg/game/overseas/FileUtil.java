/*
 * Writes, deletes and reads a text file at a path on external storage. Each method first needs the
 * storage permissions and a "mounted" storage state, and does nothing otherwise. I/O errors are
 * printed and swallowed. readFile returns null when a check fails, the file is missing or reading
 * fails.
 */
package com.gg.game.overseas;

import android.Manifest;
import android.os.Environment;

import com.gg.base.PermissionChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 文件操作
 *
 */
public final class FileUtil {

    /**
     * 权限列表
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 写文件，内容为空时删除文件
     *
     * @param filepath 写入路径
     * @param str      写入的内容
     */
    public static void writeFile(String filepath, String str) {
        // If a check fails, nothing is written and an info line is logged.
        if (!PermissionChecker.checkPermissions(AppContextHolder.appContext, STORAGE_PERMISSIONS) || !"mounted".equals(Environment.getExternalStorageState())) {
            Logger.info("没有文件存储权限");
            return;
        }
        File file = new File(filepath);
        File parentFile = file.getParentFile();
        // Creates missing parent folders, so a first write into a new folder works.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        try {
            if (StringUtil.isEmpty(str)) {
                file.delete();
                return;
            }
            if (!file.exists())
                file.createNewFile();
            // Without append mode, the file is cut to empty and overwritten. getBytes uses the
            // platform's default charset.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(str.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除文件
     *
     * @param filepath 删除路径
     */
    public static void deleteFile(String filepath) {
        // If a check fails, this returns quietly, with no log line.
        if (!PermissionChecker.checkPermissions(AppContextHolder.appContext, STORAGE_PERMISSIONS) || !"mounted".equals(Environment.getExternalStorageState())) {
            return;
        }
        new File(filepath).delete();
    }


    /**
     * 读取文件
     *
     * @param filepath 读取文件的路径
     */
    public static String readFile(String filepath) {
        if (!PermissionChecker.checkPermissions(AppContextHolder.appContext, STORAGE_PERMISSIONS) || !"mounted".equals(Environment.getExternalStorageState())) {
            return null;
        }
        File file = new File(filepath);
        if (!file.exists())
            return null;
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String readline = "";
            StringBuilder sb = new StringBuilder();
            // readLine drops line breaks, so "a\nb" comes back as "ab".
            while ((readline = br.readLine()) != null)
                sb.append(readline);
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
