/*
 * Downloads an apk from down_url into app storage on a worker thread, then on the main thread
 * closes the upgrade dialog and either opens the installer or shows a failure toast. All inputs
 * are static fields read when a start command arrives, so they must be set before startService and
 * are shared by every start. Each start ends with stopSelf(startId), which stops the service only
 * when that start is the most recent one. The service is not restarted if its process is killed.
 */
package com.example.medicineclient.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.example.medicineclient.utils.LogCatUtils;
import com.example.medicineclient.view.AlertDialogUpdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's apk and offers it for install. The caller sets the static fields
 * before startService.
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    private static final String AUTHORITY = "com.example.medicineclient.fileprovider";

    /**
     * Name of the downloaded file, without ".apk".
     */
    public static String app_name;
    public static String down_url;
    /**
     * The screen that asked for the update; a failed download is told there.
     */
    public static Context mContext;
    /**
     * True while the upgrade dialog (alertDialog) is showing.
     */
    public static boolean isShow;
    public static AlertDialogUpdata alertDialog;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // down_url is read once here, so a later change to it does not affect this download.
        final String url = down_url;
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files dir is used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // A null app_name gives "null.apk", and an existing file with the same name is
        // overwritten.
        final File apkFile = new File(dir, app_name + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloaded;
                try {
                    download(url, apkFile);
                    downloaded = true;
                } catch (IOException e) {
                    LogCatUtils.e(TAG, "download failed: " + e);
                    // The partial file is deleted so that a broken apk is never offered to the
                    // installer.
                    apkFile.delete();
                    downloaded = false;
                }
                final boolean success = downloaded;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed whatever the outcome, but only when isShow says it
                        // is showing.
                        if (isShow && alertDialog != null) {
                            alertDialog.dismiss();
                            isShow = false;
                        }
                        if (success) {
                            install(apkFile);
                        } else {
                            // mContext is used only for this toast and must be set before
                            // startService.
                            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // START_NOT_STICKY: if the process dies, the download is not restarted.
        return START_NOT_STICKY;
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 counts as a failure, including redirects that
            // HttpURLConnection does not follow, such as a switch between http and https.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens the package installer on the apk (through the FileProvider from API 24 on).
     */
    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because a Service, not an Activity, starts the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
