/*
 * Plays one YouTube video named by the launching intent and lists related videos from a keyword
 * query, with share, like, flag, open-in-app and fullscreen buttons. onCreate reads VideoID, Title
 * and Related, builds a SQL string into AmazonDB.relatedquery, then starts ScoreDownloaderTask.
 * That task fills the static Config.relatedmodel off the UI thread and then sets VidLength, so
 * MyMovieItemAdapter starts showing rows. The player arrives later through
 * onInitializationSuccess, and fullscreen and configuration callbacks rerun doLayout. Tapping a
 * related row overwrites the three video fields that every button handler reads, and each view or
 * like is logged as a UserActivity on its own thread.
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

/** Video player Activity */
public class VideoActivityKnowledgeFull extends YouTubeFailureRecoveryActivity implements View.OnClickListener, YouTubePlayer.OnFullscreenListener {

    /**
     * Sensor portrait lets the device flip between both portrait directions, but it exists only
     * from Gingerbread on, so older releases get plain portrait.
     */
    private static final int PORTRAIT_ORIENTATION =   Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    
    /**
     * Filled by its own background work. The adapter sees the rows only after onProgressUpdate
     * copies the list size into VidLength.
     */
    ScoreDownloaderTask allScoresDownloader;    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MyMovieItemAdapter adap;
    /**
     * Row count reported by the adapter. It stays 0 until the download publishes progress, so the
     * list is empty even while Config.relatedmodel is being filled.
     */
    private int VidLength=0;
    private ListView relatedlist;
    private GoogleAnalyticsTracker tracker;   
    private UserActivity ua;
    
    
    private LinearLayout baseLayout;
    private YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess runs, which is why the row-click and fullscreen handlers
     * check it first.
     */
    private YouTubePlayer player;
    private View otherViews;
    /**
     * Last state reported by onFullscreen. doLayout reads it to choose between the full-screen and
     * split layouts.
     */
    private boolean fullscreen;
        
    /**
     * Current video. A related-row click replaces these three fields, so share, like, flag and the
     * YouTube button always act on the video now playing.
     */
    String VideoID="";
    String Title="";
    String Related="";
    
    private MoPubView mAdView;
	 DisplayImageOptions options;
	Button btlike,btflag,btshare,btyoutube,btfullscreen;    

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        Bundle b= getIntent().getExtras();
	        // The extras bundle must be present, because these reads are not guarded.
	        VideoID=b.getString("VideoID");
	        Title=b.getString("Title");
	        Related=b.getString("Related");
	        this.setTitle(Title);
	        // The shared related list is emptied before the new download, so rows left from an
	        // earlier screen never show.
	        Config.relatedmodel.clear();
	        
	        setContentView(R.layout.videomusicplayerfull);
	        baseLayout = (LinearLayout) findViewById(R.id.layout);
	        playerView = (YouTubePlayerView) findViewById(R.id.player);
	        otherViews = findViewById(R.id.other_views);

