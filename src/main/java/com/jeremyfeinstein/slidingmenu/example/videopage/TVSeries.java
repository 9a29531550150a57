/*
 * Shows a series' detail screen from Intent extras, lists its episodes as a grid of buttons and,
 * when one is tapped, looks up that episode's stream URLs and hands them to a player. onCreate
 * fills the views, logs a user activity on its own thread, starts analytics and preloads an
 * interstitial, and runs ScoreDownloaderTask when Config.EpisodeNum is zero. That task writes the
 * count into the static Config.EpisodeNum, which EpisodeItemAdapter reads as its size. A tap sets
 * curEpisode and runs DownloadEpisodeSegments, which fills the shared Config.urls and
 * Config.subtitles off the UI thread and then picks a player by videotype on the UI thread.
 */
package com.jeremyfeinstein.slidingmenu.example.videopage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import java.util.Date;
import java.util.Random;

public class TVSeries extends FragmentActivity{
	
	//Mopub
	private MoPubView mAdView;
	//Mopub
	MoPubInterstitial mInterstitial;
	//Ads
	Ad ad;
    //Random number generator
    Random r = new Random(SystemClock.elapsedRealtime()); 
	//Image Loader
	private ImageLoader imageLoader = ImageLoader.getInstance();
    //EP1, EP2...
    private String curEpisode = "";
	//Handle Tab
	private ViewPager  mViewPager;
	private TabHost mTabHost;
	//Follow Button	
	Button followbtn;
	//Download, Share, Up, Down, Full screen button
	Button btyoutube, btdownload,btshare,btlike,btflag,btfullscreen;
	//For demo the underline information, should be parsed from xml
	TextView introduceme;
	//Profile
	ImageView usericon;
	//Profile
	TextView profiletext;
	//Rendering
	TextView usernameview;
	/**
	 * Built in onCreate before the storing thread starts, so that thread always sees the finished
	 * object.
	 */
	private UserActivity ua;  //This is a copy of USER ACTIVITY, need to load to DB
	//GoogleDoc
	public String googledoc;
	//For parsing thread
	ScoreDownloaderTask allScoresDownloader;
	/**
	 * A new task is created on every tap because an AsyncTask instance can run only once; the
	 * field holds the latest one.
	 */
	DownloadEpisodeSegments segmentDownloader;	
	//Adapter for EPSODE LISTS
	private EpisodeItemAdapter  adap;

	//FlagTest 
	private Boolean FirstTime = true;
	
    //Google analytics
    private GoogleAnalyticsTracker tracker;
    
	//Parameters For Each Movie
	private String rawimdb = "";
	public String imdb = "";
	public String videotitle = "";
	public String videoid = "";
	/**
	 * Chooses both the lookup in DownloadEpisodeSegments.doInBackground and the player in its
	 * onProgressUpdate; 6600000 and 6700000 get their own branches, and every other value takes
	 * the full-episode path.
	 */
	public int videotype = 0;
	public String videogenre = "";
	public String videoresolution = "";
	public String videoinfo = "";    //Not used
	public String related = "";
	public String starinfo = "";
	public String plotinfo = "";
	private Boolean GoToYouTube = false;
	
	//For notification
	private NotificationHelper mNotificationHelper;
	private String[] picasaurl = new String[]{"","",""};
	
    //For Image URL and DB
	private String MD5 = "";  
	
	//For MX PLAYER
	private int VidLength = 4;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Every value below comes from the launching Intent; a missing string extra comes back as
		// null.
		Bundle extras = getIntent().getExtras();
		
	    // Android throws if a window feature is requested after the content view is set, so this
	    // call must stay before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);    //It is important to add this line before setcontentview
		
	    videotype = extras.getInt("VideoType");
	    videoid = extras.getString("VideoID");
	    videotitle = extras.getString("VideoTitle");
	    rawimdb = extras.getString("IMDB");
	    videoinfo = extras.getString("VideoInfo");
		googledoc = extras.getString("GoogleDoc");
		MD5 = extras.getString("MD5");
		starinfo = extras.getString("Star");
		plotinfo = extras.getString("Plot");			
		
