/*
 * Downloads the MFile passed in the start intent into the app download directory and tracks
 * progress in a status-bar notification. down first picks a file name not already downloaded,
 * through getNewName, getName and geti, then checks that the resulting path stays inside the
 * download root before starting. The download callbacks share the nBuilder field, which is created
 * in onStart, so later callbacks rely on onStart having run. On success the record is saved with
 * its new name, local path and time, and a download-count request is sent. On failure the partial
 * file is deleted.
 */
package com.mirolin.service;

import com.mirolin.application.Constant;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.mirolin.bean.MFile;
import com.mirolin.db.DbHelper;
import com.mirolin.utils.DateUtils;
import com.mirolin.utils.FileTool;
import com.mirolin.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.xy360.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends Service {
    private Context context;
    /**
     * Set in onCreate and used by every download callback to post or update its notification.
     */
    private static NotificationManager mNotificationManager;
    private NotificationCompat.Builder nBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before down runs, because down and its callbacks use it for toasts, paths and
        // notifications.
        context = getApplicationContext();
        // 服务被系统重启时 intent 可能为空
        if (intent != null) {
            // The file extra must hold an MFile.
            MFile file = (MFile) intent.getSerializableExtra("file");
            down(file);
        }


        return super.onStartCommand(intent, flags, startId);
    }

    private void down(final MFile mfile) {
        final String rootDir = FileTool.getDownloadRootDir(context);
        // 存储卡未挂载时没有下载目录
        if (rootDir == null) {
            Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        // newName has no extension, and the type is added after it. Example: name "report" already
        // downloaded with type "pdf" gives newName "report(1)" and filename "report(1).pdf".
        final String newName = getNewName(mfile);
        final String filename = newName + "." + mfile.getType();
        final String fpath = rootDir + File.separator + filename;
        // Stops without a message when the built path leaves the root, e.g. a name holding "../"
        // that resolves outside it.
        if (!isInsideDir(rootDir, fpath)) {
            return;
        }
        // Notification id in 0 to 999, reused by every notify call of this download so each one
        // updates the same entry.
        final int progresID = new Random().nextInt(1000);
        Utils.getUtils().download(Constant.APP_PATH + mfile.getUrl(), fpath, true, true,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        Toast.makeText(context, filename + " 已经开始下载，点击状态栏查看下载进度!", Toast.LENGTH_LONG).show();

                        // Starts an indeterminate bar without posting it; the notification first
                        // appears with the first onLoading call.
                        nBuilder = new NotificationCompat.Builder(
                                context)
                                .setSmallIcon(R.drawable.logo_1024)
                                .setContentTitle(filename)
                                .setContentText(
                                        "开始下载!")
                                .setTicker("开始下载")
                                .setProgress(100, 0, true);

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // 长度未知时 total 不大于 0；格式固定用小数点，以便 Double.valueOf 读回
                        double temp = total > 0 ? (double) current / (double) total : 0;
                        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        // Example: 512 of 2048 bytes gives 0.25, formatted as "0.25", read back,
                        // and shown as 25 %.
                        int x = (int) (100 * Double.valueOf(df.format(temp)));
                        nBuilder.setContentTitle(filename)
                                .setContentText("正在下载...")
                                .setProgress(100, x, false)
                                .setSmallIcon(R.drawable.logo_1024)
                                .setContentInfo(x + " %");
                        mNotificationManager.notify(progresID,
                                nBuilder.build());

                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // Reuses the same builder and id, so the progress notification turns into
                        // the failure notice.
                        nBuilder
                                .setContentText(filename)
                                .setContentTitle("下载失败!")
                                .setTicker("下载失败")
                                .setSmallIcon(
                                        R.drawable.logo_1024);
                        mNotificationManager.notify(progresID,
                                nBuilder.build());
                        // 删除中断或失败下载的文件保证下次能成功下载
                        File delfile = new File(fpath);
                        if (delfile.exists()) {
                            delfile.delete();
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        nBuilder.setContentText("下载完成!")
                                .setContentTitle(filename)
                                .setTicker("下载完成")
                                .setSmallIcon(R.drawable.logo_1024);
                        mNotificationManager.notify(progresID,
                                nBuilder.build());

                        // The record is stored under the renamed name and real path, so it matches
                        // the file written to disk.
                        mfile.setTime(DateUtils.getCurrentTime());
                        mfile.setLocalpath(fpath);
                        mfile.setName(newName);
                        DbHelper.save(mfile);
                        // Runs only after the record is saved.
                        downloadCount(mfile);
                    }
                });
    }

    /**
     * Canonical paths resolve ".." and links before the compare. The trailing separator keeps a
     * sibling such as "/x/dl2" from matching the root "/x/dl". An IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断list中是否包含 此字符串
     */
    public boolean isContain(List<String> alldata, String str) {
        // Uses exact equals, so the match is case-sensitive; an empty list returns false.
        boolean flag = false;
        for (int i = 0; i < alldata.size(); i++) {
            if (alldata.get(i).equals(str)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * @param mfile 下载文件获取新命名的名字
     */
    private String getNewName(MFile mfile) {

        // 获取本地文档数据进行对比
        List<String> dataFromLocal = FileTool.getDownloadedNames(context);
        // 对文件名字进行处理
        return getName(dataFromLocal, mfile.getName());
    }

    /**
     * Keeps applying geti until the name is absent. Example: with "a" and "a(1)" present, "a"
     * becomes "a(1)", then "a(2)", which is returned.
     */
    private String getName(List<String> list, String name) {
        if (isContain(list, name)) {
            // list 中已包含此name,name 必须进行处理
            name = geti(name);
            // 进行name变化后 递归调用进行name 调用
            name = getName(list, name);
        }
        return name;
    }

    /**
     * 为重复的名字生成带序号的新名字
     */
    private String geti(String name) {
        String result;
        // Names shorter than three characters always just get "(1)".
        if (name.length() >= 3) {
            String subStr = name.substring(name.length() - 3);
            // Accepts ASCII or full-width brackets, but the output always uses ASCII ones, so
            // "a（1）" becomes "a(2)".
            if ((subStr.contains("(") && subStr.contains(")"))
                    || (subStr.contains("（") && subStr.contains("）"))) {
                String substring = name.substring(0, name.length() - 3);
                // For a suffix like "(3)", this is the single character between the brackets.
                char c = name.charAt(name.length() - 2);
                // 判断字符串的倒数第二个字符为数字
                boolean digit = Character.isDigit(c);
                if (digit) {
                    // Only one digit is read, so "a(9)" becomes "a(10)". Because "10)" holds no
                    // "(", a further clash gives "a(10)(1)".
                    int i = Integer.parseInt(c + "");
                    i++;
                    result = substring + "(" + i + ")";
                } else {
                    result = name + "(1)";
                }

            } else {
                // 对名字name进行后面添加 "(重复序号)"
                result = name + "(1)";
            }
        } else {
            result = name + "(1)";
        }

        return result;
    }

    /**
     * 下载计数
     */
    private void downloadCount(final MFile mfile) {
        // Posts the file's fid as parent_id, with type "1", to the library download endpoint once
        // the file has been saved.
        RequestParams params = new RequestParams();
        params.addBodyParameter("parent_id", mfile.getFid());
        params.addBodyParameter("type", "1");
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, Constant.LIBRARY_FILE_DOWNLOAD, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    String returnCode = obj.getString("returnCode");
                    if (returnCode.equals("1")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
