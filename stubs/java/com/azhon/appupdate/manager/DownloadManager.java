// Stand-in for AppUpdate's DownloadManager (com.azhon.appupdate, not served by any registry).
// download(): when apkVersionCode is above the installed version code, shows the update dialog (title,
// size, description, an "升级" button, and a "取消" button unless the upgrade is forced); otherwise, with
// showNewerToast, a "当前已是最新版本" toast. "升级" downloads apkUrl (HttpURLConnection on a background
// thread) to apkName in the app's cache dir, showing the progress in the dialog when forced (the dialog
// stays; its button then reads "安装") or else in a notification, and when done opens the install screen
// (ACTION_VIEW of the apk's file uri) if jumpInstallPage is set.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.azhon.appupdate.listener.OnButtonClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFICATION_ID = 1011;
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Activity activity;
    private final Context appContext;
    private final Builder options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView updateButton;
    private boolean downloading;
    private File downloaded;

    private DownloadManager(Builder builder) {
        this.activity = builder.activity;
        this.appContext = builder.activity.getApplicationContext();
        this.options = builder;
    }

    public void download() {
        // Only emptiness is checked here, while AppUpdate also rejects an apkName that does not
        // end in .apk.
        if (TextUtils.isEmpty(options.apkUrl) || TextUtils.isEmpty(options.apkName)) {
            Log.e(TAG, "apkUrl and apkName must be set");
            return;
        }
        if (options.apkVersionCode <= installedVersionCode()) {
            log("installed version is current: " + installedVersionCode());
            if (options.showNewerToast) {
                Toast.makeText(appContext, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        showDialog();
    }

    private long installedVersionCode() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showDialog() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int pad = dp(22);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, dp(12));
        box.setBackground(rounded(Color.WHITE, dp(12)));

        String title = TextUtils.isEmpty(options.apkVersionName) ? "发现新版本" : "发现新版本 v" + options.apkVersionName;
        TextView titleView = text(title, 18, 0xFF222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(titleView);
        if (!TextUtils.isEmpty(options.apkSize)) {
            box.addView(text("新版本大小：" + options.apkSize, 14, 0xFF666666));
        }
        if (!TextUtils.isEmpty(options.apkDescription)) {
            TextView description = text(options.apkDescription, 15, 0xFF333333);
            description.setPadding(0, dp(12), 0, 0);
            box.addView(description);
        }
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgressTintList(ColorStateList.valueOf(options.dialogProgressBarColor));
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8));
        barParams.topMargin = dp(16);
        box.addView(progressBar, barParams);

        updateButton = text("升级", 16, options.dialogButtonTextColor);
        updateButton.setGravity(Gravity.CENTER);
        updateButton.setBackground(rounded(options.dialogButtonColor, dp(20)));
        updateButton.setOnClickListener(v -> onUpdateClicked());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
        buttonParams.topMargin = dp(20);
        box.addView(updateButton, buttonParams);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!options.forcedUpgrade) {
            TextView cancel = text("取消", 15, 0xFF999999);
            cancel.setGravity(Gravity.CENTER);
            cancel.setOnClickListener(v -> {
                options.onButtonClickListener.onButtonClick(OnButtonClickListener.CANCEL);
                dialog.dismiss();
            });
            box.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        }
        dialog.setContentView(box);
        dialog.setCancelable(!options.forcedUpgrade);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void onUpdateClicked() {
        // There is no null check, so clicking with no listener set throws, whereas AppUpdate calls
        // its listener only when one is set.
        options.onButtonClickListener.onButtonClick(OnButtonClickListener.UPDATE);
        if (downloaded != null) {
            install(downloaded);
            return;
        }
        if (downloading) {
            return;
        }
        if (options.forcedUpgrade) {
            updateButton.setEnabled(false);
            updateButton.setText("正在下载 0%");
            progressBar.setVisibility(View.VISIBLE);
        } else {
            dialog.dismiss();
            if (options.showBgdToast) {
                Toast.makeText(appContext, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
            }
        }
        startDownload();
    }

    private void startDownload() {
        downloading = true;
        // The apk is saved in the internal cache dir, whereas AppUpdate's default download path is
        // the external cache dir.
        File target = new File(appContext.getCacheDir(), options.apkName);
        String url = options.apkUrl;
        log("downloading " + url + " to " + target);
        notifyProgress(0, false);
        // The download runs on a plain thread, whereas AppUpdate runs it in a service of its own.
        new Thread(() -> {
            try {
                fetch(url, target);
                mainHandler.post(() -> onDownloaded(target));
            } catch (IOException e) {
                mainHandler.post(() -> onFailed(e));
            }
        }, "appupdate-download").start();
    }

    /** Runs on the download thread. */
    private void fetch(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        File part = new File(target.getPath() + ".part");
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(() -> onProgress(percent));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        if ((target.exists() && !target.delete()) || !part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }

    /** percent is -1 when the server gave no length. */
    private void onProgress(int percent) {
        if (!downloading) {
            return;
        }
        if (options.forcedUpgrade) {
            progressBar.setIndeterminate(percent < 0);
            if (percent >= 0) {
                progressBar.setProgress(percent);
                updateButton.setText("正在下载 " + percent + "%");
            }
        }
        notifyProgress(Math.max(percent, 0), percent < 0);
    }

    private void onDownloaded(File apk) {
        downloading = false;
        downloaded = apk;
        log("downloaded " + apk.length() + " bytes");
        if (options.forcedUpgrade) {
            progressBar.setIndeterminate(false);
            progressBar.setProgress(100);
            updateButton.setEnabled(true);
            updateButton.setText("安装");
        }
        notifyDone("下载完成，点击安装", installIntent(apk));
        if (options.jumpInstallPage) {
            install(apk);
        }
    }

    private void onFailed(IOException e) {
        downloading = false;
        Log.e(TAG, "download failed", e);
        Toast.makeText(appContext, "新版本下载失败", Toast.LENGTH_SHORT).show();
        if (options.forcedUpgrade) {
            progressBar.setVisibility(View.GONE);
            updateButton.setEnabled(true);
            updateButton.setText("重新下载");
        }
        notifyDone("下载失败", null);
    }

    private Intent installIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This builds a plain file uri, whereas AppUpdate installs through a FileProvider uri on
        // Android 7 and later.
        intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private void install(File apk) {
        try {
            appContext.startActivity(installIntent(apk));
        } catch (RuntimeException e) {
            // No installer, or the platform refuses a file uri leaving the app.
            Log.e(TAG, "cannot open the install screen", e);
            Toast.makeText(appContext, "无法打开安装界面", Toast.LENGTH_SHORT).show();
        }
    }

    private void notifyProgress(int percent, boolean indeterminate) {
        if (!options.showNotification) {
            return;
        }
        Notification.Builder builder = notificationBuilder()
                .setContentText("正在下载新版本 " + (indeterminate ? "" : percent + "%"))
                .setProgress(100, percent, indeterminate)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        notificationManager().notify(NOTIFICATION_ID, builder.build());
    }

    private void notifyDone(String text, Intent onClick) {
        if (!options.showNotification) {
            return;
        }
        Notification.Builder builder = notificationBuilder().setContentText(text).setAutoCancel(true);
        if (onClick != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, 0, onClick,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager().notify(NOTIFICATION_ID, builder.build());
    }

    private Notification.Builder notificationBuilder() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        return builder
                .setSmallIcon(options.smallIcon)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private TextView text(CharSequence text, float sp, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private int dp(float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void log(String message) {
        if (options.enableLog) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String apkUrl;
        private String apkName;
        private int smallIcon;
        private boolean showNewerToast;
        private int apkVersionCode;
        private String apkVersionName;
        private String apkSize;
        private boolean showNotification = true;
        private boolean jumpInstallPage = true;
        private String apkDescription;
        private boolean enableLog;
        private int dialogButtonColor;
        private int dialogProgressBarColor;
        private int dialogButtonTextColor;
        private boolean showBgdToast = true;
        private boolean forcedUpgrade;
        private OnButtonClickListener onButtonClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder showNewerToast(boolean showNewerToast) {
            this.showNewerToast = showNewerToast;
            return this;
        }

        public Builder apkVersionCode(int apkVersionCode) {
            this.apkVersionCode = apkVersionCode;
            return this;
        }

        public Builder apkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
            return this;
        }

        public Builder apkSize(String apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder jumpInstallPage(boolean jumpInstallPage) {
            this.jumpInstallPage = jumpInstallPage;
            return this;
        }

        public Builder apkDescription(String apkDescription) {
            this.apkDescription = apkDescription;
            return this;
        }

        public Builder enableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder dialogButtonColor(int color) {
            this.dialogButtonColor = color;
            return this;
        }

        public Builder dialogProgressBarColor(int color) {
            this.dialogProgressBarColor = color;
            return this;
        }

        public Builder dialogButtonTextColor(int color) {
            this.dialogButtonTextColor = color;
            return this;
        }

        public Builder showBgdToast(boolean showBgdToast) {
            this.showBgdToast = showBgdToast;
            return this;
        }

        public Builder forcedUpgrade(boolean forcedUpgrade) {
            this.forcedUpgrade = forcedUpgrade;
            return this;
        }

        public Builder onButtonClickListener(OnButtonClickListener onButtonClickListener) {
            this.onButtonClickListener = onButtonClickListener;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
