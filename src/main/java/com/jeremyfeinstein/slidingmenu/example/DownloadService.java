package com.jeremyfeinstein.slidingmenu.example;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Started service for the first download slot: downloads a video into the public movies directory
 * and shows the download progress in NotificationHelper's notification.
 */
public class DownloadService extends Service {
	private NotificationHelper mNotificationHelper;
	String videotitle = "";
	String videourl ="";

	/** Called when the service is first created. */
	@Override
	public void onCreate() {
		System.out.println(".........service started.");
	}

	/** {@inheritDoc} */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		videotitle = intent.getStringExtra("Title");
		videourl = intent.getStringExtra("URL");

		mNotificationHelper = new NotificationHelper(this, videotitle);
		mNotificationHelper.createNotification();

		ProgressBack PB = new ProgressBack();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			PB.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
		}
		else {
			PB.execute(1);
		}

		return START_NOT_STICKY;
	}

	/** {@inheritDoc} */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Called when service is no longer used and is being destroyed. */
	@Override
	public void onDestroy() {
		System.out.println(".........service finished");
	}

	private class ProgressBack extends AsyncTask<Integer, Integer, Void> {
		// this download's own request and notification: a later start replaces the service's fields, not these
		String videotitle = DownloadService.this.videotitle, videourl = DownloadService.this.videourl;
		NotificationHelper mNotificationHelper = DownloadService.this.mNotificationHelper;
		boolean failed = false;

		@Override
		protected Void doInBackground(Integer... params) {
			System.out.println(".....start download thread:");
			File partial = null;
			try {
				URL url = new URL(videourl);

				String filename = videotitle.replace(" ", "").replace("/", "").replace("／", "").replace("'", "")+".mp4";
				File file = getAlbumStorageDir(filename);

				int TIMEOUT_CONNECTION = 5000;//5sec
				int TIMEOUT_SOCKET = 30000;//30sec

				URLConnection ucon = url.openConnection();
				ucon.setConnectTimeout(TIMEOUT_CONNECTION);
				ucon.setReadTimeout(TIMEOUT_SOCKET);
				int contentLength = ucon.getContentLength();
				InputStream is = ucon.getInputStream();
				BufferedInputStream inStream = new BufferedInputStream(is, 1024*16);
				FileOutputStream outStream = new FileOutputStream(file);
				partial = file;
				byte[] buff = new byte[1024*16];
				long loaded = 0;
				int len=0;
				//Read bytes to the Buffer until there is nothing more to read(-1).
				while((len = inStream.read(buff)) != -1)
				{
					loaded+=len;
					outStream.write(buff,0,len);

					// NotificationHelper.progressUpdate takes tenths of a percent; unknown length gives 0
					int percent = contentLength > 0 ? (int)(loaded*1000/contentLength) : 0;

					publishProgress(percent);
				}
				//Flush the OutputStream
				outStream.flush();

				//Close the Stream
				outStream.close();
				inStream.close();

			} catch (Exception e) {
				Log.d("VideoManager", "Error: " + e);
				// a download that breaks off keeps no partial file and says it failed
				if (partial != null) partial.delete();
				failed = true;
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mNotificationHelper.progressUpdate(progress[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			mNotificationHelper.completed();
			if (failed) Toast.makeText(DownloadService.this, "Download Failed ("+videotitle+")", Toast.LENGTH_LONG).show();
		}
	}

	private File getAlbumStorageDir(String albumName) {
		// Get the path in the user's public movies directory.
		File file;
		try{
			file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) +"/"+ albumName);
		}
		catch (Exception e)
		{
			file = new File("sdcard/"+albumName);
		}
		return file;
	}
}
