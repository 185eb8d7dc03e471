package com.itsnows.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.itsnows.upgrade.model.bean.UpgradeOptions;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandIn;

/**
 * Replacement for the upgrade library's UpgradeManager (com.itsnows.upgrade, not served).
 * The update file at the options' url is JSON of this form (the stand-in server's file follows it):
 * <pre>{"versionCode": 2, "versionName": "1.1", "downloadUrl": "http://127.0.0.1:18080/apk/app.apk"}</pre>
 * It is fetched off the main thread; when its versionCode is above the installed one, a dialog
 * with the options' title and description asks, and "更新" downloads the package to the options'
 * storage file off the main thread ("取消" leaves it). The options it does not act on are listed in
 * UpgradeOptions; the checkForUpdates flag only goes into the printed line. Each step prints.
 */
public class UpgradeManager {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UpgradeManager(Context context) {
        mContext = context;
    }

    public void checkForUpdates(final UpgradeOptions options, boolean autocheck) {
        StandIn.call("upgrade", "checkForUpdates", options.getUrl(), autocheck);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    read(options.getUrl(), body);
                    JSONObject update = new JSONObject(body.toString("UTF-8"));
                    int versionCode = update.getInt("versionCode");
                    int installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    final String downloadUrl = update.getString("downloadUrl");
                    StandIn.call("upgrade", "checked", "versionCode=" + versionCode, "versionName=" + update.optString("versionName"),
                            "installed=" + installed, versionCode > installed ? "newer" : "up to date");
                    if (versionCode > installed) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ask(options, downloadUrl);
                            }
                        });
                    }
                } catch (Exception e) {
                    StandIn.call("upgrade", "check failed", e);
                }
            }
        }).start();
    }

    private void ask(final UpgradeOptions options, final String downloadUrl) {
        StandIn.call("upgrade", "ask", options.getTitle(), options.getDescription());
        new AlertDialog.Builder(mContext)
                .setTitle(options.getTitle())
                .setMessage(options.getDescription())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(downloadUrl, options.getStorage());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StandIn.call("upgrade", "cancelled");
                    }
                })
                .show();
    }

    private void download(final String downloadUrl, final File storage) {
        StandIn.call("upgrade", "download", downloadUrl, storage);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    storage.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(storage);
                    try {
                        read(downloadUrl, out);
                    } finally {
                        out.close();
                    }
                    StandIn.call("upgrade", "downloaded", storage, storage.length() + " bytes");
                } catch (Exception e) {
                    StandIn.call("upgrade", "download failed", e);
                }
            }
        }).start();
    }

    private static void read(String url, OutputStream out) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
        } finally {
            connection.disconnect();
        }
    }
}
