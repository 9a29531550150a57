/*
 * Keyword search limited to one VideoID value, shown as a list that grows page by page.
 * onCreateView resets the shared Config.searchmodel list, stores the query and a null token as
 * static AmazonDB fields, and starts the first ScoreDownloaderTask. The task takes the shared
 * Config.LoadingNow flag, appends a page in the background, records whether a token remains in
 * EndofList, and hands off to onProgressUpdate, which copies the list size into VidLength for the
 * adapter. Touches near the end of the rows start further tasks, the scroll listener manages the
 * footer, and row taps open a detail screen.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.DataCell;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeries;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class SearchResultFragmentAnime extends Fragment
{

	/**
	 * Host activity whose keyword field is the search text.
	 */
	SearchActivity activity;
	/**
	 * Footer with progress bar and message, switched by scrolling and by the empty-result case in
	 * onProgressUpdate.
	 */
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	
	DisplayImageOptions options;
	
	private MyMovieItemAdapter adap;
	private ListView listView;

	/**
	 * True after a fetch leaves no continuation token; no further page is then requested and the
	 * footer shows the end text.
	 */
	private  boolean EndofList=false;
	private int curPosition=0;
	/**
	 * Count returned by getCount; changed only on the main thread, so rows added in the background
	 * show after the next progress update.
	 */
	private int VidLength=0;
	ScoreDownloaderTask allScoresDownloader;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set while a task waits for Config.LoadingNow; a touch starts no new task meanwhile.
	 */
	private boolean threadwating=false;
	private int VideoTypeID=3; 
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.list_watched, container, false);
		
		footer= (LinearLayout)rootView.findViewById(R.id.footer);
		loadingbar= (ProgressBar)rootView.findViewById(R.id.progressBar);
		loadingmsg= (TextView)rootView.findViewById(R.id.message);
	
		
		// Each view begins a new search over the shared list, which the other search fragment
		// clears as well.
		VidLength=0; 
		Config.searchmodel.clear();
		
		activity=(SearchActivity) getActivity();
		// Removes spaces, quotes, dots, slashes, backslashes, hyphens and colons, then lowercases:
		// "Dr. Stone" becomes "drstone" for the like match.
		String keyword=activity.keyword.replace(" ", "").replace("'", "").replace(".", "").replace ("\"","").replace ("/","").replace ("\\","").replace ("-","").replace(":", "").toLowerCase();
	
		// Up to 40 rows of the single VideoID value with the keyword in Keywords, highest Score
		// first; Score >= '0' is a string comparison.
		AmazonDB.searchquery=" select * from VideoItems where  ( VideoID = '0000000006800000' ) and Keywords like '%"+keyword+"%' and Score >= '0' order by Score desc limit 40";
		 
		// Null before the first fetch; a null token after a fetch is read as the last page.
		AmazonDB.searchtoken=null;
  
		
		// Black stub, error image on failure, memory and disk caching, and two-byte RGB_565
		// bitmaps.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.black)
		.showImageOnFail(R.drawable.onerror) 
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
	 
		// Runs before adap is set, which is fine because onProgressUpdate is posted to the main
		// thread and only runs after onCreateView returns.
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();
		
		
		listView=(ListView) rootView.findViewById(R.id.FragmentList);	
	
    	adap=new MyMovieItemAdapter(getActivity());
    	listView.setAdapter(adap);
	 
    
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 

				// likednum holds the title, videoinfo1 the video id, commentnum the GoogleDoc
				// extra, more the MD5 extra and videoinfo2 the IMDB extra.
				String vtitle=Config.searchmodel.get(position).likednum;
				int videotypeid=Config.searchmodel.get(position).VideoID;
				String videoid=Config.searchmodel.get(position).videoinfo1;
				String googledoc=Config.searchmodel.get(position).commentnum;
				String md5=Config.searchmodel.get(position).more;
				String imdb=Config.searchmodel.get(position).videoinfo2;
				// Above 7000000 goes to VideoActivity; anything else goes to TVSeries with
				// Config.EpisodeNum reset to 0 and empty Star and Plot extras.
				if(videotypeid> 7000000) 
				{
					Intent intent=new Intent();
					intent.setClass(getActivity(), VideoActivity.class);
					intent.putExtra("VideoType", videotypeid);
					intent.putExtra("VideoID", videoid);
					intent.putExtra("VideoTitle", vtitle);
					
					intent.putExtra("IMDB", imdb);
					intent.putExtra("VideoInfo", "");
					intent.putExtra("GoogleDoc", googledoc);
					intent.putExtra("Related", "");
					intent.putExtra("MD5", md5);
							
					startActivity(intent);
				}
				else
				{
					Config.EpisodeNum=0;
					Intent intent=new Intent();
					intent.setClass(getActivity(), TVSeries.class);
					
					intent.putExtra("VideoType", videotypeid);
					intent.putExtra("VideoID", videoid);
					intent.putExtra("VideoTitle", vtitle);
					
					intent.putExtra("IMDB", imdb);
					intent.putExtra("VideoInfo", "");
					intent.putExtra("GoogleDoc", googledoc);
					intent.putExtra("Related", "");
					intent.putExtra("MD5", md5);
					intent.putExtra("Star", "");
					intent.putExtra("Plot", "");
					
					startActivity(intent);
				}		
			}
		}); 
		
		// Paging is started from the touch listener below; this listener only handles the footer.
		listView.setOnScrollListener(footerViewListener);
				
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			

			    if (event.getAction() == MotionEvent.ACTION_DOWN) {

			        System.out.println("..........................touch down");
			    } else if (event.getAction() == MotionEvent.ACTION_UP) {
			    	// load the next page when the touch ends near the end of the loaded items
			    	curPosition= listView.getLastVisiblePosition();
			    	// With 40 rows and row 30 last visible, 30 + 20 = 50 > 40 loads the next page,
			    	// unless the end was reached or the previous task is still queued or running.
			    	if(curPosition+20> VidLength &&EndofList==false&&threadwating==false&&(allScoresDownloader==null||allScoresDownloader.getStatus()==AsyncTask.Status.FINISHED))
			    	{
			    		allScoresDownloader = new ScoreDownloaderTask();
			    		allScoresDownloader.execute();
			    	
			    	    
						System.out.println("........................reading data....");
			    	}
			    	else
			    	{
			    		
			    		
			    		System.out.println("........................already loading....");
			    		
			    		
			    	}
			    	
			        
			    }

				// False lets the ListView still handle the touch for scrolling and clicks.
				return false;
			}
		});
    
				
		
		 
		return rootView;
	} 

	 
	 

	// A task left queued or fetching would fill the shared list that the next view clears.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		allScoresDownloader.cancel(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
	}
	/**
	 * Footer is shown while the last row is visible and hidden otherwise; at the end it swaps the
	 * progress bar for the end text. The all-zero call before any rows exist changes nothing.
	 */
	private AbsListView.OnScrollListener footerViewListener=new AbsListView.OnScrollListener() {
		 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)  {       
			 if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
				} else {
					// With rows 35 to 39 showing out of 40, 35 + 5 = 40, so the bottom has been
					// reached.
					if (firstVisibleItem + visibleItemCount == totalItemCount)
					{
						if(EndofList){
							footer.setVisibility(View.VISIBLE);
							loadingbar.setVisibility(View.GONE);
							loadingmsg.setText("____________End____________");
						}
						else
						{
							footer.setVisibility(View.VISIBLE);
						}
						
					} else {
						footer.setVisibility(View.GONE);
					}
				}
		 }
	     @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	           
	     }  
	}; 
	
	/**
	 * Draws rows straight from Config.searchmodel, with the count from VidLength; it keeps no
	 * items, so getItem and getFilter return null.
	 */
	public class MyMovieItemAdapter extends ArrayAdapter
	{
		private LayoutInflater mInflater;
		private Context context;

		public MyMovieItemAdapter(Context ct){ 
			super(ct,99);
			mInflater = LayoutInflater.from(ct);  
			context=ct;
		}
	 
		public long getItemId(int position) { 
			return 0;
		}

		@Override 
		public String getItem(int position){
			return null;
		}

		
		@Override
		public Filter getFilter(){return null;}
		
		@Override
		public int getCount() {
			 
			return VidLength;
		}

		/**
		 * Row child views, stored in the row's tag to skip repeated lookups when a row is
		 * recycled.
		 */
		class ViewHolder {					
			ImageView img;
			ImageView gridicon;
			TextView title;
			TextView hd;
			TextView genre;
			TextView time;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.relatedvideo, null);
				holder = new ViewHolder();

				
				holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
				holder.title= (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon=(ImageView) convertView.findViewById(R.id.grid_icon);
				holder.hd= (TextView) convertView.findViewById(R.id.grid_hd);
				holder.genre= (TextView) convertView.findViewById(R.id.mvgenre);
				holder.time= (TextView) convertView.findViewById(R.id.mvtime);
 
				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions past the shared list, such as right after a new view cleared it, leave the
			// recycled row as it was.
			if(Config.searchmodel.size()>pos)
			{
				holder.title.setText(Config.searchmodel.get(pos).likednum);
				
				holder.img.setBackgroundColor(Color.BLACK);
				// The row's more field names the thumbnail; the loader shows the stub until it has
				// the image.
				String imgurl="http://image.videosite.example/"+Config.searchmodel.get(pos).more+".jpg";
				imageLoader.displayImage(imgurl, holder.img, options);
		
				int videotypeid=Config.searchmodel.get(pos).VideoID;
				// 8100000, 8000000 and 8400000 each map to a distinct icon; other values get the
				// generic icon.
				if(videotypeid==8100000)
				{
					holder.gridicon.setImageResource(R.drawable.iconbrowser96); 
				}
				else if(videotypeid==8000000)
				{
					holder.gridicon.setImageResource(R.drawable.iconyoutube96);
				}
				else if(videotypeid==8400000)
				{
					holder.gridicon.setImageResource(R.drawable.player96);
				}
				else 
				{
					holder.gridicon.setImageResource(R.drawable.icon_others);
				}	
				
					 
				
				// A resolution of 1080 is shown as "1080p".
				holder.hd.setText(Config.searchmodel.get(pos).resolution+"p");
				
		
				String vgenre=Config.searchmodel.get(pos).genre;
				 
				holder.genre.setText(vgenre);
			 
				long vtime=Config.searchmodel.get(pos).img;
			 
				// Seconds scaled to milliseconds for Date: 2,000 becomes 2,000,000 ms.
				Date addDay=new Date(vtime*1000);
			
				// Uses the device's default locale and time zone.
				String timestring=addDay.toLocaleString();
			 
				holder.time.setText(timestring);
			}
			return convertView;
		}

	}
	
	 
	/**
	 * One page per execution; a fresh instance is created for each page since an AsyncTask runs
	 * only once.
	 */
	private class ScoreDownloaderTask extends  AsyncTask<Object, String, Boolean> {
		
	    private static final String DEBUG_TAG = "ScoreDownloaderTask";

	
	    TableLayout table;
	    
	    protected void onPreExecute()
	    {
	        super.onPreExecute();  
	     }
	   
	    @Override
	    protected void onPostExecute(Boolean result) {
	      
	         
	       
	    }
	    
	    protected void onProgressUpdate(String... values)
	    {
	    	// On the main thread, VidLength and the adapter notification change together, so
	    	// getCount matches the rows drawn. An empty list shows the no-video text and hides the
	    	// progress bar.
	    	VidLength=Config.searchmodel.size();   
	    	adap.notifyDataSetChanged();
	    	
	
			if(VidLength==0)
			{
				//warning no video
				footer.setVisibility(View.VISIBLE);
				loadingbar.setVisibility(View.GONE);
				loadingmsg.setText("____________No Video Found____________");
			}
	    }
	  
	    
	    @Override  
	    protected void onCancelled() {  
	      
	    }
	    
	    @Override
	    protected Boolean doInBackground(Object... params) {
	    	
	   
	    	    
	    	boolean result=false;
	    	
	    	// wait until no other load is running
	    	while(Config.LoadingNow)
	    	{
	    		// Checks every 100 ms until whichever task holds the flag, here or in the other
	    		// search fragment, releases it.
	    		threadwating=true;
	    		try
	    		{
	    			Thread.sleep(100);
	    		}
	    		catch(Exception e)
	    		{
	    			
	    		}
	    		
	    	}
	    	// Held until the release below, which is reached even when the fetch throws, since the
	    	// exception is caught and dropped.
	    	Config.LoadingNow=true;
	    	
			
	 
			try{
				
		
				// Sets up the database client the first time it is needed.
				if(!AmazonDB.checkInit())
				{
					
					AmazonDB.init();
				}
				
				
				
				// A cancelled task's page and token stay out of the next view's list.
				ArrayList<DataCell> page = new ArrayList<DataCell>();
				AmazonDB.searchMovieItems(page);
				if (isCancelled())
					AmazonDB.searchtoken = null;
				else
					Config.searchmodel.addAll(page);
							
				// Runs after a cancel too, when the token was just set to null, so EndofList ends
				// up true.
				if(AmazonDB.searchtoken==null)
				{
					//reached the end
					
					EndofList=true;
				}
				else
				{
					EndofList=false; 
				}
			}
			catch(Exception e)
			{
				
			}
			

	    	// Released after the fetch either way, so a task waiting in the loop above can
	    	// continue.
	    	Config.LoadingNow=false;
	    	threadwating=false;
	        // Schedules onProgressUpdate on the main thread; AsyncTask skips it if the task has
	        // been cancelled.
	        publishProgress();
	    	// Always false; onPostExecute does nothing with it.
	    	return result;
	    	
	    }
	}
	
}