		// Java string concatenation turns a missing MD5 extra into the text null inside the URL.
		String imgurl = "http://image.thumbnails.example/" + MD5 + ".jpg";

		//layout display 
		try{	 
			// The IMDB extra, parsed as an int, picks the layout: 120 gives the xlarge layout, 50
			// the large one, 35 or less the default; a null or non-numeric value makes parseInt
			// throw and the catch falls back to the default.
			if(Integer.parseInt(rawimdb)>116)
				setContentView(R.layout.tvserieslayoutxlarge);
			else
            if(Integer.parseInt(rawimdb)>35)
            	setContentView(R.layout.tvserieslayoutlarge);
            else
            	setContentView(R.layout.tvserieslayout);
		} 
		catch(Exception e) {
			setContentView(R.layout.tvserieslayout);
		}        
				
		//set the thumbnail image
		ImageView ThumbnailView = (ImageView) findViewById(R.id.grid_item_img);	 		  	   
   	    // The image loader fetches the thumbnail off the UI thread and sets it on the view when it
   	    // arrives.
   	    imageLoader.displayImage(imgurl, ThumbnailView);   	    
	        	    
	    //find out all the text views
        TextView title  = (TextView) findViewById(R.id.mvtitle);
        TextView langtext  = (TextView) findViewById(R.id.grid_hd);
        TextView textgenre  = (TextView) findViewById(R.id.mvgenre);
        TextView mvplot  = (TextView) findViewById(R.id.mvplot);
        TextView mvstar  = (TextView) findViewById(R.id.mvstar);
        TextView textime  = (TextView) findViewById(R.id.mvtime);
        TextView textscore  = (TextView) findViewById(R.id.mvscore);          
      
        GridView epsodegrid = (GridView) findViewById(R.id.epsodegrid);
        // The adapter's size comes from Config.EpisodeNum, so the grid stays empty until that
        // count is known.
        adap = new EpisodeItemAdapter(this);
        epsodegrid.setAdapter(adap);   //For EPISODE	 
		
