/*
 * Shows one series from the launching intent's extras and lists its episodes in a grid whose size
 * is the shared static Config.EpisodeNum, counted in the background when it is zero. Tapping an
 * episode stores its two-digit number in curEpisode and starts DownloadEpisodeSegments, which
 * fills Config.urls from AmazonDB. It then picks a direct URL or resolves a converted embed link
 * through the site parser. On the UI thread it starts PlayActivity or shows a toast. onCreate also
 * logs a UserActivity record on its own thread, sends an analytics page view and preloads an
 * interstitial that onActivityResult shows.
 */
package com.jeremyfeinstein.slidingmenu.example.videopage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import cn.tordarel.siteparser.VideoInType;
import cn.tordarel.siteparser.VideoResult;
import cn.tordarel.siteparser.VideoSeg;

import com.brightroll.androidsdk.Ad;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jeremyfeinstein.slidingmenu.example.MyApplication;
import com.jeremyfeinstein.slidingmenu.example.NotificationHelper;
import com.jeremyfeinstein.slidingmenu.example.PlayActivity;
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

public class TVSeriesDianliang extends FragmentActivity {
	
	Random r = new Random(SystemClock.elapsedRealtime());	
	/**
	 * Reused for each launch and cleared first, so PlayActivity always receives a list holding
	 * exactly one URL.
	 */
	private ArrayList<String> urls = new ArrayList<String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private NotificationHelper mNotificationHelper;
	/**
	 * Written by the episode click handler before the download task starts, and read by that
	 * task's query.
	 */
	private String curEpisode = "";
	private Boolean FirstTime = true;
	Ad ad;
    TextView introduceme;
	TextView usernameview;
    TextView profiletext;
    ImageView usericon;

    Button btdownload;
    Button btflag;
    Button btfullscreen;
    Button btlike;
    Button btshare;
    Button btyoutube;
    Button followbtn;

    private MoPubView mAdView;
    private TabHost mTabHost;
    private ViewPager mViewPager;

    public String googledoc ;
    public String imdb = ""  ;
    public String videotitle = "" ;
    public String videoid = "" ;
    public int    videotype = 0 ;
    public String videogenre = "";
    public String videoresolution = "";
    public String videoinfo ="" ;
    public String related = "" ;
    public String starinfo = "" ;
    public String plotinfo = "" ;
	
	private Boolean GoToYouTube = false;	
	private String [] picasaurl=	{
			"",
			"",
			""
	};
	
	private String MD5 = "" ;
	private int VidLength = 4; 
	
    private UserActivity ua;
	
