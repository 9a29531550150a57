/*
 * Activity that, when created, starts one background download of a fixed URL into a file under the
 * public movies directory and mirrors its progress in a notification through NotificationHelper.
 * The AsyncTask posts the notification before its worker starts, publishes progress in tenths of a
 * percent while copying bytes, and clears the notification on the main thread when done, showing a
 * toast if the copy failed.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.movie.tubecc432.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AndroidDownloadActivity extends Activity {
	private NotificationHelper mNotificationHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		mNotificationHelper = new NotificationHelper(this,"test");
		
		ProgressBack PB = new ProgressBack();
		PB.execute(0);
	}
	
	   /**
	    * One download per execution; failed is written on the worker thread and read in
	    * onPostExecute, which AsyncTask runs only after doInBackground has returned.
	    */
	   class ProgressBack extends AsyncTask<Integer, Integer, Void> {
		    boolean failed = false;

		    @Override
		    protected void onPreExecute() {
		        mNotificationHelper.createNotification();
		    }

		    @Override
		    protected Void doInBackground(Integer... params) {

		    
		    	System.out.println(".....start download thread:");
		    	File partial = null;
		    	try {
		    		String testurl2 = "http://www.videohost.example/episode1.mp4";
		    		URL url = new URL(testurl2);
		    		File file = getAlbumStorageDir(testurl2);

		    	    int TIMEOUT_CONNECTION = 5000;//5sec
		    	    int TIMEOUT_SOCKET = 30000;//30sec
		    	    long startTime = System.currentTimeMillis();
		    	    
		    	    URLConnection ucon = url.openConnection();
		    	    final int contentLength = ucon.getContentLength();
		    	    ucon.setReadTimeout(TIMEOUT_CONNECTION);
		    	    ucon.setConnectTimeout(TIMEOUT_SOCKET);
		    	    InputStream is = ucon.getInputStream();
		    	    BufferedInputStream inStream = new BufferedInputStream(is, 1024*5);
		    	    FileOutputStream outStream = new FileOutputStream(file);
		    	    // Set only after the output stream has opened, so the catch deletes a file
		    	    // only when this run created or truncated it.
		    	    partial = file;
		    	    byte[] buff = new byte[1024*5];
		    	    int loaded = 0;
		    	    int len;

		    	    //Read bytes to the Buffer until there is nothing more to read(-1).
		    	    while((len = inStream.read(buff)) != -1)
		    	    {
		    	        outStream.write(buff,0,len);

		    	        loaded+=len;
		    	        // Progress is in tenths of a percent: 512000 of 1024000 bytes gives
		    	        // 512000*1000/1024000 = 500, shown as 50.0%. The long literal keeps
		    	        // loaded*1000 from overflowing int, which would happen past about 2.1
		    	        // million bytes.
		    	        int percent = (int) (loaded*1000L/contentLength);
		    	        System.out.println(".............length : "+contentLength + "     loaded: "+loaded+"  .... percent: "+percent);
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
		        if (failed) Toast.makeText(AndroidDownloadActivity.this, "Download Failed", Toast.LENGTH_LONG).show();
		    }
		}

	   public File getAlbumStorageDir(String albumName) {
		    // Get the path in the user's public movies directory. 
		    File file = new File(Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_MOVIES), albumName);
		    
		    // Falls back to a relative sdcard path only when the movies directory neither exists
		    // nor can be created.
		    if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
		        file = new File("sdcard/"+albumName);

		    }
		    return file;
		}
	

}
