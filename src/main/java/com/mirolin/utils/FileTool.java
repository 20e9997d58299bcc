/*
 * Builds per-app folders on external storage and works with the files in them. initfilesRoot makes
 * <storage root>/DOWNLOAD_ROOT_DIR/<package name>/<folder>/ when storage is mounted.
 * getDownloadRootDir and getConfigRootDir call it for "files" and "config" and keep the result in
 * static fields, and the listing and renaming helpers reach the download folder through that
 * cache. getSDPath and isCanUseSD both test for MEDIA_MOUNTED, and copyFile is a standalone byte
 * copy.
 */
package com.mirolin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.ab.global.AbAppConfig;
import com.ab.util.AbAppUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileTool {

    /**
     * Cached download folder path; it stays null until a call finds storage mounted, so
     * getDownloadRootDir keeps retrying initfilesRoot while storage is unmounted.
     */
    private static String downloadRootDir = null;

    private static String configRootDir = null;

    /**
     * Last PackageInfo read; overwritten by every call to initfilesRoot and getImagePath, and only
     * its packageName is used.
     */
    private static PackageInfo info;

    /**
     * Returns the folder path, creating any missing parent folders, or null when storage isn't
     * mounted. For foldername "files" the result is <storage
     * root>/DOWNLOAD_ROOT_DIR/<package>/files, since getPath() drops the trailing separator.
     */
    public static String initfilesRoot(Context context, String foldername) {
        boolean sdCardExist = isCanUseSD();
        if (!sdCardExist) {
            return null;
        }
        info = AbAppUtil.getPackageInfo(context);
        // 目录结构：/下载根目录/包名/子目录/
        String downloadRootPath = File.separator + AbAppConfig.DOWNLOAD_ROOT_DIR + File.separator + info.packageName
                + File.separator + foldername + File.separator;

        File downloadPath = null;
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();
            downloadPath = new File(sdDir.getAbsolutePath() + downloadRootPath);
        }

        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }

        return downloadPath.getPath();
    }

    /**
     * Returns the external storage root only while its state is MEDIA_MOUNTED; null otherwise.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * 获取相片存储路径
     *
     * @param context
     * @return String
     */
    public static String getImagePath(Context context) {
        // Unlike initfilesRoot, this path skips DOWNLOAD_ROOT_DIR, is not created here, and does
        // not check whether storage is mounted.
        info = AbAppUtil.getPackageInfo(context);
        return getSDPath() + File.separator + info.packageName + File.separator + "myphoto";
    }

    public static String getDownloadRootDir(Context context) {

        // Computed once per process; later calls return the cached path even if storage is
        // unmounted afterwards.
        if (downloadRootDir == null) {
            downloadRootDir = initfilesRoot(context, "files");
        }
        return downloadRootDir;
    }

    /**
     * Names of the files in the download folder, each without its extension (everything before
     * the last dot, or the whole name without a dot); none while storage is unmounted or the folder
     * can't be listed.
     */
    public static List<String> getDownloadedNames(Context context) {
        List<String> names = new ArrayList<String>();
        String filePath = getDownloadRootDir(context);
        File[] files = filePath == null ? null : new File(filePath).listFiles();
        if (files == null) {
            return names;
        }
        for (File file : files) {
            if (!file.isDirectory()) {
                String name = file.getName();
                int dot = name.lastIndexOf(".");
                names.add(dot >= 0 ? name.substring(0, dot) : name);
            }
        }
        return names;
    }

    public static String getConfigRootDir(Context context) {

        // Same lazy caching as getDownloadRootDir, but under the "config" subfolder and in its own
        // field.
        if (configRootDir == null) {
            configRootDir = initfilesRoot(context, "config");
        }
        return configRootDir;
    }

    /**
     * 判断SD卡是否可用
     *
     * @return boolean SD卡已挂载时返回true
     */
    public static boolean isCanUseSD() {
        boolean canuse = false;
        try {
            canuse = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canuse;
    }


    /**
     * Copies fileFrom to fileTo, creating or overwriting the target; any failure, such as a
     * missing source, is only printed, so callers can't tell whether the copy succeeded.
     */
    public static void copyFile(String fileFrom, String fileTo) {
        try {
            File fromFile = new File(fileFrom);
            File toFile = new File(fileTo);
            InputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(fromFile));
            OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(toFile));
            bufferedInputStream.available();
            byte[] data = new byte[1024];
            int in;
            // read returns -1 at end of file and otherwise the count it filled, so only that many
            // bytes are written: a 2500-byte file goes out as 1024, 1024 and 452.
            while ((in = bufferedInputStream.read(data)) != -1) {
                bufferedOutputStream.write(data, 0, in);
            }
            bufferedOutputStream.flush();
            bufferedInputStream.close();
            bufferedOutputStream.close();
        } catch (Exception e) {
            System.out.println("文件复制失败原因如下" + e);
        }

    }

    /**
     * Renames filename to name, both resolved inside the download folder. Returns true only when
     * filename contains a dot, the old file exists and renameTo succeeds.
     */
    public static boolean reName(Context context, String name, String filename) {

        boolean state = false;
        if (filename.contains(".")) {

            File newfile = new File(FileTool.getDownloadRootDir(context) + File.separator + name);

            File oldfile = new File(FileTool.getDownloadRootDir(context) + File.separator + filename);
            if (oldfile.exists()) {
                state = oldfile.renameTo(newfile);
            }

        }
        return state;
    }

}
