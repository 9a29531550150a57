/*
 * Shows a series detail screen with a title, plot, cast and thumbnail taken from the launching
 * intent, plus a grid of episode buttons sized by the count passed in the "IMDB" extra. Tapping a
 * cell stores the padded episode number in curEpisode and runs DownloadEpisodeSegments. Its
 * background step fills the shared Config.urls and Config.subtitles lists from AmazonDB. It then
 * publishes progress so that onProgressUpdate, on the UI thread, can pick a player by videotype.
 * The task reads curEpisode, videoid and videotype from the activity, so the click handler sets
 * curEpisode before calling execute. A MoPub interstitial is loaded in onCreate and shown in
 * onActivityResult.
 */
package com.jeremyfeinstein.slidingmenu.example.videopage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brightroll.androidsdk.Ad;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jeremyfeinstein.slidingmenu.example.NotificationHelper;
import com.jeremyfeinstein.slidingmenu.example.PlayActivityTVsegments;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.UserActivity;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class AnimeSeries extends FragmentActivity {

	
	
	Button btdownload;
	Button btfullscreen;
	Button btyoutube;
	Button btshare;
	Button btflag;
	Button btlike;

	private MoPubView mAdView;
	MoPubInterstitial mInterstitial;
	Ad ad;
	
	public String googledoc;
	Random r = new Random(SystemClock.elapsedRealtime());
	DownloadEpisodeSegments segmentDownloader;
	private NotificationHelper mNotificationHelper;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	

    
    /**
     * Holds a two-digit episode string, such as "05" for the fifth cell or "12" for the twelfth.
     * The grid click handler writes it, and doInBackground puts it into the query.
     */
    private String curEpisode = "";
    
    
    private UserActivity ua;
	private EpisodeItemAdapter adap;
	
	  private GoogleAnalyticsTracker tracker;
	
	// Tabbed UI setting
	private TabHost mTabHost;
	private ViewPager  mViewPager;
	
	private Boolean FirstTime = true;
	
	// parse primary Info
	private String rawimdb = "";
	public String imdb = "";
	public String videotitle = "";
	public String videoid = "";
	public int videotype = 0;
	public String videogenre = "";
	public String videoresolution = "";
	public String videoinfo = "";
	public String related = "";
	public String starinfo = "";
	public String plotinfo = "";
	private Boolean GoToYouTube = false;    
	private String[] picasaurl = {"","",""};
	
	// Profile 
	ImageView usericon;
	TextView usernameview;
    TextView introduceme;
    Button followbtn;
    // profile text
    TextView profiletext;

    private String MD5 = "";
	private int VidLength = 4;
	/**
	 * Sets how many episode cells the grid shows, through getCount. It keeps its initial 1 when
	 * the "IMDB" extra does not parse as a number.
	 */
	private int UpdatedUntil = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    Bundle extras = getIntent().getExtras();
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    
         videotype = extras.getInt("VideoType");
    	 videoid = extras.getString("VideoID");
    	 videotitle = extras.getString("VideoTitle");
    	 rawimdb = extras.getString("IMDB");
    	 videoinfo = extras.getString("VideoInfo");
		   googledoc = extras.getString("GoogleDoc");
		   MD5 = extras.getString("MD5");
	    
		   starinfo = extras.getString("Star");
		   plotinfo = extras.getString("Plot");

	   	 	// Builds the thumbnail address from the MD5 extra; it is loaded into grid_item_img
	   	 	// below.
	   	 	String imgurl = "http://image.videoimages.example/" + MD5 + ".jpg";
		   
		   	// the episode count picks the layout size
		   	try
		   	{
		   	// The parsed episode count also picks the layout: 120 episodes gives the xlarge
		   	// layout, 40 the large one and 30 the default. If parseInt throws, UpdatedUntil is
		   	// never assigned, stays 1, and the default layout is used.
		   	UpdatedUntil = Integer.parseInt(rawimdb);
		   	if(UpdatedUntil > 400)
		   	{
		   		setContentView(R.layout.tvserieslayoutxxlarge);
		   	}
		   	else if(UpdatedUntil > 116)
		   	{
		   		setContentView(R.layout.tvserieslayoutxlarge);
		   	}
		   	else if(UpdatedUntil > 35)
		   	{
		   		setContentView(R.layout.tvserieslayoutlarge);
		   	}
		   	else
		   	{
		   		setContentView(R.layout.tvserieslayout);
		   	}
		   	} catch (Exception e)
		   	{
		   	setContentView(R.layout.tvserieslayout);
		   	}
		   	

		   	ImageView thumbs = (ImageView) findViewById(R.id.grid_item_img);
		   	imageLoader.displayImage(imgurl, thumbs);
		   	
		   	
			TextView title  = (TextView)findViewById(R.id.mvtitle);
			TextView hd  = (TextView)findViewById(R.id.grid_hd);
			TextView genre  = (TextView)findViewById(R.id.mvgenre);
			TextView plot = (TextView)findViewById(R.id.mvplot);
			TextView star  = (TextView)findViewById(R.id.mvstar);
			TextView othre  = (TextView)findViewById(R.id.mvtime);
			TextView resolution  = (TextView)findViewById(R.id.mvscore);
			
			
			GridView episdoegrid = (GridView) findViewById(R.id.epsodegrid); 
			// The adapter's getCount reads UpdatedUntil, so it is created only after the parse
			// above.
			adap = new EpisodeItemAdapter(this);
			episdoegrid.setAdapter(adap);
			
			
			title.setText(videotitle);
			plot.setText(plotinfo);
			star.setText(starinfo);
	    	
	    	// mInterstitial stuff...needed for the fullscreen
			
			try {
				// The interstitial is loaded here so it is ready when onActivityResult calls show.
				// Any exception while creating or loading it is ignored.
				mInterstitial = new MoPubInterstitial(this, Config.MopubFullPhone);
				mInterstitial.load();
			} catch (Exception e) {}
	        
	    
	}
	

	@Override
	protected void onStart(){
		super.onStart();
		
		
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Asks PackageManager for the MXPlayerCaller.MXVP package only. getPackageInfo throws
	 * NameNotFoundException when that package is not installed, which leaves the result false.
	 */
	public boolean isMXPlayerPackageExisted() {
        PackageManager packageManager = getPackageManager();
        boolean isExisted = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(MXPlayerCaller.MXVP,
                    PackageManager.GET_META_DATA);
            isExisted = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isExisted;
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		System.out.println("........xxxxxxxxxx..........Player Finished");
		System.out.println("........xxxxxxxxxx..........Player Finished");
		System.out.println("........xxxxxxxxxx..........Player Finished");
		System.out.println("........xxxxxxxxxx..........Player Finished");
		System.out.println("........xxxxxxxxxx..........Player Finished");
		
		
		
		// Shows the interstitial prepared in onCreate each time a result comes back. Exceptions,
		// including a null mInterstitial after a failed creation, are swallowed.
		try {
			mInterstitial.show();
		} catch (Exception e) {}
		
    }
	
	
	   /**
	    * Fetches the links for curEpisode off the UI thread, then hands control to
	    * onProgressUpdate to start a player. Data passes only through the static Config lists, not
	    * through the Boolean result.
	    */
	   private class DownloadEpisodeSegments extends AsyncTask<Object, String, Boolean> {
		
		   private static final String DEBUG_TAG = "ScoreDownloaderTask";

			
		   
		   @Override
			protected void onPreExecute(){
				
				
			}
			
			@Override
			protected void onProgressUpdate(String... values) {
				
				// For type 6600000 the user picks a part in MXPlayerChoose, which receives both
				// the URL list and the subtitle list filled in the background.
				if(videotype == 6600000)
				{
	    			MXPlayerChoose choosefragment = new MXPlayerChoose();
	        		Bundle arg = new Bundle();
	        		arg.putStringArrayList("url", Config.urls);
	        		arg.putStringArrayList("sub", Config.subtitles);
	        		arg.putString("name", videotitle);
	        		choosefragment.setArguments(arg);
	        		choosefragment.show(getSupportFragmentManager(), "Choose Part:");
				}
				else if(videotype == 6700000)
				{
					// Resets the segment counter before PlayActivityTVsegments starts with the
					// whole URL list at segment 1.
					Config.SegmentsNum = 0;
	    			Intent intent  = new Intent();
		        	intent.setClass(AnimeSeries.this, PlayActivityTVsegments.class);
		        	intent.putExtra("url",Config.urls);
		        	intent.putExtra("name",videotitle);
		        	intent.putExtra("segment",1);
		        	startActivity(intent);
		        	Toast.makeText(AnimeSeries.this, "Parts: "+Config.urls.size(), Toast.LENGTH_SHORT).show();
				}
				else
		        {
					
						// Other types need at least four entries, and the first non-empty one in
						// the order index 3, 1, 0, 2 wins. Index 3 plays in-app as a one-item
						// list, 1 opens a web player page, 0 uses the vnd.youtube scheme and 2 a
						// plain view intent. With fewer than four entries, or all of them empty,
						// nothing starts.
						if(Config.urls.size() >= 4)
						{
							if(Config.urls.get(3).length() > 0)
				          {	
								Config.SegmentsNum = 0;
								Intent intent  = new Intent();
								intent.setClass(AnimeSeries.this, PlayActivityTVsegments.class);
								ArrayList<String> tempurls = new ArrayList<String>();
								tempurls.add(Config.urls.get(3));
								intent.putExtra("url",tempurls);
								intent.putExtra("name",videotitle);
								intent.putExtra("segment",1);
								startActivity(intent);
				          }
		        		else if(Config.urls.get(1).length() > 0)
		        		{
		        			
	        				//googledoc
		          			String faqurl = "http://mobile.playerpage.example/android/player.php?VideoID="+Config.urls.get(1);
		          			Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(faqurl));
		          			startActivity(i);
		          			Toast.makeText(AnimeSeries.this, "GoogleDoc ", Toast.LENGTH_SHORT).show();
		          			
		        		}
		        		else if(Config.urls.get(0).length() > 0)
		        		{
		        			
	        				//youtube
		          	    	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("vnd.youtube://"+Config.urls.get(0)));
		          	    	startActivity(i);
		          	    	Toast.makeText(AnimeSeries.this, "YouTube", Toast.LENGTH_SHORT).show();
		        			
		        		}
		        		else if(Config.urls.get(2).length() > 0)
			          {
					        
				          // Dailymotion
			          			String faqurl = Config.urls.get(2);
								Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(faqurl));
			          			startActivity(i);
			          			Toast.makeText(AnimeSeries.this, "DailyMotion", Toast.LENGTH_SHORT).show();
				          
			          }
					}
		        }
				
			}
			
			
			TableLayout table;
			@Override
			protected Boolean doInBackground(Object... params) {
				boolean result = false;
				
				
				try
				{
					// Initialises the AmazonDB client lazily, only when checkInit reports it is
					// not ready.
					if (!AmazonDB.checkInit()) 
					{ 
						AmazonDB.init();
					}
					
					
					// The lists are static and shared with onProgressUpdate, so they are emptied
					// first; otherwise the previous episode's links could be played.
					Config.urls.clear();
					Config.subtitles.clear();
					
					
					// quotes are doubled so the values stay inside the literals
					String safeVideoId = videoid == null ? null : videoid.replace("'", "''");
					String safeEpisode = curEpisode == null ? null : curEpisode.replace("'", "''");
					// The quote doubling turns an id such as O'Hara into O''Hara. The query goes
					// into the static AmazonDB.segmentquery before the download method for this
					// type is called. A null id or episode is concatenated as the text null.
					AmazonDB.segmentquery = " select * from VideoItems where VideoYoutubeType = '"+safeVideoId+"' and Eposide = '"+safeEpisode+"' ";
					
					// Type 6600000 collects subtitle links as well as URLs, 6700000 fetches
					// segment parts, and every other type fetches full-episode links.
					if(videotype == 6600000)
					{
						AmazonDB.DownloadEpisodeSubtitles(Config.urls, Config.subtitles);
					}
					
					// Segment type
					else if(videotype == 6700000)
					{
						AmazonDB.DownloadEpisodeSegments(Config.urls);
					}
					
					
					// Other type
					else
					{
						
						AmazonDB.DownloadEpisodeFull(Config.urls);
					}
					
					
				} catch (Exception e)
				{
					
				}
				
				
				// Runs even when the download threw, so onProgressUpdate acts on whatever the
				// lists hold, possibly nothing.
				publishProgress();
				return result;
				 
			}
			
			
				
			
			@Override 
			protected void onPostExecute(Boolean result) {
				
			}
			
			@Override 
			protected void onCancelled() { 

			} 
		}
	   
	   
	   
	   

	   /**
	    * A simple adapter which binds episode numbers to the grid cells.
	    */
	   private class EpisodeItemAdapter extends ArrayAdapter {

		   private LayoutInflater mInflater;
		   private Context context;

	       public EpisodeItemAdapter(Context context) {
	           
	    	   super(context, 99);
	           mInflater = LayoutInflater.from(context);
	           this.context = context;
	       }
	      
	       /**
	        * Yields one cell per episode, so the grid length follows the parsed count.
	        */
	       @Override
	       public int getCount() {
	           return UpdatedUntil;
	       }
	    
	       @Override
	       public Object getItem(int position) {
	           return null;
	       }
	    
	       @Override
	       public long getItemId(int position) {
	           return position;
	       }
	       
	       
	       /**
	        * Reuses convertView through a ViewHolder, so findViewById runs only for newly inflated
	        * cells. Labels are 1-based: position 0 reads EP1.
	        */
	       @Override
	   	public View getView(final int position, View convertView, ViewGroup parent) {
	   		
	   		ViewHolder holder;
	   		if (convertView == null) 
	   		{
	   			convertView = mInflater.inflate(R.layout.grid_item_playlistbtn, null);
	   			holder = new ViewHolder();
	   			holder.title = (TextView) convertView.findViewById(R.id.epnum);
	   			convertView.setTag(holder);
	   		} 
	   		else 
	   		{
	   			holder = (ViewHolder) convertView.getTag();
	   		}
	   		
	   		
	   		
	   		holder.title.setText("EP"+(position+1));
	   		
	   		final ViewHolder holder1 = holder;
	   		// A new listener is attached on every bind, so a recycled cell always acts on its
	   		// current position.
	   		holder.title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					holder1.title.setBackgroundColor(getResources().getColor(R.color.blue));
					
					if(videotype == 6600000)
			    	{
						// Type 6600000 requires MX Player. Without it, only the
						// MXPlayerDownloadInfo dialog appears and no download starts.
						if (isMXPlayerPackageExisted()) {
							
							int epnum = position+1;
							if(epnum < 10)
			    			{
								curEpisode = "0"+epnum;
			    			}
			    			else
			    			{
			    				curEpisode = ""+epnum;
			    			}
							// A fresh task is created per tap because an AsyncTask instance can be
							// executed only once.
							segmentDownloader = new DownloadEpisodeSegments();
					    	segmentDownloader.execute();
			 
			            } else {
			         	    
			         	   MXPlayerDownloadInfo choosefragment2 = new MXPlayerDownloadInfo();
			        	   choosefragment2.show(getSupportFragmentManager(), "Require MX Player");
			         	    
			            }
						
			    	}
					else
					{
						// Other types skip the player check and start the download straight away,
						// showing a loading toast.
						int epnum = position+1;
		    			if(epnum < 10)
		    			{
		    				curEpisode = "0"+epnum;
		    			}
		    			else
		    			{
		    				curEpisode = ""+epnum;
		    			}
		    			
		    			segmentDownloader = new DownloadEpisodeSegments();
			    	    segmentDownloader.execute();
			    	    Toast.makeText(AnimeSeries.this, "Loading, please wait...", Toast.LENGTH_LONG).show();
					}
					
					
	
				}
			});
	   		
	   		
	   		
	   		return convertView;
	   	}
	       
	       class ViewHolder 
	       {
	    	   TextView title;
	       }
	      
	   }

}
