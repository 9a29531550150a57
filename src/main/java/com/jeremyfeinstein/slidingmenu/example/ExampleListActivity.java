/*
 * Shows a full-screen splash screen while it resets shared Config state and reads device, screen
 * and saved settings, then checks the network and update status on a background SettingsChecker
 * thread. The checker posts one result code to a Handler built on the main thread. That handler
 * shows a network error, offers an update, or closes the splash and opens ResponsiveUIActivity.
 * Choosing to update starts DownloaderThreadUpdate with activityHandler, whose messages drive the
 * progress dialog in progressDialog and, on completion, open the downloaded package for install.
 * progressDialog is only replaced after dismissCurrentProgressDialog has closed the previous one.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.inmobi.commons.InMobi;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.ResponsiveUIActivity;
import com.movie.tubecc432.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ExampleListActivity extends Activity {
	private Thread splashTread;
	protected int _splashTime = 1500;

	private SettingsChecker thread;

	/**
	 * Result codes that SettingsChecker puts in Message.what; the splash handler switches on them,
	 * and a code without a case falls into the empty default.
	 */
	final int NETWORK_ERROR = 0;
	final int PASSWORD_OK   = 1;
	final int PASSWORD_WRONG= 2;
	final int PASSWORD_REQUIRED = 3;
	final int UPDATE_REQUIRED = 4;
	final int UPDATE_OPTIONAL = 6;
	final int MAINLAND_CHINA = 5;
	final int READY_TO_GO = 7;
	final int RATE_US_OPTIONAL = 8;
	
	/**
	 * Single dialog shown during an update download; it is null when none is showing, and the
	 * progress case checks for that before updating.
	 */
	private ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, otherwise the platform throws when
		// the title feature is changed after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  

		setContentView(R.layout.splashscreen);
		// Resets the static selections kept in Config so a new launch starts from defaults, not
		// from what an earlier session left.
		Config.curLanguage="English";
		Config.curProductID=0;
		Config.curTitleprefix="";
		Config.datamodel.clear();
		Config.yearNum=0;
		Config.genreNum=0;
		Config.sortNum=0;
		Config.singerNum=0;
		Config.colorNum=0;
		Config.musicsortNum=0;
		AmazonDB.movietoken=null;
		/*
		 * Init Amazon DB
		 */
		try{
		      // Each setup step below has its own try, so an exception in one step is dropped and
		      // the later steps still run.
		      AmazonDB.init();	
		}catch (Exception e)
		{

		}		
		/*
		 * Read device ID and settings
		 */
		try {
		      // ANDROID_ID gives a per-device identifier stored in Config.myid; getSettings is in
		      // the same try, so it does not run if reading the ID throws.
		      Config.myid = android.provider.Settings.Secure.getString(getContentResolver(),
		                        android.provider.Settings.Secure.ANDROID_ID);
		      Config.getSettings();
		}
		catch (Exception e)
		{

		}
		/*
		 * Get Screen Resolution
		 */
        try {
			Config.DownloadingThreads=0; 
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			float dimA,dimB,density;
			dimA=metrics.widthPixels;
			dimB=metrics.heightPixels;
	        density = getResources().getDisplayMetrics().density;

			// Stores the shorter side as width and the longer as height, in density-independent
			// units, so the result does not depend on orientation; 1920x1080 pixels at density 3.0
			// gives width 360 and height 640.
			if (dimA<dimB){
				Config.screenWidthPixel=(int) (dimA/density);
				Config.screenHeightPixel=(int) (dimB/density);
			}
			else{
				Config.screenWidthPixel=(int) (dimB/density);
				Config.screenHeightPixel=(int) (dimA/density);
			}
		}
			catch (Exception e)
			{

			}
        /*
		 * Get Country code
		 */
		try{
			FileInputStream file = openFileInput(Config.configFileName);
			DataInputStream dis = new DataInputStream(file);
			// Only the first line of the file is used; a missing or unreadable file falls back to
			// Config.ISOCountryCode, and an empty file gives null from readLine.
			Config.CountryCode=dis.readLine();
		}catch (Exception e){
			Config.CountryCode=Config.ISOCountryCode;
		}
		/*
		 * Get Child Safe
		 */
		try{
			FileInputStream file = openFileInput(Config.configFileChildSafe);
			DataInputStream dis = new DataInputStream(file);
			Config.ChildAge=dis.readLine();
		}catch (Exception e){
			// Used when the child-safe file is missing or unreadable.
			Config.ChildAge="18";
		}

		final Context activity=this;
		 // Created on the main thread, so handleMessage runs there and may show dialogs and start
		 // activities for results posted from SettingsChecker.
		 Handler handler = new Handler() 
		  {
		   @Override
		   public void handleMessage(Message msg) 
		   {
		    AlertDialog.Builder altbuilder;
		    AlertDialog alert;
		    switch (msg.what) 
		    {
		    case NETWORK_ERROR:
		     altbuilder = new AlertDialog.Builder(activity);
		     altbuilder.setMessage("Network Error, Please Check your Internet Connection...")
		     .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog,int id) 
		      {
		    	  finish();
		      }
		     });
		     alert = altbuilder.create();
		     alert.show();
		     break;

		     case UPDATE_OPTIONAL:
			     AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			     builder.setMessage(Config.configUpdateInfo).setCancelable(false)
			     .setTitle("Update Available")
			     .setPositiveButton("Update", new DialogInterface.OnClickListener(){
			      public void onClick(DialogInterface dialog, int id)
			      {
			        String state = Environment.getExternalStorageState();
			        // The download only starts when external storage is mounted, since the
			        // completed update is opened from external storage.
			        if (Environment.MEDIA_MOUNTED.equals(state))
			        {
			        	downloaderThread = new DownloaderThreadUpdate (ExampleListActivity.this, Config.configUpdateURL, activityHandler);
			        	downloaderThread.start();
					} 
					else 
					{
						Toast.makeText(getApplicationContext(), "SD Card is requred",Toast.LENGTH_LONG).show();
					}
			      }})
			      .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int id) 
			      {
				     // An action of "2" closes the splash without continuing, while any other
				     // value lets the user skip the update and reach the main screen.
				     if (Config.configUpdateAction.equals("2"))
				     {
				    	  finish();
				     }
				     else
				     {
				      dialog.cancel();
				      finish();
			          Intent i = new Intent();
			          i.setClass(activity, ResponsiveUIActivity.class);
			          startActivity(i);			         
				     }
			      }});
			     AlertDialog updatealert = builder.create();
			     updatealert.show();
			    	  break;
		     case READY_TO_GO:
	          // Finishing the splash keeps it off the back stack, so Back from
	          // ResponsiveUIActivity does not return to it.
	          finish();
	          Intent i = new Intent();
	          i.setClass(activity, ResponsiveUIActivity.class);
	          startActivity(i);
	          break;
	         default:
		    }
		   }      
		  };

		// The checker posts exactly one result and then ends.
		thread=new SettingsChecker(0,this,handler);
		thread.start();
		try {

			InMobi.initialize(this, "YOUR_INMOBI_APP_ID");
	
            } catch(Exception e) {

         	}

	}
	
	/**
	 * Background thread that decides the splash outcome: no network gives NETWORK_ERROR; otherwise
	 * an update action other than "0" gives UPDATE_OPTIONAL, and "0" gives READY_TO_GO.
	 */
	class SettingsChecker extends Thread {
		Message msg;
		private Context myctx;
		private Handler mHandler;
		public SettingsChecker(int id,Context context, Handler handler)
		{
			myctx=context;
			mHandler=handler;
		}
		public void run() {
		     // obtainMessage ties the message to mHandler, so sendMessage delivers it to the
		     // main-thread handler.
		     msg = mHandler.obtainMessage();
		     if (!Config.checkNetwork())
		     {
		     	msg.what = NETWORK_ERROR;
		     }
		     else
		     {
		    	 if (!Config.configUpdateAction.equals("0"))
		    	 {
				      	msg.what = UPDATE_OPTIONAL;
		    	 }
		     	 else
		    	 {
		    			msg.what = READY_TO_GO;
		    	 }
		     }
		     mHandler.sendMessage(msg);
		   }
	}

	/**
	 * hide then dismiss closes the dialog; clearing the field makes later progress updates do
	 * nothing until a new dialog is created.
	 */
	public void dismissCurrentProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void displayMessage(String message) {
	}	
	Thread downloaderThread;
	
	/**
	 * Download codes start at 1000, apart from the splash result codes, and are read from msg.what
	 * in activityHandler.
	 */
	public final int MESSAGE_DOWNLOAD_STARTED 			= 1000;
	public final int MESSAGE_DOWNLOAD_COMPLETE 			= 1001;
	public final int MESSAGE_UPDATE_PROGRESS_BAR		= 1002;
	public final int MESSAGE_DOWNLOAD_CANCELED			= 1003;
	public final int MESSAGE_CONNECTING_STARTED 		= 1004;
	public final int MESSAGE_ENCOUNTERED_ERROR 			= 1005;
	
	/**
	 * Receives download events on the main thread; each new phase closes any open dialog through
	 * dismissCurrentProgressDialog before making its own.
	 */
	public Handler activityHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case MESSAGE_UPDATE_PROGRESS_BAR: {
					if (progressDialog != null){
						int currentProgress = msg.arg1;
						progressDialog.setProgress(currentProgress);
					}
						
					break;
				}
				case MESSAGE_CONNECTING_STARTED : {
					// Needs a String in msg.obj; otherwise no dialog is shown.
					if (msg.obj != null && msg.obj instanceof String){
						String url = (String) msg.obj;
						// truncate the url
						if (url.length()>16){
							String tUrl = url.substring(0, 15);
							tUrl += "...";
						}
						String pdTitle = "connecting...";
				    	String pdMsg = "Upgrading to MovieTube now...";
				    	pdMsg += " ";
						dismissCurrentProgressDialog();
						progressDialog = new ProgressDialog(ExampleListActivity.this);
				    	progressDialog.setTitle(pdTitle);
				    	progressDialog.setMessage(pdMsg); 
				    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // show progress animation instead of % count bar
				    	progressDialog.setIndeterminate(true);
				    	// Cancelling the dialog posts MESSAGE_DOWNLOAD_CANCELED back to this same
				    	// handler, which interrupts the download thread.
				    	Message newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
				    	progressDialog.setCancelMessage(newMsg);
						progressDialog.show();
					}
					break;
				}
				case MESSAGE_DOWNLOAD_STARTED :{
					if (msg.obj != null && msg.obj instanceof String){
						// arg1 carries the total used as the bar maximum, and later
						// MESSAGE_UPDATE_PROGRESS_BAR messages set progress in the same units
						// through arg1.
						int maxValue = msg.arg1;
						String obj = (String) msg.obj;
				    	String pdTitle = "Update";
				    	String pdMsg = "downloading update...";
						dismissCurrentProgressDialog();
						progressDialog = new ProgressDialog(ExampleListActivity.this);
						progressDialog.setCanceledOnTouchOutside(false); 
				    	progressDialog.setTitle(pdTitle);
				    	progressDialog.setMessage(pdMsg); 
				    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				    	progressDialog.setProgress(0);
				    	progressDialog.setMax(maxValue);
				    	Message newMsg = Message.obtain(this, MESSAGE_DOWNLOAD_CANCELED);
				    	progressDialog.setCancelMessage(newMsg);
				    	progressDialog.setCancelable(true);
						progressDialog.show();
					}
					break;
				}
				case MESSAGE_DOWNLOAD_COMPLETE :{
					dismissCurrentProgressDialog();
					{
					    displayMessage("Completed");
					 
					 Intent i = new Intent(Intent.ACTION_VIEW);	
					 // The package installer is opened on the update file under external storage,
					 // and the splash then finishes.
					 File f=new File(Environment.getExternalStorageDirectory()+"/MovieTube/update.apk");
					 i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
					 startActivity(i);				
					 finish();
					}
					break;
				}
				case MESSAGE_DOWNLOAD_CANCELED : {
					// interrupt sets the thread's interrupt flag; the dialog is closed whether or
					// not a download thread exists.
					if (downloaderThread != null){
						downloaderThread.interrupt();
					}
					dismissCurrentProgressDialog();
					displayMessage("Cancelled");
					break;
				}
				case MESSAGE_ENCOUNTERED_ERROR : {
					// The error text must be a String in msg.obj; otherwise the dialog stays open.
					if (msg.obj != null && msg.obj instanceof String){
						String errorMessage = (String) msg.obj;
						dismissCurrentProgressDialog();
						displayMessage(errorMessage);
					}
					break;
				}	
			}		
		}
	};	
}
