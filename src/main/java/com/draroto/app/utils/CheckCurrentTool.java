/*
 * Checks a server for a newer app build and, if one exists, guides the user through downloading
 * and installing it. checkVersion stores the context in the shared static mContext and calls
 * getVersionInfo. The response handler compares the server's version_code with the installed one
 * and opens showDialogUpdate. Confirming the dialog runs loadNewVersionProgress, which streams the
 * APK on a worker thread through getFileFromServer into the cache directory and then hands it to
 * installAPK. The download and install steps read mContext, so checkVersion must run first.
 */
package com.draroto.app.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.draroto.app.R;
import com.draroto.app.api.OkHttpManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.ContextUtils;

public class CheckCurrentTool {
    /**
     * Shared state: it holds whatever Context was last passed to checkVersion, and
     * getFileFromServer and installAPK read it instead of taking a context of their own.
     */
    public static Context mContext;
    public static OkHttpManager manager;
    /**
     * True only when external storage is in the MEDIA_MOUNTED state; read-only or removed media
     * give false.
     */
    public static boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前应用程序的版本名字
     * @param context 上下文
     * @return       返回版本名字
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the literal text "null" is returned, not a null reference.
            versionName = "null";
        }
        return versionName;
    }

    /**
     * 获取当前应用程序的版本code
     * @param context 上下文
     * @return       返回版本code
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // versionCode stays 0 when the lookup fails, so any positive server version_code then
            // counts as newer.
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void checkVersion(Context context, final String actionType) {
        // Must be set before the download path runs, because getFileFromServer and installAPK use
        // mContext, not the context handed to them here.
        mContext = context;
        getVersionInfo(context,actionType);
    }
    public static void showDialogUpdate(final Context context, final String apkUrl) {
        // Confirming starts the download; the cancel button has no listener, so it only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本升级")
                .setIcon(R.drawable.logo)
                .setMessage("发现新版本！请及时更新")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadNewVersionProgress(context, apkUrl);
                    }
                })
                .setNegativeButton("取消", null);
        builder.create().show();
    }

    /*
    从服务器下载安装包更新数据
     */
    public static void loadNewVersionProgress(final Context context, final String apkUrl) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIcon(R.drawable.logo);
        pd.setTitle("正在下载更新");
        // An empty number format hides the byte counts beside the bar, leaving only the
        // percentage.
        pd.setProgressNumberFormat("");
        pd.setCanceledOnTouchOutside(false);
        // Back can dismiss the dialog, but the download thread has no cancel hook and keeps
        // running.
        pd.setCancelable(true);
        pd.show();
        // The network read runs off the main thread, and getFileFromServer updates pd from this
        // thread as bytes arrive.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(apkUrl, pd);
                    // Waits three seconds after the download completes before launching the
                    // installer.
                    sleep(3000);
                    installAPK(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    // Any failure, including one rethrown by getFileFromServer, ends here:
                    // installAPK is skipped, the dialog closes and a toast is posted to the main
                    // looper.
                    pd.dismiss();
                    // Toast 只能在主线程显示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ContextUtils.getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Streams path into mContext's cache directory while driving pd's progress, then returns the
     * file; returns null without touching the network when external storage is not mounted.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // 获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            long name= System.currentTimeMillis();
            // The current millisecond timestamp prefixes the name, so each download writes a new
            // file instead of overwriting an earlier one.
            File file = new File(mContext.getCacheDir(), name+"hdyd.apk");
            try {
                is = conn.getInputStream();
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    // total is the running byte count; for example, reads of 1024, 1024 and 500
                    // bytes set the progress to 1024, 2048, then 2548.
                    total += len;
                    // 获取当前下载量
                    pd.setProgress(total);
                }
                fos.flush();
                fos.close();
                bis.close();
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown so loadNewVersionProgress shows its failure toast instead of installing
                // a partial file.
                throw e;
            } finally {
                // Closes whichever streams were opened, also on the failure path; close errors are
                // only logged, so they cannot hide the original exception.
                try {
                    if (fos!=null){
                        fos.flush();
                        fos.close();
                    }
                    if (bis!=null){
                        bis.close();
                    }
                    if (is!=null){
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        } else {
            return null;
        }
    }

    /**
     * Launches the system package installer for apk through mContext.
     */
    public static void installAPK(File apk) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        Uri uri;
        //android 7.0 适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            uri = FileProvider.getUriForFile(mContext,
                    "com.draroto.app.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Older versions accept the plain file URI.
            uri = Uri.fromFile(apk);
        }
        // The APK MIME type is what routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * Posts the fixed mstr form field; the response decides between the update dialog, a toast or
     * nothing.
     */
    public static void getVersionInfo(final Context context, final String actionType) {
        manager = OkHttpManager.getInstance();
        Map<String, String> map = new HashMap<>();
        String sign = "9186762658453a140998465d5751815f223f410f778a1a44297263672550622e474e4d91867a11887a5d40371c2d9c316534473526538744294113519344867a151a9e829bf61b7041c50436b1";
        map.put("mstr",sign);
        manager.sendComplexForm("https://api.example/app_get_version_info", map,new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                // equals(1) holds only when status is parsed as the integer 1; a string or any
                // other value takes the else branch and is only logged.
                if (jsonObject.get("status").equals(1)) {
                    JSONObject obj = jsonObject.getJSONObject("data");
                    int sVersionCode = obj.getInt("version_code");
                    // Example: installed code 12 against server version_code 13 opens the dialog;
                    // 13 against 13 does not.
                    if (getVersionCode(context) < sVersionCode) {
                        showDialogUpdate(context, obj.getString("apk_url"));
                    } else {
                        // Only a user-triggered check with action type "click" confirms that the
                        // app is current; other action types stay silent.
                        if ("click".equals(actionType)) {
                            Toast.makeText(ContextUtils.getApplicationContext(), "当前已经是最新的版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    System.out.println("获取异常，请检查");
                }
            }
        });
    }
}
