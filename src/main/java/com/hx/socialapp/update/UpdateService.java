/*
 * Downloads one file on a background thread. The download is started through Builder.build, which
 * puts the URL, store folder and two notification default flags into the start intent.
 * onStartCommand ignores starts while a download runs; otherwise it reads the extras, shows an
 * ongoing progress notification and tells the listener. The worker thread streams the file to disk
 * and passes each progress change and the final result to the main thread through mHandler. There
 * the notification and the static listener are updated. postResult clears mDownloading and stops
 * the service; on success, tapping the notification opens a package-install view of the file.
 */
package com.hx.socialapp.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载安装包：进度显示在通知栏，并回调 UpdateProgressListener（主线程）；
 * 下载完成后点击通知安装，结束后服务自行停止
 */
public class UpdateService extends Service {

	/**
	 * These extra keys are shared by Builder.build, which writes them, and onStartCommand, which
	 * reads them.
	 */
	private static final String URL = "downloadUrl";
	private static final String STORE_DIR = "storeDir";
	private static final String SUCCESS_FLAG = "downloadSuccessNotificationFlag";
	private static final String ERROR_FLAG = "downloadErrorNotificationFlag";
	private static final String CHANNEL_ID = "update";
	/**
	 * All updates use one notification id, so progress and the result replace the same
	 * notification.
	 */
	private static final int NOTIFY_ID = 0x5501;

	/**
	 * Static, so it outlives service instances; set it to null to stop callbacks.
	 */
	private static UpdateProgressListener updateProgressListener;

	private String mUrl;
	private String mStoreDir;
	private int mSuccessFlag;
	private int mErrorFlag;
	/**
	 * Set and cleared only on the main thread: in onStartCommand and in the postResult runnable.
	 */
	private boolean mDownloading = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private NotificationManager mManager;
	private NotificationCompat.Builder mBuilder;

