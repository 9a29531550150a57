/*
 * Each start command reads the Title and URL extras and builds a NotificationHelper2 for that
 * title. Only when that notification posts does it run a ProgressBack task. The task takes its own
 * copies of the title, URL and helper when it is built, then copies the stream into a .mp4 named
 * after the title. It reports progress in tenths of a percent to the helper and cancels the
 * notification when it ends.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
 * Started service that downloads a video into the public movies directory
 * and shows the download progress in a notification.
 */
public class DownloadService2 extends Service {
	private static final String TAG = "com.example.ServiceExample";
   private NotificationHelper2 mNotificationHelper;
   /**
    * Overwritten by every start command; tasks already running keep their own copies.
    */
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
	    
		mNotificationHelper = new NotificationHelper2(this, videotitle);
	    
	    if(mNotificationHelper.createNotification()==true){
			ProgressBack PB2 = new ProgressBack();
			// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
			// lets several downloads proceed together.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				PB2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
			}
			else {
				PB2.execute(1);
			}
		}
	    
       // START_NOT_STICKY means that if the process is killed, the system does not restart the
       // service to resume a download.
       return START_NOT_STICKY;
   }

   /** {@inheritDoc} */
   @Override
   public IBinder onBind(Intent intent) {
	   System.out.println("........servcie onbind");
       return null;
   }

   /** Called when service is no longer used and is being destroyed. */
   @Override
   public void onDestroy() {
	   System.out.println(".........service finished");
   }
   
   
   public class NotificationHelper2 {
	    /**
	     * Every helper uses ID 2, so a second download's notification replaces the first in the
	     * status bar, and either task's completed call removes it.
	     */
	    private int NOTIFICATION_ID=2;
	    private Context mContext;
	    private String Title;
	    private String filedir="";

	    private NotificationManager mNotificationManager;
	    private Notification mNotification;
	    private PendingIntent mContentIntent;

	    private CharSequence mContentTitle;

	    public NotificationHelper2(Context context, String inTitle) {
	        this.mContext = context;
	        Title = inTitle;

	    }

	    /**
	     * Returns true only when every step of the try block up to notify ran without throwing;
	     * any exception there is swallowed and leaves status false, so onStartCommand then starts
	     * no download.
	     */
	    public boolean createNotification() {
	    	boolean status = false;
	    	
	        mNotificationManager = 
	        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	                
	        System.out.println("........................mNotificationManager: "+mNotificationManager.toString());
	        
	        int icon = android.R.drawable.stat_sys_download;
	        CharSequence tickerText = "Downloading...";
	        long when = System.currentTimeMillis();

	        mNotification = new Notification(icon, tickerText, when);

	        mContentTitle = Title;
	        CharSequence contentText = "0% completed";

	        // Example: the title "My Show's / Part 2" becomes "MyShowsPart2.mp4". ProgressBack
	        // repeats the same rule, and the two must stay equal for the tap intent to open the
	        // downloaded file.
	        String filename = Title.replace(" ", "").replace("/", "").replace("／", "").replace("'", "")+".mp4";
	    	try{
	    		  filedir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) +"/"+ filename;
	    	}
	    	catch(Exception e){
	    		filedir = "sdcard/"+filename;
	    	}
	    
	    	try{
	    	Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(filedir));
            notificationIntent.setDataAndType(Uri.parse(filedir), "video/mp4");
            mContentIntent = PendingIntent.getActivity(mContext, 0,
            notificationIntent, 0);

	        mNotification = new Notification.Builder(mContext).setSmallIcon(icon).setTicker(tickerText).setWhen(when).setContentTitle(mContentTitle).setContentText(contentText).setContentIntent(mContentIntent).build();

	        // Marks the first notification as ongoing so the user cannot swipe it away during the
	        // download.
	        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
	        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	        status = true;
	    	}
	    	catch(Exception e){
	    		
	    	}
	    	
	        return status;
	    }

	    public void progressUpdate(int percentageComplete) {
	        // percentageComplete is in tenths of a percent
	        CharSequence contentText = percentageComplete/10+"."+percentageComplete%10 + "% completed in  "+filedir;

	        // Rebuilt on every update, reusing the first notification's when value so its
	        // timestamp stays fixed; setOngoing keeps it undismissable like the first one.
	        mNotification = new Notification.Builder(mContext).setSmallIcon(android.R.drawable.stat_sys_download).setTicker("Downloading...").setWhen(mNotification.when).setContentTitle(mContentTitle).setContentText(contentText).setContentIntent(mContentIntent).setOngoing(true).build();
	        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	    }

	    public void completed() {
	        //remove the notification from the status bar
	        mNotificationManager.cancel(NOTIFICATION_ID);
	    }


	}
   
   
   
	/**
	 * Each run copies one URL to one file; failed is set on the worker thread and read in
	 * onPostExecute after doInBackground returns.
	 */
	private class ProgressBack extends AsyncTask<Integer, Integer, Void> {
		// this download's own request and notification: a later start replaces the service's fields, not these
		String videotitle = DownloadService2.this.videotitle, videourl = DownloadService2.this.videourl;
		NotificationHelper2 mNotificationHelper = DownloadService2.this.mNotificationHelper;
		boolean failed = false;

		@SuppressWarnings("deprecation")
		@Override
	    protected void onPreExecute() {
		}
	
		@SuppressWarnings("deprecation")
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
		    	    long startTime = System.currentTimeMillis();
		    	    
		    	    URLConnection ucon = url.openConnection();
		    	    int contentLength = ucon.getContentLength();
		    	    // Dividing the length by 1000 makes loaded/contentLength come out in tenths of
		    	    // a percent: with 2,000,000 bytes the divisor is 2000, and 1,000,000 loaded
		    	    // bytes give 500, or 50.0%.
		    	    contentLength/=1000;
		    	    ucon.setReadTimeout(TIMEOUT_CONNECTION);
		    	    ucon.setConnectTimeout(TIMEOUT_SOCKET);
		    	    InputStream is = ucon.getInputStream();
		    	    BufferedInputStream inStream = new BufferedInputStream(is, 1024*16);
		    	    FileOutputStream outStream = new FileOutputStream(file);
		    	    // Set only after the output stream opens, so the catch deletes only a file
		    	    // this run opened.
		    	    partial = file;
		    	    byte[] buff = new byte[1024*16];
		    	    int loaded = 0;
		    	    int len=0;
		    	    //Read bytes to the Buffer until there is nothing more to read(-1).
		    	    while((len = inStream.read(buff)) != -1)
		    	    {
		    	    	loaded+=len;
		    	    	outStream.write(buff,0,len);
		    	    	
		    	        // progress in tenths of a percent; unknown or tiny length gives 0
		    	        int percent = contentLength > 0 ? loaded/contentLength : 0;
		    	        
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
	
		@SuppressWarnings("deprecation")
		@Override
		protected void onProgressUpdate(Integer... progress) {
	    	// Runs on the main thread and uses the helper captured when the task was built, not
	    	// whichever helper the service holds now.
	    	mNotificationHelper.progressUpdate(progress[0]);
		}
	
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			mNotificationHelper.completed();
			if (failed) Toast.makeText(DownloadService2.this, "Download Failed ("+videotitle+")", Toast.LENGTH_LONG).show();
		}
	}
	
	   public File getAlbumStorageDir(String albumName) {
		    // Get the path in the user's public movies directory. 
		   File file;
		    // Builds the same path as filedir in NotificationHelper2 and never creates the
		    // directory; if the directory is absent, opening the output stream throws and the task
		    // is marked failed.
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
