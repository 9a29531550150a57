/*
 * Plays a YouTube video named by the launching intent's extras and lists up to 20 related music
 * items below or beside it. onCreate reads the extras and starts player initialization. It then
 * builds a single-word keyword from the singer or title and launches ScoreDownloaderTask, which
 * fills the shared Config.relatedmodel list in the background and then hands its size to the
 * adapter on the UI thread. Tapping a related row swaps VideoID, Title and Singer and reloads the
 * player in place. Fullscreen changes reported by the player flow through onFullscreen into
 * doLayout, which also reruns on configuration changes. Opening, liking and related-item taps are
 * each recorded as a UserActivity on a short-lived thread.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.UserActivity;
import com.mopub.mobileads.MoPubView;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.StringTokenizer;

public class VideoActivityMusicFull extends YouTubeFailureRecoveryActivity
        implements View.OnClickListener, YouTubePlayer.OnFullscreenListener {

    /**
     * On API 9 and later the sensor variant lets portrait follow the device when it is turned
     * upside down; older releases get fixed portrait.
     */
    private static final int PORTRAIT_ORIENTATION =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

	/**
	 * Current video state, replaced whenever a related row is tapped and read by the share, like,
	 * flag and YouTube buttons at click time, so they act on the video now playing.
	 */
	String VideoID="";
	String Title="";
	String Singer="";
    private LinearLayout baseLayout;
    private YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess runs; the fullscreen button and related-row taps check
     * for null because taps can arrive before initialization finishes.
     */
    private YouTubePlayer player;
    private View otherViews;
    private ListView relatedlist;
    private MoPubView mAdView;
    Button btyoutube;


    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    Button btshare,btflag,btlike,btfullscreen;
    private GoogleAnalyticsTracker tracker;
    
    /**
     * Holds the last record built; each sender copies it into a final local before the thread
     * captures it, so a later overwrite does not change what an earlier thread sends.
     */
    private UserActivity ua;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
		VideoID=extras.getString("VideoID");
		Title=extras.getString("Title");
		Singer=extras.getString("Related");

		setTitle(Title);
        setContentView(R.layout.videomusicplayerfull);

        baseLayout = (LinearLayout) findViewById(R.id.layout);
        playerView = (YouTubePlayerView) findViewById(R.id.player);
        otherViews = findViewById(R.id.other_views);
        // Initialization completes asynchronously, and the player is handed back through
        // onInitializationSuccess.
        playerView.initialize(Config.YouTubeDeveloperKey, this);

        // Runs before the player exists, with fullscreen still false, so the first layout is the
        // stacked or side-by-side one for the current orientation.
        doLayout();
        
        // Shared by every related row; thumbnails are cached in memory and on disk, and RGB_565
        // uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.black)
        .showImageOnFail(R.drawable.onerror)
        .resetViewBeforeLoading(false)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

		// Keyword for related videos: the singer, or else a word taken from the title
		String ss="";
		if(Singer.length()>0)
		{
			ss=Singer;
		}
		else
		{
			// Example: for the title "The Weeknd - Blinding Lights" the first token "The" is
			// shorter than four characters, so the second token "Weeknd" is used. A first token
			// containing "[" or "(" is skipped the same way. An empty title, or a single rejected
			// token, makes nextToken throw, and "VEVO" is used instead.
			try {
				StringTokenizer st = new StringTokenizer(Title);
				ss=st.nextToken();
				if(ss.contains("[")||ss.contains("(")||ss.length()<4) {
					  ss=st.nextToken();  
				}
				}
				catch(Exception e) {
					ss="VEVO";
				}
		}
		// Strips spaces and punctuation and lowercases, so the keyword is one word: "Rock'n Roll"
		// becomes "rocknroll" and the fallback becomes "vevo".
		ss=ss.replace(" ", "");
		ss=ss.replace("'", "");
		ss=ss.replace(",", "");
		ss=ss.replace("[", "");
		ss=ss.replace("]", "");
		ss=ss.replace(".", "");
		ss=ss.replace("\"", "");
		ss=ss.replace("/", "");
		ss=ss.replace("\\", "");
		ss=ss.replace("-", "");
		ss=ss.replace(":", "").toLowerCase();
		// The query is stored in a static field on AmazonDB and written before the task is started
		// below.
		AmazonDB.relatedquery=" select * from MusicItems where Keywords like '%"+ss+"%'  and addTime >= '0' order by addTime desc limit 20 ";
		// Cleared so the list starts empty; the background task fills this same list object.
		Config.relatedmodel.clear();
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();
		// The adapter reports VidLength rows, which stays 0 until the task publishes progress, so
		// the list starts empty.
		relatedlist = (ListView)findViewById(R.id.relatedlist);
		adap = new MyMovieItemAdapter(this); 
		relatedlist.setAdapter(adap);
		
		relatedlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
				   
				      // Restores the unclicked button images for the new video. These buttons are
				      // assigned further down in onCreate, which works because taps are only
				      // delivered after onCreate returns.
				      btflag.setBackgroundResource(R.drawable.youtube_flag) ;
						btshare.setBackgroundResource(R.drawable.share_button);
						btlike.setBackgroundResource(R.drawable.like_notadded);
						btyoutube.setBackgroundResource(R.drawable.youtubeicon);
						
				      // Related items keep the title in likednum, the video id in videoinfo1 and
				      // the singer in videoinfo2.
				      Title=Config.relatedmodel.get(position).likednum;
				      VideoID=Config.relatedmodel.get(position).videoinfo1;
				      Singer=Config.relatedmodel.get(position).videoinfo2;
				      // If the player is not ready yet only the fields change;
				      // onInitializationSuccess then loads the new VideoID unless the player was
				      // restored.
				      if (player != null) player.loadVideo(VideoID); 
				      setTitle(Title);

				      try
					     {
						       Date now = new Date();
					           // Activity type 1 is the same code logged when the screen opens;
					           // the database write runs on its own thread and any failure is
					           // dropped.
					           ua=new UserActivity(Config.myid,Config.facebookid,Config.facebookimg,1,VideoID,"",Title,4000000,"","",now.getTime());
					           final UserActivity record = ua;
				               new Thread(new Runnable() {
						            public void run() {
						               try
						               {
							             AmazonDB.addUserActivity(record); 
						               }
						               catch (Exception e)
						               {
							
						               } 
							            } 
							}).start();
						}
					     catch (Exception e)
					     {

					     } 
			   } 
			  });
	
		mAdView = (MoPubView) findViewById(R.id.mobpubadview); 
		// Banner unit for screens up to 600 pixels wide, leaderboard unit for wider ones.
		if(Config.screenWidthPixel<=600)
    		mAdView.setAdUnitId(Config.MopubBannerAds);
		else
    		mAdView.setAdUnitId(Config.MopubLeaderBoard);
		mAdView.loadAd();

		btfullscreen=(Button)findViewById(R.id.btfullscreen);
		btlike=(Button)findViewById(R.id.btlike);
		btshare=(Button)findViewById(R.id.btshare);
		btflag=(Button)findViewById(R.id.btflag);
		btyoutube=(Button)findViewById(R.id.btyoutube);

		btshare.setOnClickListener(new Button.OnClickListener() { 
			  public void onClick(View v1) { 
				  btshare.setBackgroundResource(R.drawable.share_buttonclicked); 
			    	try
					{
					        // Title and VideoID are read at click time, so the shared text matches
					        // the video currently loaded.
					        String shareBody = Title + "  "+"http://www.share-site.example/?v="+VideoID+"         #movietube"; 
					        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND); 
					        sharingIntent.setType("text/plain"); 
					        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody); 
					        startActivity(Intent.createChooser(sharingIntent, "Share with")); 
				    	}
					catch(Exception e)
					{
						
					}
			    	
			        } 
			  });
		
		btfullscreen.setOnClickListener(new Button.OnClickListener() { 
			  public void onClick(View v1) { 
			  // Only requests the toggle; the fullscreen field changes when the player calls
			  // onFullscreen.
			  if (player != null) player.setFullscreen(!fullscreen);
			  } 
			  });
		

		btyoutube.setOnClickListener(new Button.OnClickListener() { 
			  public void onClick(View v1) { 
				  btyoutube.setBackgroundResource(R.drawable.youtubeiconclicked);

			  // The vnd.youtube scheme hands the bare video id to whichever installed app handles
			  // it.
			  Intent ii =new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + VideoID)); 
			  startActivity(ii);
			  
			  } 
			  }); 
		
		
		btlike.setOnClickListener(new Button.OnClickListener() { 
			  public void onClick(View v1) { 
				  
			      try
				     {
				      btlike.setBackgroundResource(R.drawable.like_added);
				      Date now = new Date();
				      // Type 2 marks a like. The toast below shows as soon as the thread starts,
				      // before the write finishes and whether or not it succeeds.
				      ua=new UserActivity(Config.myid,Config.facebookid,Config.facebookimg,2,VideoID,"",Title,4000000,"","",now.getTime());
				      final UserActivity record = ua;
		               new Thread(new Runnable() {
				            public void run() {
				               try
				               {
					             AmazonDB.addUserActivity(record); 
				               }
				               catch (Exception e)
				               {
					
				               } 
					            } 
					}).start();
			      Toast.makeText(VideoActivityMusicFull.this, "Video added to Favorites!", Toast.LENGTH_SHORT).show(); 
				     }
				     catch (Exception e)
				     {

				     } 
				  } 
				  }); 
		
		
		
		
		btflag.setOnClickListener(new Button.OnClickListener() { 
			  public void onClick(View v) { 
		    	  btflag.setBackgroundResource(R.drawable.youtube_flaged);

					 // The message/rfc822 type steers the chooser toward email apps, and the
					 // subject carries the watch URL of the current video.
					 final String videourl = "http://www.youtube.com/watch?v="+VideoID;
                     Intent i = new Intent(Intent.ACTION_SEND);
                     i.setType("message/rfc822");  
                     i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"reports@mail.example"});
                     i.putExtra(Intent.EXTRA_SUBJECT, "[Flag Knowledge] URL: "+videourl);
                     startActivity(Intent.createChooser(i, "Send Email"));
				} 
				  }); 
		
		
		try
	     {
	       	Date now = new Date();
            // Logs the initial view with type 1, matching the code used for related-row taps.
            ua=new UserActivity(Config.myid,Config.facebookid,Config.facebookimg,1,VideoID,"",Title,4000000,"","",now.getTime());
            final UserActivity record = ua;
            new Thread(new Runnable() {
			            public void run() {
			               try
			               {
				             AmazonDB.addUserActivity(record); 
			               }
			               catch (Exception e)
			               {
				
			               } 
				            } 
				}).start();
		}
	     catch (Exception e)
	     {
	
	     } 
		try
	     { 
	    	    tracker = GoogleAnalyticsTracker.getInstance();
            	tracker.start("UA-00000000-0", this);
            	// The page path ends with the country code, and dispatch sends the queued hit
            	// right away; any tracker failure is ignored.
            	tracker.trackPageView("/MovieTube/Player/"+Config.CountryCode);
            	tracker.dispatch();
	     }
	     catch (Exception e)
	     { 
	    	 
	     }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // Must come after the player field is set, because setUpOrientation() reads and writes its
        // fullscreen flags.
        setUpOrientation();
        // This flag lets the activity lay out the player itself when entering fullscreen.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);

        player.setOnFullscreenListener(this);

        // When restored, the player keeps its own video state, so loading again would restart
        // playback.
        if (!wasRestored) {
            player.loadVideo(VideoID);
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return playerView;
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the superclass teardown runs.
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Same toggle as the fullscreen button; the actual layout change happens in onFullscreen.
        player.setFullscreen(!fullscreen);
    }
    
    public void setUpOrientation() {
        // Read-modify-write so flags the player already has are kept; the custom-layout flag is
        // added after this call in onInitializationSuccess.
        int controlFlags = player.getFullscreenControlFlags();
        setRequestedOrientation(PORTRAIT_ORIENTATION);
        controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE;

        player.setFullscreenControlFlags(controlFlags);
    }

    
    /**
     * Mirrors the player's fullscreen state; written only in onFullscreen and read by doLayout and
     * both toggles.
     */
    private boolean fullscreen;

    private void doLayout() {
        LinearLayout.LayoutParams playerParams =
                (LinearLayout.LayoutParams) playerView.getLayoutParams();
        if (fullscreen) {
            // When in fullscreen, the visibility of all other views than the player should be set to
            // GONE and the player should be laid out across the whole screen.
            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            otherViews.setVisibility(View.GONE);
        } else {
            // Vertically stacked boxes in portrait mode, horizontally stacked in landscape mode.

            otherViews.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams otherViewsParams = otherViews.getLayoutParams();
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                // Zero widths with player weight 1 let the player take the leftover horizontal
                // space next to the other views once the base layout is horizontal.
                otherViewsParams.width = 0;
                playerParams.width = 0;
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                otherViewsParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.weight = 1;

                baseLayout.setOrientation(LinearLayout.HORIZONTAL);
            } else {
                otherViewsParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Weight 0 keeps the player at its wrapped height at the top when the base layout
                // stacks vertically.
                playerParams.weight = 0;
                otherViewsParams.height = 0;

                baseLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        doLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needed because rotating switches between horizontal and vertical stacking.
        doLayout();
    }
    
    /**
     * Row count shown by the adapter; set only in onProgressUpdate on the UI thread, after the
     * background fetch has filled Config.relatedmodel.
     */
    private int VidLength = 0;
    private MyMovieItemAdapter adap;
    
	public class MyMovieItemAdapter extends ArrayAdapter<String> {

		private LayoutInflater mInflater;
		private Context context;
 
		public MyMovieItemAdapter(Context context) {
			super(context, 99); 
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Rows are read from Config.relatedmodel by position, so the ArrayAdapter's own item
		 * storage is not consulted.
		 */
		@Override
		public String getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			
			return VidLength;
		}
		

		@Override
		public View getView(final int pos, View v, ViewGroup parent) {
			final ViewHolder holder;

			// A new row view gets its child views looked up once and cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (v == null) {
				v = mInflater.inflate(R.layout.relatedvideo, null);

				holder = new ViewHolder();

				holder.img = (ImageView) v
						.findViewById(R.id.grid_item_img);

				holder.title = (TextView) v
						.findViewById(R.id.mvtitle);

				holder.gridicon = (ImageView) v.findViewById(R.id.grid_icon);
				
				holder.hd = (TextView) v.findViewById(R.id.grid_hd);

		        holder.genre = (TextView) v.findViewById(R.id.mvgenre);

		        holder.time =(TextView) v.findViewById(R.id.mvtime); 

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Guards against a count larger than the list; a recycled row beyond the list keeps
			// whatever it showed before.
			if (Config.relatedmodel.size() > pos) {
		
				holder.title.setText(Config.relatedmodel.get(pos).likednum);
				holder.genre.setText(Config.relatedmodel.get(pos).videoinfo2);
				
				String videoid=Config.relatedmodel.get(pos).videoinfo1;
				holder.img.setBackgroundColor(Color.BLACK);
				String imgurl = "http://img.youtube.com/vi/"+videoid+"/" + "mqdefault.jpg";
				
				imageLoader.displayImage(imgurl, holder.img, options);

				int videotypeid = Config.relatedmodel.get(pos).VideoID;
 
				// The row icon is chosen by the item's type code: 6000000 or 6100000, 8100000, or
				// any other value.
				if (videotypeid == 6000000 || videotypeid==6100000) { 
					holder.gridicon
							.setImageResource(R.drawable.icontelevision96);
				} else if (videotypeid == 8100000) { 
					holder.gridicon
					.setImageResource(R.drawable.iconbrowser96);
				} 
				else {
					holder.gridicon.setImageResource(R.drawable.iconyoutube96);
				}

				// Overwrites the videoinfo2 text set above, so the genre field is what the row
				// finally shows.
				String vgenre=Config.relatedmodel.get(pos).genre;
				holder.genre.setText(vgenre);
				long vtime=Config.relatedmodel.get(pos).img;
				// The stored time is in seconds and is multiplied by 1000 for Date's milliseconds.
				Date addDay = new Date(vtime*1000);
				String timestring=addDay.toLocaleString();
				holder.time.setText(timestring);
				
				String durationtime="";
				try
				{
					// Example: 3725 seconds gives 1 hour, 2 minutes, 5 seconds and shows
					// "1:02:05"; 65 seconds has no hour part and shows "01:05".
					int secs=Config.relatedmodel.get(pos).position;
					int hour=secs/3600;
					int min=(secs%3600)/60;
					int sec=secs%60;
					if(hour>0)
						durationtime=durationtime+hour+":";
					if(min<10)
						durationtime=durationtime+"0"+min+":";
					else
						durationtime=durationtime+min+":";
							
					if(sec<10)
						durationtime=durationtime+"0"+sec;
					else
						durationtime=durationtime+sec;
				}
				catch(Exception e)
				{
					durationtime="?";
				}
					
				holder.hd.setText(durationtime);

					
			}
	 
			return v;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		class ViewHolder {

			ImageView img;
			TextView title, time, genre,hd;
			ImageView gridicon;
			 
			
		}
    }
	ScoreDownloaderTask allScoresDownloader;
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {

		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;

		@Override
		protected void onPreExecute() { 
			
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			boolean result = false;
			try {
				// The database client is set up on first use, off the UI thread.
				if (!AmazonDB.checkInit())
					AmazonDB.init();
				AmazonDB.getRelatedMusicItems(Config.relatedmodel);
			} catch (Exception e) {
			}
			
			// Published even when the fetch threw, so VidLength is refreshed and the empty-result
			// toast still appears.
			publishProgress();

			// Always false; onPostExecute ignores it.
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			 
			// Runs on the UI thread, so the count and notifyDataSetChanged update together before
			// the list redraws.
			VidLength = Config.relatedmodel.size();
			adap.notifyDataSetChanged();
			
			if (VidLength == 0) {
				
				Toast.makeText(VideoActivityMusicFull.this, "No Related Video Found!", Toast.LENGTH_LONG).show();
			}

		}
		@Override
		protected void onPostExecute(Boolean result) {
			
			
			
		}
		@Override
		protected void onCancelled() {
		}

	}
}