        //set the text info        
        title.setText(videotitle);    //set Video Title
        mvplot.setText(plotinfo);
        mvstar.setText(starinfo);
        
        
        //New a thread to go and check all the parts        
        if (Config.EpisodeNum == 0){
        	// The count task only runs when the static count is zero; a nonzero value already held
        	// in Config.EpisodeNum is used as is.
        	allScoresDownloader = new ScoreDownloaderTask();
          	allScoresDownloader.execute();
        }
        
        
        //Load the activity to database;
		try {				
			// getTime gives the moment in epoch milliseconds, which is what UserActivity receives.
			Date now = new Date();
			ua = new UserActivity(Config.myid, Config.facebookid, Config.facebookimg, 1, 
					videoid, "",videotitle, videotype, googledoc, "", now.getTime());			

			
			// The database write runs on a plain thread so the network call stays off the UI
			// thread; any exception it throws is ignored.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AmazonDB.addUserActivity(ua);
					} catch (Exception e) {
					}
				}
			});
			thread.start();

	        //GA
	        tracker = GoogleAnalyticsTracker.getInstance();	    
	        // The page view carries the country code and is dispatched at once; like the steps
	        // above, any exception here is swallowed so the screen still opens.
	        tracker.start("UA-00000000-0",this);
	        tracker.trackPageView("/MovieTube/Player/" + Config.CountryCode);
	    	tracker.dispatch();
		}
		catch (Exception e){			
		}		
		
		
		try {		
			// Loading early lets onActivityResult show the ad without waiting; if construction
			// throws, the field stays null and the later show call's exception is caught there.
			mInterstitial = new MoPubInterstitial(this, Config.MopubFullPhone);			 	
	    	mInterstitial.load();
		}
		catch(Exception e){		 			
        }   
		

	
	}	

  
	
	
	
	
	
	@Override
	protected void onStart(){		
		super.onStart();		
	}
	
	
    
    @Override
	protected void onDestroy(){
		super.onDestroy();				
	}
    
    
	//Doubles single quotes so a value stays inside its quoted literal in a select expression
	private static String quoteValue(String value) {
		// String.valueOf turns a null value into the text null instead of throwing; a value such
		// as O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}
    
	//Check MX player
	public boolean isMXPlayerPackageExisted(){
	    PackageManager packageManager = getPackageManager();
	    boolean result = false;
	    // getPackageInfo throws NameNotFoundException when the package named by
	    // MXPlayerCaller.MXVP is not installed, which leaves result false; otherwise result
	    // becomes true.
	    try {
	        packageManager.getPackageInfo(MXPlayerCaller.MXVP, PackageManager.GET_META_DATA);
	        result = true;
	    } catch (PackageManager.NameNotFoundException e) { 
	    }    
	    return result;
	}
	
	
	
    /**
     * The request code, result code and data are all ignored; the only effect besides logging is
     * the attempt to show the interstitial.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	System.out.println("........xxxxxxxxxx..........Player Finished");
    	System.out.println("........xxxxxxxxxx..........Player Finished");
    	System.out.println("........xxxxxxxxxx..........Player Finished");
    	System.out.println("........xxxxxxxxxx..........Player Finished");
    	System.out.println("........xxxxxxxxxx..........Player Finished");   
    	    	
    	try{	    		
    		// Any exception, including one from a null mInterstitial, is swallowed.
    		mInterstitial.show();    			    				
		} 
		catch(Exception e){}

    }
 
    

    
    
    /*
	 * Downloads the parts of the chosen episode and starts playback
	 */
	private class DownloadEpisodeSegments  extends AsyncTask<Object, String, Boolean > {
		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;

        @Override
        protected void onPreExecute() {
        }
        
        
        @Override
        protected void onPostExecute(Boolean result) {
        }
        
        @Override
        protected void onCancelled() {
        }
        
 
 
		/**
		 * Runs on the UI thread once doInBackground calls publishProgress with no values, and
		 * routes the URLs it collected according to videotype.
		 */
		@Override
        protected void onProgressUpdate(String... values) {                 
		       if (videotype == 6600000) {  	
		            	        
		            	        // For 6600000 a dialog fragment receives both the URL and subtitle
		            	        // lists plus the title, and the user picks a part there.
		            	        FragmentManager fm = getSupportFragmentManager();
		            	        MXPlayerChoose choosefragment = new MXPlayerChoose ();		            	        
		            	        Bundle args = new Bundle();
		            	        args.putStringArrayList("url", Config.urls); 
		            	        args.putStringArrayList("sub", Config.subtitles);
		            	        args.putString("name", videotitle);		            	        
		            	        choosefragment.setArguments(args); 
		            	        choosefragment.show(fm, "Choose Part:");		            	        	            	        
		       }		
		       else      
		       if (videotype == 6700000) {		    	   		    	   
		   			
		    // For 6700000 the segment counter is reset to 0 and the whole URL list goes to
		    // PlayActivityTVsegments, starting at segment 1.
		    Config.SegmentsNum = 0;       			    	   			    		
		    Intent intent = new Intent ();
		    intent.setClass(TVSeries.this, PlayActivityTVsegments.class );
            intent.putExtra("url", Config.urls);
            intent.putExtra("name", videotitle);
            intent.putExtra("segment", 1);
            startActivity(intent);
      	  	Toast.makeText(TVSeries.this, "Parts: "+ Config.urls.size(), Toast.LENGTH_SHORT).show();
      	  			    	   			    			    			    		
		 	}
		       
		     else {
		    	 
		    	 // Other types expect four slots in Config.urls and try them in the order 3, 1, 0,
		    	 // 2, using the first non-empty one; fewer than four entries, or all four empty,
		    	 // starts nothing. For example ["abc","","",""] skips slots 3 and 1 and opens a
		    	 // vnd.youtube URI for abc.
		    	 if (Config.urls.size() >=4) {		    	    	
		    	     if (Config.urls.get(3).length() >0) {	  
		    	    	 
		    	    	  	Config.SegmentsNum = 0;       			    	   			    		
		            	    Intent intent = new Intent ();
		            	    intent.setClass(TVSeries.this, PlayActivityTVsegments.class );
		                    // Slot 3 is wrapped in a one-element list because the segment player
		                    // takes its url extra as a list.
		                    ArrayList<String> tempurls = new ArrayList<String>();			
		                    tempurls.add(Config.urls.get(3));
		                    intent.putExtra("url", tempurls);
		                    intent.putExtra("name", videotitle);
		                    intent.putExtra("segment", 1);										                    
		                    startActivity(intent);		                    		                    
			        }
		    	     else		    	     
			        if (Config.urls.get(1).length() >0) {	    	    			        	
			        	// Slot 1 is appended as the VideoID query value of a player page, which is
			        	// opened with ACTION_VIEW.
			        	String faqurl = "http://mobile.playerpage.example/android/player.php?VideoID=" + Config.urls.get(1);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqurl));
			    		startActivity(intent);	
			    		Toast.makeText(TVSeries.this, "GoogleDoc ", Toast.LENGTH_SHORT).show();
			         }
			         else
			         if (Config.urls.get(0).length() >0) {        	
			        	 Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("vnd.youtube://" + Config.urls.get(0)));
						 startActivity(i);
			        	 Toast.makeText(TVSeries.this, "YouTube", Toast.LENGTH_SHORT).show();
			         } else
			         if (Config.urls.get(2).length() >0) {     
			             // Slot 2 is already a full URL and is opened as it stands.
			             String faqurl = Config.urls.get(2);
						 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqurl));
						 startActivity(intent);	
			        	Toast.makeText(TVSeries.this, "DailyMotion", Toast.LENGTH_SHORT).show();
			         } 
		    	 }
		    	           		               		
			}    
     	        
        }
        
      @Override
	  protected Boolean doInBackground(Object... params) {      			   
            		try {
        				
        			// The database client is initialized lazily, only when it reports it is not
        			// ready yet.
        			if (!AmazonDB.checkInit()) {
				        AmazonDB.init();
			         }										
				         
					// The shared lists are cleared first so URLs from an earlier episode never mix
					// with this one; on failure they stay empty or partly filled.
					Config.urls.clear();
			        Config.subtitles.clear();
					
    		    	// The query is left in the static AmazonDB.segmentquery before the download
    		    	// call. With videoid S1 and curEpisode 03 its condition reads VideoYoutubeType
    		    	// = 'S1' and Eposide = '03'.
    		    	AmazonDB.segmentquery = " select * from VideoItems where VideoYoutubeType = '" + quoteValue(videoid) + "' and Eposide = '" + quoteValue(curEpisode) + "' " ;
    		    	 
				    
				    // 6600000 collects subtitles alongside the URLs, 6700000 collects segment
				    // URLs, and any other type collects the full-episode slots read by
				    // onProgressUpdate.
				    if (videotype == 6600000) {
						          AmazonDB.DownloadEpisodeSubtitles(Config.urls,  Config.subtitles);
				    	} else  			    
				       if (videotype == 6700000) {
				    	   AmazonDB.DownloadEpisodeSegments(Config.urls);				    	 			    	  
				 	   }
				 	  else 
				 	
				      {
				    	  AmazonDB.DownloadEpisodeFull(Config.urls);
				      }				    	
		         	    											          
            } catch (Exception e) { 
        	} 
        	
            
			// Called outside the try so the UI step runs even when the lookup throws; the returned
			// value only reaches the empty onPostExecute.
			publishProgress();  
            
            return false;
      }
		}

    
    
    
    
    
    
	
	
	


	

	// adapter for grid of playlists
	private class EpisodeItemAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private  Context context;

		public EpisodeItemAdapter(Context context) {
			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {			
			// The size is read live from the static count, so notifyDataSetChanged after the count
			// task is what makes the buttons appear.
			return Config.EpisodeNum;
		}

		public Object getItem(int position) {
			// Items carry no data; the position alone identifies the episode.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// Row views are inflated only when no recycled view is offered; a recycled one reuses
			// the holder stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item_playlistbtn, null);
				holder = new ViewHolder();
									
				holder.title = (TextView) convertView.findViewById(R.id.epnum);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Labels are one-based, so position 0 shows EP1.
			holder.title.setText("EP"+(position+1));				    

			// A new listener is set on every bind so the captured position always matches the row
			// a recycled view now shows.
			holder.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {	
										
					holder.title.setBackgroundColor(getResources().getColor(R.color.blue));
					
					if (videotype == 6600000) {
					   // For 6600000 the lookup runs only when the external player package is
					   // installed; otherwise a dialog fragment is shown instead.
					   if (isMXPlayerPackageExisted() == true) {								
		                  //*********************Theread to parsing the parts information for multiple segmentations                         	        	
		                  int epnum = position+1;
		                  // Episodes below 10 are zero-padded to two digits: position 2 gives
		                  // epnum 3 and curEpisode 03, while position 11 gives 12.
		                  if (epnum < 10) 
	            	    	curEpisode = "0"+epnum;
		                else
		                	curEpisode = ""+epnum;
		                  // curEpisode is set before execute, so the background query reads the
		                  // episode of this tap.
		                  segmentDownloader = new DownloadEpisodeSegments();   
		                  segmentDownloader.execute();																			            	        		            	        	            	           	           	       		         

		        		} else {
			        		
		            	        FragmentManager fm = getSupportFragmentManager();
		            	        MXPlayerDownloadInfo choosefragment2 = new MXPlayerDownloadInfo();
		            	        choosefragment2.show(fm, "Require MX Player");			        		
				            }
					} else{							
		                  //*********************Theread to parsing the parts information for multiple segmentations                         	        	
		                  int epnum = position+1;
		                  // Same padding as the other branch: position 0 becomes 01, position 9
		                  // becomes 10.
		                  if (epnum < 10) 
	            	    	curEpisode = "0"+epnum;
		                else
		                	curEpisode = ""+epnum;
		                  segmentDownloader = new DownloadEpisodeSegments();   
		                  segmentDownloader.execute();																			            	        		            	        	            	           	           	       		         
					}

				}
			});
			
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}
		
	}	
	
	

	
	
 /*
    Get how many episode by multithreading
  */
    private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
        private static final String DEBUG_TAG = "ScoreDownloaderTask";
        TableLayout table;

        @Override
        protected void onPreExecute() {
        }
        
        
        @Override
        protected void onPostExecute(Boolean result) {
        }
        
        @Override
        protected void onCancelled() {
        }
        
 
 
		/**
		 * Runs on the UI thread and refreshes the grid so getCount picks up the new
		 * Config.EpisodeNum.
		 */
		@Override
        protected void onProgressUpdate(String... values) {                         
        			System.out.println("............ Now in UI Thread:"+Config.EpisodeNum); 
                    adap.notifyDataSetChanged();      	               
        }
        
      @Override
	protected Boolean doInBackground(Object... params) {      			  
				    					     
        	    	try {
            				 if (!AmazonDB.checkInit()) { 
					            AmazonDB.init();
				             }
            				 
            				 
		            		 // If the lookup throws, the count keeps its old value, zero on this
		            		 // path, and the grid stays empty.
		            		 Config.EpisodeNum = AmazonDB.CountEpisodeNum(videoid);
                             
            		} catch (Exception e) { 
        				
        				} 
        				    				    				
            
			    // Called outside the try so the grid is refreshed whether or not the count
			    // succeeded.
			    publishProgress();                      
            return false;
        }
    }
    
    
    
	
	

}
