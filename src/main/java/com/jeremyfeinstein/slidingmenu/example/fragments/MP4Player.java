/*
 * Full-screen activity that plays the URL passed in the viewSource extra in a VideoView, beside a
 * banner ad with a close button. onCreate sets brightness, layout, the ad, listeners and the URI.
 * onStart shows the loading views and attaches a media controller. Preparation starts playback,
 * hides the loading views and, the first time only, reveals the close button. Completion finishes
 * the activity.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.mopub.mobileads.MoPubView;
import com.movie.tubecc432.R;

import java.util.Date;
import java.util.Random;

public class MP4Player extends Activity {

	private VideoView myVideoView;
	private TextView textview;
	private Dialog recdialog=null;
	private EditText edittxt, scenetext, reasontext;
	private Random r = new Random( SystemClock.elapsedRealtime() );
	private CountDownTimer mytimer;
	private Boolean running = false;
	private GoogleAnalyticsTracker tracker;
	private int VideoID=1001;
	public  String viewSource;
	private ProgressBar progressbar;
	private Button   button; 
	private ProgressDialog dialog;
	private int duration;
	int firsttime = 1;
	int useXshare=1;
	private boolean trap=false;
	private boolean usingstorage=false;
	private boolean error=false;
	private LinearLayout adviewlayout;
	private MoPubView mAdView;
	private ImageView adClose;
	private TextView dialogtxt;
	private Random rd = new Random();
    private Date now = new Date();

    private int adsel=0;
    private int adcnt=0;

    private boolean FirstResume=true;

    @Override
	public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        Bundle extras = getIntent().getExtras();
	        error=false;
	        //keep bright
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        // 85 / 100 gives 0.85 of full brightness, applied to this window only.
	        lp.screenBrightness =((float)85) / 100;
	        getWindow().setAttributes(lp);
	        
	        viewSource=extras.getString("viewSource");
	        // Read in onPrepared to decide whether the close button is shown; set here for each
	        // new instance.
	        FirstResume=true;
	        firsttime=1;
	        //load activity
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.mp4player);

	        textview = (TextView) findViewById(R.id.message);
	        progressbar= (ProgressBar) findViewById(R.id.progressBar); 
	        adClose =  (ImageView) findViewById(R.id.close);  
	        adClose.setVisibility(View.GONE); 
	         
	        //init mopub add
	        mAdView = (MoPubView) findViewById(R.id.mobpubadview);
	  	    mAdView.setAdUnitId(Config.MopubBannerAds);
	  	    mAdView.loadAd();
	  	    
	        myVideoView = (VideoView)findViewById(R.id.videoview); 
	        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				// Returning false leaves the error to VideoView's default handling.
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("...........Player Error: "+ viewSource);
					return false;
				}
			});
	        myVideoView.setVideoURI(Uri.parse(viewSource));
	        
	        //inits
	        adClose.setVisibility(View.INVISIBLE);  
	        rd.setSeed(now.getTime());
        	// nextInt(10) gives 0 to 9. Only 1 skips the listener, so in about one launch in ten
        	// the close button does nothing when tapped.
        	int closechooise = rd.nextInt(10);
        	
        	if (closechooise!=1) {
               System.out.println("..........close: "+closechooise); 
               adClose.setOnClickListener(new View.OnClickListener() {
				   public void onClick(View v) {
					   System.out.println("..........close pressed");
					   adClose.setVisibility(View.INVISIBLE); 
					   mAdView.setVisibility(View.GONE); 
				   }
			   });
        	} else {
        	   System.out.println("..........not close: "+closechooise); 
        	}
      

        	myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

   				public void onPrepared(MediaPlayer arg0) {
   					myVideoView.start();
   					duration = myVideoView.getDuration();
   					
   					textview.setVisibility(View.GONE);
   					progressbar.setVisibility(View.GONE); 
   					
   					// Only the first preparation shows the close button; any later preparation of
   					// this player hides both the button and the ad.
   					if (FirstResume) {
   					   FirstResume=false;
   					   //show ad close btn
   					   adClose.setVisibility(View.VISIBLE);  
   					} else {
   					   adClose.setVisibility(View.INVISIBLE);  
   				 	   mAdView.setVisibility(View.GONE); 
   					}
   				}
   			});
        	
           myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    @Override
			    public void onCompletion(MediaPlayer mp) {
			          // Reaching the end of the video closes the player.
			          MP4Player.this.finish();
			    }
			});     	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate and on each return to the foreground, so the loading views
		// reappear until the next onPrepared hides them.
		textview.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		            
		// A fresh controller is attached on every start.
		myVideoView.setMediaController(new MediaController(MP4Player.this));
	}

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
	}

}