	        // Initialization is asynchronous. The result comes back through
	        // onInitializationSuccess, which stores the player and loads VideoID.
	        playerView.initialize(Config.YouTubeDeveloperKey, this);
	        doLayout();
	        
	              
            options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.black).showImageOnFail(R.drawable.onerror)
					.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisc(true)					
					.bitmapConfig(Bitmap.Config.RGB_565).build();	

            // A non-empty Related value is used as the search keyword. Otherwise one word is
            // picked from the title.
            String keyword = "";
            if (Related.length()>0)
            	keyword= Related;
            else
			{
				try{
					// Use the first word of the title, or the second one if the first is a bracket or too short
					StringTokenizer st = new StringTokenizer(Title);
					// Examples: "[HD] Cosmos Explained" gives "Cosmos" because the first token has
					// a bracket, and "The Universe" gives "Universe" because "The" is shorter than
					// 4.
					String firstToken = st.nextToken();
					if (firstToken.contains("[")||firstToken.contains("(")||firstToken.length()<4)
						keyword = st.nextToken();
					else
						keyword = firstToken;
				}catch(Exception ex)
				{
					// Reached when the title has no suitable second token, as with "Go", because
					// nextToken then throws. It is also reached for a null title.
					keyword = "BBC";
				}
			}								
			
			
			// Spaces and punctuation are stripped and the result is lowercased, so "Star-Wars: A"
			// becomes "starwarsa". The keyword is then matched as a substring.
			keyword = keyword.replace(" ", "");
			keyword = keyword.replace("'", "");
			keyword = keyword.replace(",", "");
			keyword = keyword.replace("[", "");
			keyword = keyword.replace("]", "");
			keyword = keyword.replace(".", "");
			keyword = keyword.replace("\"", "");
			keyword = keyword.replace("/", "");
			keyword = keyword.replace("\\", "");
			keyword = keyword.replace("-", "");
			keyword = keyword.replace(":", "");
			keyword = keyword.toLowerCase();			
			

			// The keyword sits between % wildcards, so any Keywords value that contains it
			// matches.
			String keyqury = " Keywords like '%"+keyword+"%'  and ";
			
			

			// Limits matches to a fixed set of playlist IDs. Each clause ends in "and" so the
			// parts can be joined directly.
			String langquery = "  (PlaylistID='1371753397953' or PlaylistID='1374223643000' or PlaylistID='1372505143889'  or PlaylistID='1372505096808' or PlaylistID='1372504986701' or PlaylistID='1372505014729' or PlaylistID='1372505173413' or PlaylistID='1373995055000' or PlaylistID='1373994278000' or PlaylistID='1374223423000')   and ";
			

			// Newest items come first, so the 20-row limit keeps the most recent matches.
			String sortquery = " addTime >= '0' order by addTime desc ";
			
			// This is assigned before the task below starts, and the limit caps the related list
			// at 20 rows.
			AmazonDB.relatedquery = (" select * from GeneralVideo where "+langquery+keyqury+sortquery+" limit 20 ");
			System.out.println("....................Related Query: "+ AmazonDB.relatedquery);

			allScoresDownloader = new ScoreDownloaderTask();
			// The query runs on a background thread, so the adapter set up below starts empty and
			// is refreshed from onProgressUpdate.
			allScoresDownloader.execute(); 

            relatedlist= (ListView) findViewById(R.id.relatedlist);
        	adap=new MyMovieItemAdapter(this);
            relatedlist.setAdapter(adap);
            
            // The button fields are assigned later in onCreate. This listener can only fire after
            // onCreate returns, so they are set by the time it uses them.
            relatedlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {           	
            	// All four buttons go back to their unclicked images, because the "clicked" looks
            	// belonged to the previous video.
            	btflag.setBackgroundResource(R.drawable.youtube_flag);
            	btshare.setBackgroundResource(R.drawable.share_button);            	
            	btlike.setBackgroundResource(R.drawable.like_notadded);	
            	btyoutube.setBackgroundResource(R.drawable.youtubeicon);            	
				
            	// Each related entry keeps its title in likednum, its video ID in videoinfo1 and
            	// its related keyword in videoinfo2.
            	Title=Config.relatedmodel.get(position).likednum;
            	VideoID=Config.relatedmodel.get(position).videoinfo1;
            	Related=Config.relatedmodel.get(position).videoinfo2;
				if (player != null) player.loadVideo(VideoID);
				setTitle(Title);	
				
				try {
					// Logs a view with activity type 1. The network write runs on a new thread
					// because this listener runs on the UI thread.
					Date now = new Date();			
					ua = new UserActivity(Config.myid, Config.facebookid,Config.facebookimg, 1, VideoID,"", Title,5000000,
							"", "", now.getTime());
					// The record is captured in a final local, so a later click that replaces ua
					// cannot change what this thread sends.
					final UserActivity record = ua;
					new Thread(new Runnable() {
						public void run() {
							try {
								AmazonDB.addUserActivity(record);
							} catch (Exception e) {
							}
						}
					}).start();
				} catch (Exception ex) {
				}				
				
				
			}
		});

			mAdView = (MoPubView) findViewById(R.id.mobpubadview);  
			// Screens up to 600 pixels wide get the banner unit. Wider screens get the leaderboard
			// unit.
			if (Config.screenWidthPixel<=600)
				mAdView.setAdUnitId(Config.MopubBannerAds);
			else
				mAdView.setAdUnitId(Config.MopubLeaderBoard);
			mAdView.loadAd(); 

            btfullscreen=(Button) findViewById(R.id.btfullscreen);
            
            btlike=(Button) findViewById(R.id.btlike);
            btshare=(Button) findViewById(R.id.btshare);
            btflag=(Button) findViewById(R.id.btflag);
            btyoutube=(Button) findViewById(R.id.btyoutube);
            
            btshare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {   
					btshare.setBackgroundResource(R.drawable.share_buttonclicked);	
					try{
					// The share text is the title plus a link built from the current VideoID. It
					// is sent through a chooser so the user picks the app.
					String share=Title+"  "+"http://www.videoapp.example/?v="+VideoID+"         #movietube";
					
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, share);
					startActivity(Intent.createChooser(sharingIntent, "Share with"));  
					}catch(Exception ex){}
				}
			});  
            
            btfullscreen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {   
					   
					// Asks for the opposite of the current state. The layout itself changes only
					// when the player calls onFullscreen back.
					if (player != null) player.setFullscreen(!fullscreen);    
				}
			});  

            btyoutube.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {  
					btyoutube.setBackgroundResource(R.drawable.youtubeiconclicked);
					
					// The vnd.youtube scheme opens the video in an app that handles that scheme
					// rather than in this player.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://"+ VideoID));   
					startActivity(intent);
				}
			});  

            
            
            btlike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {   
					try{
					btlike.setBackgroundResource(R.drawable.like_added);
					
					Date now = new Date();			
					// Activity type 2 marks a like, compared with type 1 used for views. The toast
					// appears right away without waiting for the write.
					ua = new UserActivity(Config.myid, Config.facebookid,Config.facebookimg, 2, VideoID,"", Title,5000000,
							"", "", now.getTime());
					final UserActivity record = ua;
					new Thread(new Runnable() {
						public void run() {
							try {
								AmazonDB.addUserActivity(record);
							} catch (Exception e) {
							}
						}
					}).start();

					Toast.makeText(VideoActivityKnowledgeFull.this, "Video added to Favorites!", Toast.LENGTH_SHORT).show();
					} catch (Exception ex) {				
					}
				}
			});  

            btflag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {   
					btflag.setBackgroundResource(R.drawable.youtube_flaged);
					
					// Prepares an email with the video URL in the subject. The message/rfc822 type
					// limits the chooser to email apps.
					String videourl="http://www.youtube.com/watch?v="+VideoID;
		            Intent i = new Intent(Intent.ACTION_SEND);  
					i.setType("message/rfc822") ;  
					i.putExtra(Intent.EXTRA_EMAIL, 
					            new String[]{ "reports@mail.example"});

					i.putExtra(Intent.EXTRA_SUBJECT, "[Flag Knowledge]"
							      + " URL: " + videourl);

					startActivity(Intent.createChooser(i, "Send Email"));  
				}
			});  
            
            
				
				try {
					Date now = new Date();			
					// Logs the view of the video that opened this screen, the same way a
					// related-row click does.
					ua = new UserActivity(Config.myid, Config.facebookid,Config.facebookimg, 1, VideoID,"", Title,5000000,
							"", "", now.getTime());
					final UserActivity record = ua;
					new Thread(new Runnable() {
						public void run() {
							try {
								AmazonDB.addUserActivity(record);
							} catch (Exception e) {
							}
						}
					}).start();
				} catch (Exception ex) {
				}
				
				
				 try{
				        tracker = GoogleAnalyticsTracker.getInstance(); 
				        
				        // The tracker must be started before pages are tracked. dispatch then
				        // sends what was queued, and any failure is ignored.
				        tracker.start("UA-00000000-0", this);

				        // The page path ends with the country code, so views can be counted per
				        // country.
				        tracker.trackPageView("/MovieTube/Player/"+Config.CountryCode);
				        tracker.dispatch();

				 }catch(Exception ex) {}		
				
				
	   
	    }

	    @Override
	    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
	        // Stores the player so that row clicks and the fullscreen buttons can control it.
	        this.player = player;
	        setUpOrientation();
	        // With the custom-layout flag the player does not resize itself for fullscreen. It
	        // only calls onFullscreen, and doLayout then hides or shows the other views.
	        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
	        player.setOnFullscreenListener(this);

	        // wasRestored means the player brought back its own state, so loading again would
	        // restart the video.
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
	        // The ad view is released before the superclass tears down the activity.
	        mAdView.destroy();
	        super.onDestroy();
	    }

	    @Override
	    public void onClick(View v) { 
	        
	        player.setFullscreen(!fullscreen);
	    }

	    public void setUpOrientation() {
	        // Adds the orientation-control flag to the existing flags instead of replacing them,
	        // so the custom-layout flag stays set.
	        int controlFlags = player.getFullscreenControlFlags();
	       
	       // Keeps the activity in portrait. The orientation-control flag lets the player switch
	       // the orientation itself when it enters or leaves fullscreen.
	       setRequestedOrientation(PORTRAIT_ORIENTATION);
	        controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION;
	        player.setFullscreenControlFlags(controlFlags);
	             
	    }

	    private void doLayout() {
	        // The player's parameters are changed in place. The layout uses the new values the
	        // next time it is laid out.
	        LinearLayout.LayoutParams playerParams =
	                (LinearLayout.LayoutParams) playerView.getLayoutParams();
	        if (fullscreen) {
	            // When in fullscreen, the visibility of all other views than the player should be set to
	            // GONE and the player should be laid out across the whole screen.
	            playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
	            playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

	            otherViews.setVisibility(View.GONE);
	        } else {
	            otherViews.setVisibility(View.VISIBLE);
	            ViewGroup.LayoutParams otherViewsParams = otherViews.getLayoutParams();

	            if (getResources().getConfiguration().orientation ==
	                Configuration.ORIENTATION_LANDSCAPE) {
	                // In landscape, the player and the other views are placed side by side.
	                otherViewsParams.width = 0;
	                // A zero width with weight 1 lets the player take the width that remains in
	                // the horizontal layout.
	                playerParams.width = 0;
	                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	                otherViewsParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
	                playerParams.weight = 1;
	                baseLayout.setOrientation(LinearLayout.HORIZONTAL);
	            } else {
	                // When in portrait, the width of the layout is always the width of the screen.
	                otherViewsParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
	                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
	                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	                // Weight 0 removes the landscape weight, so in the vertical layout the player
	                // is sized by MATCH_PARENT and WRAP_CONTENT alone.
	                playerParams.weight = 0;
	                otherViewsParams.height = 0;
	                baseLayout.setOrientation(LinearLayout.VERTICAL);
	            }
	        }
	    }
	    
	    
	    
	    @Override
	    public void onFullscreen(boolean isFullscreen) {
	        // Both the player's own control and this activity's buttons end here, so this is the
	        // only place the fullscreen flag is set.
	        fullscreen = isFullscreen;
	        doLayout();
	    }

	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        // Rebuilds the split layout for the new orientation. This matters when the activity is
	        // not recreated on rotation.
	        doLayout();
	    }
	    
	    
	    /**
	     * Binds rows from the shared Config.relatedmodel list instead of its own item storage,
	     * with the row count taken from VidLength.
	     */
	    public class MyMovieItemAdapter extends ArrayAdapter {
	        private LayoutInflater mInflater;
	        private Context context;

	        public MyMovieItemAdapter(Context context) {
	            super(context, 99);
	            mInflater = LayoutInflater.from(context);
	            this.context = context;
	        }

	        class ViewHolder {
	        	TextView genre, title, time, hd;
	     		ImageView img,gridicon;
	     	
	        }

	        @Override
	        public View getView(int pos, View convertView, ViewGroup parent) {
	            final ViewHolder holder;

	            // Check if we can use the old view
	            if (convertView == null) {
	                // A new row is inflated only when no recycled view is given. The holder is
	                // stored in the tag so later calls skip the findViewById lookups.
	                convertView = mInflater.inflate(R.layout.relatedvideo, null);
	                holder = new ViewHolder();
	                holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
	                holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
	                holder.gridicon = (ImageView) convertView.findViewById(R.id.grid_icon);
	                holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
	                holder.genre= (TextView) convertView.findViewById(R.id.mvgenre);
	                holder.time= (TextView) convertView.findViewById(R.id.mvtime);

	                
	                
	                convertView.setTag(holder);
	            } else {// Otherwise re-use the converted view
	                holder = (ViewHolder) convertView.getTag();
	            }
	            
	             // Rows past the end of the shared list are left as they are instead of causing an
	             // index error.
	             if (Config.relatedmodel.size()>pos)
	             {
	            	 holder.title.setText(Config.relatedmodel.get(pos).likednum);
	            	 // This genre text is replaced further down by the entry's genre field.
	            	 holder.genre.setText(Config.relatedmodel.get(pos).videoinfo2);
	            	 
	            	String videoid=Config.relatedmodel.get(pos).videoinfo1;
	            	holder.img.setBackgroundColor(Color.BLACK);            	
	            	// The thumbnail URL is built from the video ID. The image loader caches it in
	            	// memory and on disc and shows a stub image while it loads.
	            	String imgurl="http://img.youtube.com/vi/"+videoid+"/mqdefault.jpg";
	            	imageLoader.displayImage(imgurl, holder.img, options);

	            	int videotypeid=Config.relatedmodel.get(pos).VideoID;
	            	 // The icon depends on the entry's VideoID type code. Any code not listed gets
	            	 // the YouTube icon.
	            	 if (videotypeid==6000000 || videotypeid==6100000)
	                	 holder.gridicon.setImageResource(R.drawable.icontelevision96);	            	 
	                 else if (videotypeid==8100000)
	                	 holder.gridicon.setImageResource(R.drawable.iconbrowser96);
	                 else
	                	 holder.gridicon.setImageResource(R.drawable.iconyoutube96);
	                 
	                 
	            	
	            	String vgenre=Config.relatedmodel.get(pos).genre;
	            	holder.genre.setText(vgenre);
	            	
	            	
	            	long vtime=Config.relatedmodel.get(pos).img;
	            	// The stored time is multiplied by 1000, which treats it as seconds, because
	            	// Date expects milliseconds.
	            	Date addDay = new java.util.Date(vtime * 1000);
	            	String timestring=addDay.toLocaleString();
	            	holder.time.setText(timestring);
	            	
	            	String durationtime="";
	            	try {
	            	int secs=Config.relatedmodel.get(pos).position;            		
	            	// The duration is taken from the position field in seconds. For example, 3725
	            	// gives hour 1, min 2, sec 5, shown as "1:02:05", and 65 gives "01:05" with no
	            	// hour part.
	            	int hour=secs/3600;
                    int min=(secs%3600)/60;
                    int sec=secs%60;
                    
                    if (hour>0)
                    	durationtime=hour+":";
                    if (min<10)
                    	durationtime=durationtime+("0"+min+":");
                    else
                    	durationtime=durationtime+(min+":");
                    if (sec<10)
                    	durationtime=durationtime+("0"+sec);
                    else
                    	durationtime=durationtime+sec;
	            	}catch(Exception ex){
	            		durationtime="?";
	            		}	            	
	            		holder.hd.setText(durationtime);
	                 }	            


	            return convertView;

	        }

	        @Override
	        public int getCount() {
	            // The adapter reports VidLength rows, not the size of the shared list, so rows
	            // appear only after onProgressUpdate sets it.
	            return VidLength;
	        }

	        @Override
	        public String getItem(int position) {
	            return null;
	        }

	        @Override
	        public long getItemId(int position) {
	            return 0;
	        }

	        @Override
	        public Filter getFilter() {
	            return null;
	        }

	    }
	    
	   private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {	        
	        TableLayout table;
	        private static final String DEBUG_TAG = "ScoreDownloaderTask";

	        @Override
	        protected void onPreExecute() {	            
	        
	        }

	        @Override
	        protected Boolean doInBackground(Object... params) {
	            boolean result = false;	           
	            
	            
	            try{
	           // The database client is set up once and reused by later tasks.
	           if (!AmazonDB.checkInit())
	 			   AmazonDB.init();	           
	            
	            // Fills Config.relatedmodel using the query stored in AmazonDB.relatedquery by
	            // onCreate. Any exception is dropped and the list is left as it is.
	            AmazonDB.getRelatedKnowledgeItems(Config.relatedmodel);	       
	            
	            }catch(Exception ex){}	  
	            	          
	           // Called whether or not the fetch worked, so the UI always updates and shows the
	           // empty-list toast when nothing arrived.
	           publishProgress();	 
					 
	            // Always false, and onPostExecute ignores it.
	            return result;
	        }
	        
	        @Override
	        protected void onProgressUpdate(String... values) {	            
	        		// Runs on the UI thread, so the count and the list refresh change together
	        		// with no race against the list's drawing.
	        		VidLength = Config.relatedmodel.size();
	        	    adap.notifyDataSetChanged();
	        	    if (VidLength==0){
	        	   Toast.makeText(VideoActivityKnowledgeFull.this, "No Related Video Found!",Toast.LENGTH_LONG).show();}
	        }

	        @Override
	        protected void onPostExecute(Boolean result) {
	           
	        }

	        @Override
	        protected void onCancelled() {
	        }
	    }

	    
}