	private GoogleAnalyticsTracker tracker;
	/**
	 * Cleared on each episode click, then overwritten by ParseUrl once per segment, so it ends
	 * with the last segment URL or stays "" when parsing finds nothing.
	 */
	private String sysurl = "";
			
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	MoPubInterstitial mInterstitial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    
	    Bundle extras = getIntent().getExtras(); 

	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.tvserieslayout);
		
		// Every value below is read from the launching intent's extras under these keys.
		videotype	= extras.getInt("VideoType");
		videoid		= extras.getString("VideoID"); 
		videotitle	= extras.getString("VideoTitle"); 
		rawimdb		= extras.getString("IMDB");
		videoinfo	= extras.getString("VideoInfo");		
		googledoc	= extras.getString("GoogleDoc");
		MD5			= extras.getString("MD5");
		starinfo	= extras.getString("Star");
		plotinfo	= extras.getString("Plot");
	    
		// The thumbnail URL is derived from the MD5 extra plus a fixed host and a .jpg suffix.
		String imgurl = "http://image.media-host.example/"+MD5+".jpg" ; 

		ImageView ThumbnailView = (ImageView)  findViewById(R.id.grid_item_img);
		imageLoader.displayImage(imgurl, ThumbnailView);
		
		TextView title 	= (TextView) findViewById(R.id.mvtitle);
		TextView hdView = (TextView) findViewById(R.id.grid_hd);
		
		TextView genreView = (TextView) findViewById(R.id.mvgenre);	
		TextView mvplot = (TextView) findViewById(R.id.mvplot);
		TextView mvstar = (TextView) findViewById(R.id.mvstar);
		
		TextView timeView	= (TextView) findViewById(R.id.mvtime);	
		TextView scoreView  	= (TextView) findViewById(R.id.mvscore);	
		
		GridView episdoegrid = (GridView)findViewById(R.id.epsodegrid);
		// The adapter's count is Config.EpisodeNum, so the grid stays empty until that count is
		// known.
		adap = new EpisodeItemAdapter(this);
		episdoegrid.setAdapter(adap);	
		
		title.setText(videotitle);

		mvplot.setText(plotinfo);
		mvstar.setText(starinfo);

		// The count is only queried when it is zero; a non-zero static value is reused as is, and
		// the grid shows that many buttons without a query.
		if ( Config.EpisodeNum == 0){
			allScoresDownloader = new ScoreDownloaderTask();
			allScoresDownloader.execute();
		}
		
		  try{
				
				Date now = new Date(); 
				// The activity record is stamped with the current time and written on a separate
				// thread so the database call does not block onCreate; any failure is ignored.
				ua = new UserActivity(Config.myid, Config.facebookid, Config.facebookimg, 1, videoid, "", videotitle,videotype, googledoc,"",now.getTime());

			    new Thread(new Runnable() {
						
					public void run() {	
							 try{		
								 AmazonDB.addUserActivity(ua); 								
						 }catch(Exception e){
						 }
					}
				}).start();
			    
				tracker = GoogleAnalyticsTracker.getInstance();				
				tracker.start("UA-XXXXXXXX-X", this);				
			    // The page path ends with the country code, so views are grouped per country.
			    tracker.trackPageView("/MovieTube/Player/"+Config.CountryCode);
			    tracker.dispatch();
			    
		  }catch(Exception e){}

     	 try{
    			// Create the interstitial.
    		 mInterstitial = new MoPubInterstitial(this,Config.MopubFullPhone);
    		 // Preload the interstitial
    		 mInterstitial.load();
     	 }catch(Exception e){}		
	}
	
	public boolean isMXPlayerPackageExisted(){  
        PackageManager packageManager = getPackageManager();  
        boolean flag = false;  
        // getPackageInfo throws NameNotFoundException when the package is not installed, which
        // maps to false.
        try {
                packageManager.getPackageInfo(MXPlayerCaller.MXVP, PackageManager.GET_META_DATA);  
                flag = true;
        } catch (PackageManager.NameNotFoundException e) {
                flag = false;  
        }  
        return flag;
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		System.out.println("........xxxxxxxxxx..........Player Finished");
		System.out.println("........xxxxxxxxxx..........Player Finished");
		System.out.println("........xxxxxxxxxx..........Player Finished");			
		System.out.println("........xxxxxxxxxx..........Player Finished");
		System.out.println("........xxxxxxxxxx..........Player Finished");
		
     	 // When creation failed in onCreate, mInterstitial is null and the resulting exception is
     	 // swallowed.
     	 try{
 			 mInterstitial.show();
     	 }catch(Exception e){
     	 }
	}
	
	// Resolves a page URL with the site parser; returns the URL of the last segment found
	private String ParseUrl(String url){
		 
		 // The parser lives on the application object and is created on first use, so later calls
		 // share one instance.
		 MyApplication app = (MyApplication)getApplication();
	        
		 if( app.mTordarelSiteParser == null){
				app.initTordarelSiteParser();
		   }		        
	        
		 VideoResult vResult = new VideoResult();
	        
		 int ret = app.mTordarelSiteParser.Parse(url, "", vResult);		 

		 String str = "Result: \r\n";
	        
		 // A non-zero return means no result, and sysurl keeps its current value, which the click
		 // handler has cleared to "".
		 if( ret != 0){
			 str = "No Result: " + ret;
		 } else{
			 str += "Name: " + vResult.vName + "Tags: " + vResult.tags + "Length: " + vResult.timeLength
						+ "Size: " + vResult.totalSize + "Frame: " + vResult.frameCount + "SiteID: " + vResult.getVSiteID() + "\r\n";
			 str += "End";
	            
			 // Every segment of every stream overwrites sysurl, so the result is the last one;
			 // with two streams of three segments each, the third segment of the second stream is
			 // returned.
			 for( int i = 0 ; vResult.streams != null && i < vResult.streams.size() ; i++ ){
				 VideoInType sVideo = (VideoInType)vResult.streams.get(i);
				 str += " ------------------------------------------\r\n";
				 str += "Type: " + sVideo.strType + " \r\n";
	                
				 for( int si = 0 ; sVideo.segs != null && si < sVideo.segs.size() ; si++  ){
					VideoSeg seg = (VideoSeg)sVideo.segs.get(si);
					str += "FileNo: " + seg.fileNO + "SegURL: " + seg.url + "SegSize: " + seg.fileSize + "SegSeconds: " + seg.seconds + "\r\n";
					sysurl = seg.url;
				 }
			 }
		     
		 }		 
		return sysurl;
	}

	// Maps embed links of known hosts to their mobile pages; unknown hosts give ""
	private String convert2Mobile(String url){
		 // Unmatched hosts leave this "", which tells the caller's loop to try the next source.
		 String result = "";
		 if ( url.contains("nowvideo") ) {
			 // For example, ".../embed.php?v=abc" on the embed host becomes
			 // ".../mobile/video.php?id=abc" on the www host; the other three rewrites follow the
			 // same pattern.
			 result = url.replace("embed.nowvideo.sx/embed.php?v=", "www.nowvideo.sx/mobile/video.php?id=");
		 } else if ( url.contains("movshare") ) {
			 result = url.replace("embed.movshare.net/embed.php?v=", "www.movshare.net/mobile/video.php?id=");
		 } else if ( url.contains("novamov") ) {
			 result = url.replace("embed.novamov.com/embed.php?v=", "www.novamov.com/mobile/video.php?id=");
		 } else if ( url.contains("videoweed") ) {
			 result = url.replace("embed.videoweed.es/embed.php?v=", "www.videoweed.es/mobile/video.php?id=");
		 } else if ( url.contains("allmyvideos") ) {
			 // These two hosts are passed through unchanged, yet still count as a match.
			 result = url;
		 } else if ( url.contains("videomega") ) {
			 result = url;
		 }
		
		return result;
	}

	// Doubles single quotes so a value cannot break out of a quoted query literal
	private static String quoteValue(String value){
		// A null becomes the text null, which the caller's quotes turn into the string 'null'; a
		// value such as it's becomes it''s.
		if ( value == null )
			return "null";
		return value.replace("'", "''");
	}
	
	private class EpisodeItemAdapter extends ArrayAdapter {
		
	    private LayoutInflater mInflater;
	    private Context context;	  

	    public EpisodeItemAdapter(Context context) {
	            // The resource id passed here is not used for rows, because getView inflates its
	            // own layout.
	            super(context,99);
	            mInflater = LayoutInflater.from(context);
	            this.context = context;
	    }

	    public int getCount() {
	            return Config.EpisodeNum;
	    }

	    public Object getItem(int position) {
	            // No item objects exist; the position alone drives labels and clicks.
	            return null;
	    }

	    public long getItemId(int position) {
	            return position;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	            // Recycled rows reuse their ViewHolder from the tag, which avoids another
	            // findViewById.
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
	            
	            final ViewHolder holder1 = holder;
	            
	            holder.title.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View arg0) {
						// The tapped button is turned blue and is not reset by this code.
						holder1.title.setBackgroundColor(context.getResources().getColor(R.color.blue));
						// Clearing sysurl keeps a URL from an earlier episode from being returned
						// if this parse fails.
						sysurl = "";
						// Episode numbers are stored with two digits
						int epnum =  position + 1 ;
						// For example, position 4 gives epnum 5 and "05", while position 11 gives
						// "12".
						if ( epnum < 10){
							curEpisode = "0" + epnum;
						}else{
							curEpisode = "" + epnum ;
						}
				        	   
						// A fresh task is created for each click because an AsyncTask instance can
						// be executed only once.
						segmentDownloader = new DownloadEpisodeSegments();
						segmentDownloader.execute();
					}       	 
				});
	            
	            return convertView;
	    }

	    class ViewHolder {
	    	TextView title;
	    }
	}
	
    DownloadEpisodeSegments segmentDownloader;
    
    private class DownloadEpisodeSegments extends AsyncTask<Object, String, Boolean> {

		private static final String DEBUG_TAG = "ScoreDownloaderTask";

		TableLayout table ;

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onPreExecute() {			
		}

		/**
		 * publishProgress(resulturl) fires this once after the query and the parse, on the UI
		 * thread, so it can start PlayActivity or show the toast.
		 */
		@Override
		protected void onProgressUpdate(String... values) {
			// doInBackground publishes exactly one string, so values[0] is always present, though
			// it may be empty.
			String resulturl = values[0];
	        
			if ( resulturl.length() > 0){	
				Intent intent = new Intent();
				intent.setClass(TVSeriesDianliang.this, PlayActivity.class);
				urls.clear();
				urls.add(resulturl);
				intent.putExtra("url", urls);
				intent.putExtra("name", videotitle);
				intent.putExtra("resolution", "360p");		
				startActivity(intent);			
			}else{
				Toast.makeText(TVSeriesDianliang.this, "Sorry, cannot play this video!", Toast.LENGTH_LONG).show();		       
			}
			
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			
			boolean result = false ;
			 
			try{
							
				// The database helper is initialised lazily before the first query on this thread.
				if ( !AmazonDB.checkInit() ){
					AmazonDB.init();
				}
								
				// Both shared lists are emptied so that results from a previous episode cannot
				// leak into this one.
				Config.urls.clear();
				Config.subtitles.clear();
				
				// The query is set on a static field just before the download call on the same
				// thread; videoid is quoted, and curEpisode holds only digits.
				AmazonDB.segmentquery =" select * from VideoItems where VideoYoutubeType = '"+quoteValue(videoid)+"' and Eposide = '"+curEpisode+"' ";				
				
				// The video type code chooses the download routine, and any unlisted code falls
				// back to the full-episode download.
				if (videotype == 6200000){
					AmazonDB.DownloadUSDramaSources(Config.urls);
				}
				
				else if ( videotype == 6600000 ){
					AmazonDB.DownloadEpisodeSubtitles(Config.urls,Config.subtitles);
				}else if ( videotype == 6700000 ){
					AmazonDB.DownloadEpisodeSegments(Config.urls);
				}else{
					AmazonDB.DownloadEpisodeFull(Config.urls);
				}
				
			}catch(Exception e){
				
			}
			
			// Download failures are swallowed above, so resolution still runs on whatever
			// Config.urls holds, possibly nothing.
			String resulturl="", selectedurl = "" ;
	        
			// An empty list or first entry means the sources follow and must be resolved; the parse
			// runs here, off the UI thread
			if ( Config.urls.isEmpty() || Config.urls.get(0).length() <= 1){
				for ( int x = 1 ; x < Config.urls.size(); x ++ ){
						System.out.println("...........Source: ["+ x +"]" + Config.urls.get(x) );
					    selectedurl=convert2Mobile(Config.urls.get(x)); 
					    if ( selectedurl.length() > 0)
					    	break;
				}
				resulturl = ParseUrl(selectedurl);
			}else{
				// Otherwise the first entry is treated as a direct playable URL and is not parsed.
				resulturl = Config.urls.get(0);
			}
	        
			System.out.println(".........MP4: " + resulturl);
	        
			// publishProgress carries the URL to the UI thread, where onProgressUpdate opens the
			// player; onPostExecute does nothing.
			publishProgress(resulturl);			
			return result;
		}
    }  
    
    ScoreDownloaderTask allScoresDownloader;
    
    private EpisodeItemAdapter adap ;

    private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {

		private static final String DEBUG_TAG = "ScoreDownloaderTask";

		TableLayout table ;

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onPreExecute() {			
		}

		@Override
		protected void onProgressUpdate(String... values) {
			System.out.println("............ Now in UI Thread:"+ Config.EpisodeNum);			
			// Refreshing makes the grid call getCount again and pick up the new Config.EpisodeNum.
			adap.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			
			boolean result = false ;
			 
			try{
							
				if ( !AmazonDB.checkInit() ){
					AmazonDB.init();
				}
				
				// The count goes into the shared static read by the adapter; if the query throws,
				// it stays 0 and the grid stays empty.
				Config.EpisodeNum = AmazonDB.CountEpisodeNum(videoid);
				
			}catch(Exception e){				
			}
			
			// Progress is published even after a failure, so the grid is refreshed either way.
			publishProgress();			
			return result;
		}
    }  
	
		private String rawimdb = "" ;
}
