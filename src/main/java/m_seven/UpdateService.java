/*
 * Downloads an app update in the background and hands the file to the system installer, showing
 * progress in an ongoing notification. onStartCommand reads the description URL, target file path
 * and directory from the intent extras, builds the notification and starts one worker thread. That
 * thread fetches a JSON description, follows its "apkUrl" field and streams the file to disk,
 * writing the shared progress fields and posting message codes to mHandler. The handler redraws
 * the notification, starts the installer when the download ends, and shows a failure notice on
 * network or parse errors.
 */
package m_seven;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.telvinix.dragon.m_seven_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.cocos2dx.lib.JNIProxy2;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {

	/**
	 * Message codes the worker thread posts to mHandler; DOWN_OVER leads to installation and
	 * CONN_BREAK to the failure notice.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int CONN_BREAK = 3;

	private boolean isUpdating;
	private Thread downloadThread = null;

	private NotificationManager ntfMgr = null;
	private Notification nfc = null;
	/**
	 * Set once the stream reports end of data; it is the only exit condition of the copy loop in
	 * downloadAPK.
	 */
	private boolean interceptflag = false;
	/**
	 * Percentage from 0 to 100, written by the worker thread and read by mHandler and
	 * createNotification; lastProgress holds the last value announced, so an unchanged percentage
	 * posts no message.
	 */
	private int progress = 0;
	private int lastProgress = 0;
	private String apkUrl = "";
	private String apkName = "";
	private String downloadPath = "";

	/**
	 * Created while the service is constructed, so it is bound to the main thread's looper and all
	 * notification updates and the install start run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				if (nfc != null) {
					nfc.contentView
							.setTextViewText(
									JNIProxy2.getResId("nfc_txt_tlt", "id"),
									progress + "%");
					nfc.contentView.setProgressBar(JNIProxy2.getResId("nfc_pgb", "id"),
							100, progress, false);
					ntfMgr.notify(JNIProxy2.getResId("app_name", "string"), nfc);
				}
				break;
			case DOWN_OVER:
				nfc.contentView.setTextViewText(JNIProxy2.getResId("nfc_txt_tlt", "id"),
						progress + "%");
				nfc.contentView.setProgressBar(JNIProxy2.getResId("nfc_pgb", "id"), 100,
						progress, false);
				ntfMgr.notify(JNIProxy2.getResId("app_name", "string"), nfc);
				installApk();
				break;
			// Replaces the progress layout with a failure title and text; tapping opens m_seven_2
			// with the updateFailed extra, and FLAG_AUTO_CANCEL replaces the ongoing flag so the
			// notice can be dismissed.
			case CONN_BREAK: {
				Intent intent = new Intent(UpdateService.this, m_seven_2.class);
				intent.putExtra("updateFailed", true);

				PendingIntent pendingIntent = PendingIntent.getActivity(
						UpdateService.this, 0, intent, 0);

				nfc.setLatestEventInfo(UpdateService.this, "下载失败",
						"由于网络不佳,下载已终止,请重新下载!", pendingIntent);
				nfc.flags = Notification.FLAG_AUTO_CANCEL;

				ntfMgr.notify(JNIProxy2.getResId("app_name", "string"), nfc);
			}
				break;
			}
		}
	};

	// Fetches the update description and downloads the APK it points to
	private Runnable downloadRunable = new Runnable() {
		@Override
		public void run() {
			try {

				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				Log.d("code ", String.valueOf(conn.getResponseCode()));
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					InputStream is = conn.getInputStream();

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					byte[] buffer = new byte[1024];

					int len;
					while ((len = is.read(buffer)) != -1) {

						bos.write(buffer, 0, len);
					}
					is.close();
					conn.disconnect();
					// The whole body is buffered before parsing because the JSON must be complete;
					// a missing "apkUrl" key throws JSONException and ends in CONN_BREAK.
					String json = new String(bos.toByteArray());
					JSONObject o = new JSONObject(json);
					String downloadUrl = o.getString("apkUrl");
					downloadAPK(downloadUrl);
				} else {
					mHandler.sendEmptyMessage(CONN_BREAK);
				}

			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(CONN_BREAK);
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(CONN_BREAK);
			}
		}
	};

	private void downloadAPK(String url) {
		try {
			URL myurl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();

			conn.connect();

			int len = conn.getContentLength();

			InputStream is = conn.getInputStream();

			// Only the last directory level is created, and the file is opened at apkName exactly
			// as given, not relative to downloadPath.
			File file = new File(downloadPath);

			if (!file.exists()) {

				file.mkdir();
			}

			File apkFile = new File(apkName);

			FileOutputStream fos = new FileOutputStream(apkFile);

			int readbyte;

			int count = 0;

			byte buf[] = new byte[32 * 1024];

			do {
				readbyte = is.read(buf);
				count += readbyte;
				// Bytes so far over Content-Length, for example 50000 of 200000 bytes gives 25;
				// with no length header (-1) it stays 0 until the end.
				progress = len > 0 ? (int) (((float) count / len) * 100) : 0;
				if (progress != lastProgress) {
					lastProgress = progress;
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
				// A read of -1 marks end of stream: progress is forced to 100, DOWN_OVER is posted
				// and the loop ends.
				if (readbyte <= 0) {
					progress = 100;
					mHandler.sendEmptyMessage(DOWN_OVER);
					interceptflag = true;
				} else {
					fos.write(buf, 0, readbyte);
					Thread.sleep(100);
				}
			} while (!interceptflag);

			fos.close();
			is.close();
			conn.disconnect();

		} catch (MalformedURLException e) {
			Log.d("mal", "1");
			e.printStackTrace();
		} catch (IOException e) {
			mHandler.sendEmptyMessage(CONN_BREAK);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		ntfMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		isUpdating = false;
		Log.d("service create", "isUpdating = false");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Uses the same id as every notify call, so the progress or failure notification is
		// removed when the service stops.
		this.ntfMgr.cancel(JNIProxy2.getResId("app_name", "string"));

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent, so nothing to download.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		apkUrl = intent.getStringExtra("apkUrl");
		apkName = intent.getStringExtra("apkName");
		downloadPath = intent.getStringExtra("downloadPath");

		createNotification();

		if (apkUrl != null && apkName != null && downloadPath != null) {
			// isUpdating is never reset, so later start commands to this instance only rebuild the
			// notification and start no second download.
			if (!isUpdating) {

				this.downloadThread = new Thread(downloadRunable);
				this.downloadThread.start();
				this.isUpdating = true;
				Log.d("service start", "isupdating = true");
			}
		} else {
			Log.d("get intent string", "no string");
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Opens the package installer on the downloaded file in a new task, then stops the service; if
	 * the file is missing it returns without stopping.
	 */
	private void installApk() {
		File apkFile = new File(apkName);
		if (!apkFile.exists()) {
			return;
		}
		Intent mainIntent = new Intent(Intent.ACTION_VIEW);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(mainIntent);
		stopSelf();
	}

	private void createNotification() {
		nfc = new Notification();
		nfc.flags = Notification.FLAG_ONGOING_EVENT;
		nfc.icon = JNIProxy2.getResId("icon", "drawable");
		RemoteViews rv = new RemoteViews(getPackageName(),
				JNIProxy2.getResId("notification_layout", "layout"));
		rv.setImageViewResource(JNIProxy2.getResId("nfc_img", "id"),
				JNIProxy2.getResId("icon", "drawable"));
		rv.setTextViewText(
				JNIProxy2.getResId("nfc_txt_tlt", "id"),
				this.progress + "%");
		rv.setProgressBar(JNIProxy2.getResId("nfc_pgb", "id"), 100, this.progress, false);
		nfc.contentView = rv;
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		nfc.contentIntent = pendingIntent;
		this.ntfMgr.notify(JNIProxy2.getResId("app_name", "string"), nfc);
	}
}