	/**
	 * 设置下载进度监听（在主线程回调）
	 */
	public static void setUpdateProgressListener(UpdateProgressListener listener) {
		updateProgressListener = listener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while a download runs is ignored along with its URL, and so is a null intent.
		if (!mDownloading && intent != null) {
			mDownloading = true;
			mUrl = intent.getStringExtra(URL);
			mStoreDir = intent.getStringExtra(STORE_DIR);
			// A flag of 0 means no default sound, vibration or lights on the final notification.
			mSuccessFlag = intent.getIntExtra(SUCCESS_FLAG, 0);
			mErrorFlag = intent.getIntExtra(ERROR_FLAG, 0);
			buildNotification();
			if (updateProgressListener != null) {
				updateProgressListener.start();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void buildNotification() {
		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// API 26 and later need a channel; LOW importance shows the notification without sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
		}
		mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText("正在下载 0%")
				.setProgress(100, 0, false)
				.setOngoing(true)
				.setOnlyAlertOnce(true);
		mManager.notify(NOTIFY_ID, mBuilder.build());
	}

	/**
	 * 下载到 <外部文件目录或内部文件目录>/storeDir/文件名
	 */
	private void download() {
		File file = null;
		try {
			File root = getExternalFilesDir(null);
			// getExternalFilesDir returns null when shared storage is unavailable, so app-internal
			// storage is used instead.
			if (root == null) {
				root = getFilesDir();
			}
			File dir = new File(root, mStoreDir);
			// If the folder cannot be created, opening the FileOutputStream later throws and the
			// failure path runs.
			dir.mkdirs();
			// The file is named after the URL's last path segment. The query string is not part of
			// the path, so ".../release.apk?v=1" is saved as release.apk.
			file = new File(dir, Uri.parse(mUrl).getLastPathSegment());

			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 is treated as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + conn.getResponseCode());
			}
			// getContentLength is -1 when the length is unknown, and then no progress is posted.
			long total = conn.getContentLength();
			long read = 0;
			int last = -1;
			InputStream in = conn.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						read += len;
						if (total > 0) {
							// Long arithmetic keeps read * 100 from overflowing on large files.
							// For example, 5,000,000 of 20,000,000 bytes gives 25.
							int percent = (int) (read * 100 / total);
							// Progress is posted only when the percentage changes, so there are at
							// most about 101 posts.
							if (percent != last) {
								last = percent;
								postProgress(percent);
							}
						}
					}
				} finally {
					// The nested finally blocks close the file, then the input stream, then the
					// connection, even when the copy throws.
					out.close();
				}
			} finally {
				try {
					in.close();
				} finally {
					conn.disconnect();
				}
			}
			postResult(file, true);
		} catch (Exception e) {
			e.printStackTrace();
			// A partial file is deleted. file is still null if the failure happened before the
			// path was built.
			if (file != null) {
				file.delete();
			}
			postResult(file, false);
		}
	}

	private void postProgress(final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread, like every listener callback.
				mBuilder.setProgress(100, percent, false).setContentText("正在下载 " + percent + "%");
				mManager.notify(NOTIFY_ID, mBuilder.build());
				if (updateProgressListener != null) {
					updateProgressListener.update(percent);
				}
			}
		});
	}

	private void postResult(final File file, final boolean success) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Ends the ongoing state, removes the progress bar and lets a tap dismiss the
				// notification.
				mBuilder.setOngoing(false).setProgress(0, 0, false).setAutoCancel(true);
				if (success) {
					// 点击通知安装
					Intent install = new Intent(Intent.ACTION_VIEW);
					Uri uri;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						uri = FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".provider", file);
						install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						uri = Uri.fromFile(file);
					}
					install.setDataAndType(uri, "application/vnd.android.package-archive");
					// NEW_TASK is needed to start an activity from a non-activity context.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
							.setContentText("下载完成，点击安装")
							.setDefaults(mSuccessFlag)
							.setContentIntent(PendingIntent.getActivity(UpdateService.this, 0, install,
									PendingIntent.FLAG_UPDATE_CURRENT));
				} else {
					mBuilder.setSmallIcon(android.R.drawable.stat_notify_error)
							.setContentText("下载失败")
							.setDefaults(mErrorFlag);
				}
				mManager.notify(NOTIFY_ID, mBuilder.build());
				if (updateProgressListener != null) {
					if (success) {
						updateProgressListener.success();
					} else {
						updateProgressListener.error();
					}
				}
				// Cleared so a later start can download again, before the service stops itself.
				mDownloading = false;
				stopSelf();
			}
		});
	}

	/**
	 * UpdateService.Builder.create(url).setStoreDir(dir)...build(context)
	 */
	public static class Builder {
		private String downloadUrl;
		private String storeDir;
		private int downloadSuccessNotificationFlag;
		private int downloadErrorNotificationFlag;

		/**
		 * The private constructor means builders come only from create().
		 */
		private Builder(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public static Builder create(String downloadUrl) {
			return new Builder(downloadUrl);
		}

		public Builder setStoreDir(String storeDir) {
			this.storeDir = storeDir;
			return this;
		}

		public Builder setDownloadSuccessNotificationFlag(int flag) {
			this.downloadSuccessNotificationFlag = flag;
			return this;
		}

		public Builder setDownloadErrorNotificationFlag(int flag) {
			this.downloadErrorNotificationFlag = flag;
			return this;
		}

		/**
		 * 启动下载服务
		 */
		public Builder build(Context context) {
			// Fields that were never set are sent as null or 0. The same builder is returned, so
			// it can start another download.
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra(URL, downloadUrl);
			intent.putExtra(STORE_DIR, storeDir);
			intent.putExtra(SUCCESS_FLAG, downloadSuccessNotificationFlag);
			intent.putExtra(ERROR_FLAG, downloadErrorNotificationFlag);
			context.startService(intent);
			return this;
		}
	}
}
