/*
 * Shows a paged grid of video items kept in the shared list Config.datamodel, loading rows from
 * AmazonDB in a background task and opening VideoActivity when a cell is tapped. onCreateView
 * builds the views, sets AmazonDB.moviequery and clears the page token when the list is empty,
 * then starts the first ScoreDownloaderTask. The task fills Config.datamodel off the UI thread and
 * then publishes progress, so VidLength and the adapter are updated together on the UI thread.
 * When a touch ends near the loaded end, the touch listener starts another task, and the scroll
 * listener shows the footer. The fields EndofList, threadwating and VidLength are shared between
 * the task, the listeners and the adapter.
 */
package com.jeremyfeinstein.slidingmenu.example.knowledge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.DataCell;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivity;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class TVDramaNewGridFragment extends Fragment {

	/**
	 * Only written into the saved state in onSaveInstanceState; nothing here changes it, so it
	 * stays 0.
	 */
	private int mPos = 0;
	private int mImgRes;
	/**
	 * Last visible grid position, recorded when a touch ends and compared with VidLength to decide
	 * whether to fetch more.
	 */
	private int curPosition = 0;
	/**
	 * Row count reported by the adapter's getCount; it is set only on the UI thread, so the grid
	 * can lag behind Config.datamodel until the task publishes progress.
	 */
	private int VidLength = 0;
	GridView gv;	
	private MyMovieItemAdapter adap;
	/**
	 * Latest loader task, kept so the touch handler can check its status before starting another
	 * one.
	 */
	ScoreDownloaderTask allScoresDownloader;
	    
	DisplayImageOptions options;		 
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	
	/**
	 * Set from the page token after each fetch; when true, no further fetches start and the footer
	 * shows the end text.
	 */
	private boolean EndofList = false;
	   
	/**
	 * Set while doInBackground runs, so that a second task started in the meantime returns at once
	 * without fetching.
	 */
	private boolean threadwating = false;
	private boolean initGenre = false;
	private boolean initSort = false;
	private boolean initYear = false;
	private boolean SubTitleOn = false;
	
	private GoogleAnalyticsTracker tracker;
	
	private AbsListView.OnScrollListener footerViewListener=new AbsListView.OnScrollListener() {  
        
        @Override  
        public void onScrollStateChanged(AbsListView view, int scrollState) {  
              
        }  
          
        @Override  
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
                int totalItemCount) {  
            // onScroll can report all zeros before the grid has items; without this return, 0 + 0
            // == 0 would count as the end and show the footer.
            if (firstVisibleItem==0&&visibleItemCount==0&&totalItemCount==0) {  
                return;
            }
            
            // True when the last visible cell is the last item, e.g. first 30 + visible 10 ==
            // total 40.
            boolean isend = ( firstVisibleItem + visibleItemCount == totalItemCount );
            if ( isend )
            {      
            	if ( EndofList == true ) {
                	footer.setVisibility(View.VISIBLE);
                	loadingbar.setVisibility(View.GONE);
            		loadingmsg.setText("____________End____________");
                } else {
                	// More pages may follow, so the footer stays visible with its progress bar;
                	// the fetch itself is started by the touch listener.
                	footer.setVisibility(View.VISIBLE);
                }
            }
            else
            {
            	footer.setVisibility(View.GONE);
            }
         }  
    };  
	
    private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
    	private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;
		
		@Override
		protected void onPreExecute() {
				
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// This runs on the UI thread, so the count and notifyDataSetChanged change together
			// and the grid never asks for rows beyond VidLength.
			VidLength =  Config.datamodel.size();
		    adap.notifyDataSetChanged();
		   
			// A fetch that leaves no rows shows an error toast; the getActivity check covers a
			// fragment that was detached while the task ran.
			if ( VidLength == 0 && getActivity() != null )
			{
				Toast.makeText(getActivity(), "Network Error: cannot connect to the database!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}	

		@Override
		protected Boolean doInBackground(Object... params) 
		{		
			boolean result = false;
			
			// Check-and-set of the shared flag; if it is already set, the task returns false
			// without touching the data.
			if ( threadwating == false )
			{
				threadwating = true;
			} else {
				return result;
			}
		
		   	try {
			
					// AmazonDB is initialised lazily on the first fetch.
					if ( AmazonDB.checkInit() == false )
					{	
						AmazonDB.init();	
					}
					
					// Rows for Config.datamodel come from AmazonDB.getMovieItems, which is driven
					// by AmazonDB.moviequery and AmazonDB.movietoken.
					AmazonDB.getMovieItems( Config.datamodel );

					// A null token after the fetch means there is no next page.
					if ( AmazonDB.movietoken == null )
					{	
						EndofList = true;			
					} 
					else 
					{	
						EndofList = false;	
					}

		   	} catch (Exception e) {  }
		   	
		    publishProgress();
			    
			// The flag is cleared after the update is posted; the result is always false and
			// onPostExecute ignores it.
			threadwating = false;
			    
			return result;
	    }

		@Override
		protected void onCancelled() {
		}
    }

    /**
     * Reads rows directly from Config.datamodel by position; getCount uses VidLength rather than
     * the list size.
     */
    private class MyMovieItemAdapter extends ArrayAdapter{
    	private LayoutInflater mInflater;
		private Context context;
		
    	public MyMovieItemAdapter(Context context, ArrayList<DataCell> mOutput, String LoaderID ) {
    		super( context, 99 );
    		mInflater = LayoutInflater.from(context);
    		this.context = context;
 		}

        public int getCount() {
            return VidLength;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }
		
        /**
         * Recycled views keep their ViewHolder in the tag, so findViewById runs only when a cell
         * is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
		    
           if ( convertView == null ) {
                // if it's not recycled, initialize some attributes
                convertView = mInflater.inflate(R.layout.grid_item_knowledge, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
                holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
                holder.gridicon = (ImageView) convertView.findViewById(R.id.grid_icon);
                holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
                holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
                holder.time = (TextView) convertView.findViewById(R.id.mvtime);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextView
                // and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }
           
            // If the position is past the list's current size, the cell's views are returned as
            // they were, without new data.
            if ( Config.datamodel.size() > position ) {
            	
            	String imgurl = "http://image.videohost.example/" + Config.datamodel.get( position ).imginfo + ".jpg";
           	 	holder.img.setBackgroundColor( Color.BLACK );
 	           
	            // Uses the options built in onCreateView: a stub image while loading, an error
	            // image on failure, and caching.
	            imageLoader.displayImage( imgurl, holder.img , options);
	            
	            // The title shown is the likednum field.
	            String vtitle = Config.datamodel.get( position ).likednum;
	            holder.title.setText( vtitle );
	            
	            String vgenre = Config.datamodel.get( position ).genre;
	            // The "[ Unrated ]" marker is removed from the genre text before display.
	            vgenre = vgenre.replace("[ Unrated ]", "");	            
	            holder.genre.setText( vgenre );
	            
	            // video1 is treated as a millisecond timestamp and compared with the current time.
	            long vtime = Config.datamodel.get( position ).video1;
	            
	            Date curT = new Date();
	            long now = curT.getTime();
	            
	            // Converted to seconds. A future time is clamped to 0, and anything over 512 days
	            // becomes 90 days; either way, that only lands in the date branch below.
	            long deltatime = now - vtime;
	            deltatime = deltatime / 1000;
	            
	            if ( deltatime < 0 ) deltatime = 0;
	            if ( deltatime > (86400 * 512) ) deltatime = (86400 * 90);
	            
	            // Example: 5000 s gives days 0 and hours 1, so mhours 1 and "1 Hrs  ago"; 125 s
	            // gives hours 0 and mins 2, so mmins 2 and "2 Mins  ago".
	            long days = deltatime / 86400;
	            long hours = deltatime / 3600;
	            long mhours = hours % 24;
	            long mins = deltatime / 60;
	            long mmins = mins % 60;
	            long msecs = deltatime % 60;

	            String timeinfo = "";
	            
	            // Any age of a day or more shows the locale-formatted publish date instead of a
	            // relative time.
	            if ( days != 0 )
	            {
	            	Date vPublishedDate = new Date( vtime );
					timeinfo = vPublishedDate.toLocaleString();
	            } else {
		            if ( hours != 0 ) {
		            	timeinfo = "" + mhours + " Hrs " + " ago";
		            } else {
		            	if ( mins != 0 ) {
		            		timeinfo = "" + mmins + " Mins " + " ago";
		            	} else {
		            		timeinfo = "" + msecs + " Secs " + "ago";
		            	}
		            }
	            }
	            
	            holder.time.setText( timeinfo );
	            
	            int videotypeid = Config.datamodel.get( position ).VideoID;
	           
	            // Two specific VideoID values pick their own icons; every other value gets the
	            // third icon.
	            if ( videotypeid == 6100000 ) {
	            	holder.gridicon.setImageResource( R.drawable.iconbrowser96 );      
	            } else if ( videotypeid == 6000000 ) {
	            	holder.gridicon.setImageResource( R.drawable.iconyoutube96 );      
	            } else {
	            	holder.gridicon.setImageResource( R.drawable.icontelevision96 );            	
	            }
	            
	            // Resolution is shown with a "p" suffix, e.g. 720 becomes "720p".
	            holder.hd.setText( "" + Config.datamodel.get( position ).resolution + "p");
           }
           
            return convertView;   
       } 
       
       class ViewHolder {
    		ImageView img;
    		ImageView gridicon;
    		TextView  title;
    		TextView  hd;
    		TextView  genre;
    		TextView  time;
    	}
     };
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
							
			View rootView = inflater.inflate(R.layout.knowledge_grid, container, false);
			
				// Footer parts are kept in fields so the scroll listener can show or hide them and
				// swap in the end text.
				footer = (LinearLayout)rootView.findViewById(R.id.footer);
		        loadingbar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		        loadingmsg = (TextView)rootView.findViewById(R.id.message); 
		        
		         // data
		        adap = new MyMovieItemAdapter( getActivity(), Config.datamodel, "");
		        
		        //GridView
		        gv = (GridView)rootView.findViewById(R.id.griditem);
		        gv.setBackgroundResource(android.R.color.black );
		        gv.setAdapter( adap );
		        		        
		        // Reads the tapped row from Config.datamodel at the same position and passes its
		        // fields to VideoActivity as extras.
		        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		
		    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    			    		
		    			int videotypeid = Config.datamodel.get( position ).VideoID;
		    			String vtitle = Config.datamodel.get( position ).likednum;
		    			String videoid = Config.datamodel.get( position ).videoinfo1;
		    			String imdburl = Config.datamodel.get( position ).videoinfo2;
		    			String googledoc = Config.datamodel.get( position ).commentnum;
		    			String related = Config.datamodel.get( position ).related;
		    			
		    			long vtime = Config.datamodel.get( position ).video1;
			   			Date addDay = new Date( vtime );
			   			String timestring = addDay.toLocaleString();
		    			
			   			// Example: genre "Drama" and resolution 720 give "Drama / 720p / "
			   			// followed by the locale date string.
			   			String videoinf = Config.datamodel.get( position ).genre + " / " + Config.datamodel.get( position ).resolution + "p / " + timestring;
			   			
		    			Intent intent = new Intent();
			   			intent.setClass(getActivity(), VideoActivity.class);
			   			
				   		intent.putExtra("VideoType", videotypeid);
					    intent.putExtra("VideoID", videoid );
					    intent.putExtra("VideoTitle", vtitle );
					    intent.putExtra("IMDB", imdburl );
					    intent.putExtra("VideoInfo", videoinf );
					    intent.putExtra("GoogleDoc", googledoc );
					    intent.putExtra("Related", related );
			   			startActivity( intent );
		    		}
		    	});
		        
		        gv.setOnScrollListener( footerViewListener );  
		        
		        // Paging is triggered when a touch ends rather than from onScroll, so a fling
		        // alone starts no fetch until the next touch ends.
		        gv.setOnTouchListener(new View.OnTouchListener() 
		        {					
		            @Override
		            public boolean onTouch(View v, MotionEvent event) 
		            {			    
		            	int action = event.getAction();	
		            	
		            	if (action == MotionEvent.ACTION_DOWN) 
		            	{
		            			    
		            	}
		            	else if (action == MotionEvent.ACTION_UP) 
		            	{
		          			   
		            		curPosition = gv.getLastVisiblePosition();
							
			            	// Prefetching starts once the last visible row is within 20 of the
			            	// loaded count, so with 40 loaded it starts after position 20 comes
			            	// into view, unless a fetch is still queued or running.
			            	if ( ( curPosition + 20 ) > VidLength )
			            	{
			            		// A new fetch starts only when more pages exist, no task is inside
			            		// doInBackground, and the previous task is absent or finished.
			            		if ( EndofList == false && threadwating == false && ( allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED ) )
			            		{
			            			allScoresDownloader = new ScoreDownloaderTask();
						    		allScoresDownloader.execute();
			            		}
			            	}
	            		 
		                 }
		            
		                // Returning false lets the grid still handle scrolling and item clicks.
		                return false;
		            }
		               
		        });   
				
		        // The clause ends in "and " because it is placed directly before the language
		        // condition in the query.
		        String VideoIDRestrictionAll = " ( VideoID = '" + "0000000006200000"	+"' or" +              				 
                " VideoID = '" + "0000000006100000" +"' or" +              				 
                " VideoID = '" + "0000000006000000" +"' ) and "; 
				
		        String output_list = " VideoYoutubeTitle , VideoYoutubeType , VideoYoutubeID , addTime , Duration , VideoID , Permission , Genere , AllowDeny ,  IMDB , HD , Resolution , GoogleDoc , Related , ReleaseDate , TomatoFresh, videoRating, MD5 ";
				// The query and the reset token must be set before the first task runs; a null
				// token makes the next load start from the first page of 40. Rows kept from before
				// keep the query and token they were paged with.
				if ( Config.datamodel.size() == 0 )
				{
					// Matches rows whose VideoYoutubeType contains Config.curLanguage, ordered by
					// Score descending, 40 rows per page.
					AmazonDB.moviequery = " select " + output_list + " from VideoItems" + " where "+ VideoIDRestrictionAll + " VideoYoutubeType like '%" + Config.curLanguage +"%'" + " and  Score >= '0'" + " order by Score desc limit 40";
					AmazonDB.movietoken = null;
				}
				
				options = new DisplayImageOptions.Builder()
				        .showStubImage(R.drawable.black)
				        .showImageOnFail(R.drawable.onerror)
				        .resetViewBeforeLoading(false)  // default
				        .cacheInMemory(true)
				        .cacheOnDisc(true)
				        .bitmapConfig(Bitmap.Config.RGB_565)
				        .build();	
				
		        // An empty list resets the counters and starts the first fetch; otherwise the kept
		        // rows are shown at once.
		        if ( Config.datamodel.size() == 0 )
		        {
		        	threadwating = false;
			        VidLength = 0;
			        curPosition = 0;
		        	allScoresDownloader = new ScoreDownloaderTask();
		    		allScoresDownloader.execute();
		    		
		        } else {
		        	// The count and end state are restored from the existing list and the token
		        	// left by the last fetch.
		        	VidLength = Config.datamodel.size();
		        	// A token that is still null means the last page was already loaded, so no
		        	// further fetch will start.
		        	EndofList = ( AmazonDB.movietoken == null );
		        }
		        
		   
			    // Analytics errors are ignored so that they cannot stop the view from being
			    // returned.
			    try {
			        
			    	tracker = GoogleAnalyticsTracker.getInstance();

			    	// Start the tracker in manual dispatch mode...
			    	tracker.start("UA-00000000-0", getActivity());
			    	// The page path includes Config.CountryCode, so each country is tracked
			    	// separately.
			    	tracker.trackPageView("/Knowledge/400" + "/" + Config.CountryCode );
				    tracker.dispatch();

			
				} catch (Exception e) { 
					
				}
			
		return rootView;
		}
	 
	 @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        // Only mPos is saved; the grid data lives in Config.datamodel and is reused when the
	        // view is recreated.
	        outState.putInt("mPos", mPos);
	  }

		
}
