/*
 * Runs a keyword search and shows the results as a list that loads more pages as needed.
 * onCreateView builds the query from the activity's keyword, clears the shared Config.searchmodel
 * list and starts a ScoreDownloaderTask for the first page. Each task waits on the shared
 * Config.LoadingNow flag, appends one fetched page off the main thread and sets EndofList from the
 * continuation token. It then publishes progress, so the main thread copies the list size into
 * VidLength and refreshes the adapter. The adapter draws rows straight from Config.searchmodel, a
 * touch that ends near the loaded end starts the next task, and tapping a row opens a detail
 * screen.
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

public class SearchResultFragment extends Fragment
{

	/**
	 * Host activity; its keyword field supplies the search text.
	 */
	SearchActivity activity;

	/**
	 * Footer row with its progress bar and message, switched by the scroll listener and by
	 * onProgressUpdate when nothing was found.
	 */
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	
	DisplayImageOptions options;
	
	private MyMovieItemAdapter adap;
	private ListView listView;

	/**
	 * Set by the background task once no continuation token remains; it stops further loads and
	 * makes the footer show the end text.
	 */
	private  boolean EndofList=false;
	private int curPosition=0;
	/**
	 * Row count the adapter reports; it is only updated on the main thread in onProgressUpdate, so
	 * rows appended in the background appear after the next progress update.
	 */
	private int VidLength=0;
	ScoreDownloaderTask allScoresDownloader;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True while a task is polling for Config.LoadingNow to clear; the touch listener starts no
	 * new task during that wait.
	 */
	private boolean threadwating=false;
	private int VideoTypeID=3; 
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.list_watched, container, false);
		
		footer= (LinearLayout)rootView.findViewById(R.id.footer);
		loadingbar= (ProgressBar)rootView.findViewById(R.id.progressBar);
		loadingmsg= (TextView)rootView.findViewById(R.id.message);
	
		
		// A zero count and an empty shared list make each new view a fresh search; the anime
		// search fragment clears the same list.
		VidLength=0; 
		Config.searchmodel.clear();
		
		activity=(SearchActivity) getActivity();
		// Drops spaces, quotes, dots, slashes, backslashes, hyphens and colons and lowercases the
		// rest, so "Star Wars: IV" becomes "starwarsiv" for the like match below.
		String keyword=activity.keyword.replace(" ", "").replace("'", "").replace(".", "").replace ("\"","").replace ("/","").replace ("\\","").replace ("-","").replace(":", "").toLowerCase();
		// Selects up to 40 rows of the five listed VideoID values whose Keywords contain the
		// keyword and whose Score is above the quoted value, highest Score first; both columns are
		// compared as quoted strings.
		AmazonDB.searchquery=" select * from VideoItems where  ( VideoID = '0000000008000000' "+
				"or VideoID = '0000000008100000' " + 
				"or VideoID = '0000000008400000' " +
				"or VideoID = '0000000008600000' " +
				"or VideoID = '0000000006200000')" +
			" and Keywords like '%"+keyword+"%' and Score > '0000000000000001' order by Score desc limit 40";
		// No token before the first fetch; after each fetch a null token is read as the end of the
		// results.
		AmazonDB.searchtoken=null;
		  
		// Black stub while loading, error image on failure, memory and disk caching, and RGB_565
		// bitmaps at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.black)
		.showImageOnFail(R.drawable.onerror) 
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
	
		// Started before adap exists; this still works because onProgressUpdate, which uses adap,
		// is posted to the main thread and so runs after onCreateView returns.
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();
		
		
		listView=(ListView) rootView.findViewById(R.id.FragmentList);	
	
    	adap=new MyMovieItemAdapter(getActivity());
    	listView.setAdapter(adap);
	
    
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 

				// Row fields are reused under other names: likednum is the title, videoinfo1 the
				// video id, commentnum the GoogleDoc extra, more the MD5 extra and videoinfo2 the
				// IMDB extra.
				String vtitle=Config.searchmodel.get(position).likednum;
				int videotypeid=Config.searchmodel.get(position).VideoID;
				String videoid=Config.searchmodel.get(position).videoinfo1;
				String googledoc=Config.searchmodel.get(position).commentnum;
				String md5=Config.searchmodel.get(position).more;
				String imdb=Config.searchmodel.get(position).videoinfo2;
				// VideoID values above 7000000 open VideoActivity; the rest open TVSeries, after
				// Config.EpisodeNum is reset to 0, with empty Star and Plot extras added.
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
		
		// The scroll listener only switches the footer; new pages are started from the touch
		// listener below.
		listView.setOnScrollListener(footerViewListener);
				
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			

			    if (event.getAction() == MotionEvent.ACTION_DOWN) {

			        System.out.println("..........................touch down");
			    } else if (event.getAction() == MotionEvent.ACTION_UP) {
			    	// load the next page when the touch ends near the end of the loaded items
			    	curPosition= listView.getLastVisiblePosition();
			    	// With 40 rows loaded and row 25 last visible, 25 + 20 = 45 > 40 starts
			    	// another page. This is skipped while the previous task is still queued or
			    	// running.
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

				// Returning false leaves the event to the ListView, so scrolling and item clicks
				// still work.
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
	 * Shows the footer only while the last row is on screen: at the end it hides the progress bar
	 * and shows the end text, otherwise it shows the footer as it is. The all-zero call made
	 * before any rows exist leaves the footer unchanged.
	 */
	private AbsListView.OnScrollListener footerViewListener=new AbsListView.OnScrollListener() {
		 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)  {       
			 if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
				} else {
					// With rows 30 to 39 visible out of 40, 30 + 10 = 40, so the last row is on
					// screen.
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
	 * Holds no items of its own: getCount returns VidLength and getView reads Config.searchmodel
	 * by position, which is why getItem and getFilter return null.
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
		 * Child views of a row, kept as the row's tag so a recycled row skips the findViewById
		 * lookups.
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

			// Skips positions beyond the shared list, such as after a new view cleared it before
			// VidLength changed; the row then keeps its previous contents.
			if(Config.searchmodel.size()>pos)
			{
				holder.title.setText(Config.searchmodel.get(pos).likednum);
				
				holder.img.setBackgroundColor(Color.BLACK);
				// The thumbnail name comes from the row's more field, and the loader shows the
				// stub until the image arrives.
				String imgurl="http://image.videosite.example/"+Config.searchmodel.get(pos).more+".jpg";
				imageLoader.displayImage(imgurl, holder.img, options);
		
				int videotypeid=Config.searchmodel.get(pos).VideoID;
				// Types 8100000, 8000000 and 8400000 each get their own icon; every other type
				// gets the generic one.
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
				
					 
				
				// A resolution of 720 shows as "720p".
				holder.hd.setText(Config.searchmodel.get(pos).resolution+"p");
				
		
				String vgenre=Config.searchmodel.get(pos).genre;
				 
				holder.genre.setText(vgenre);
			 
				long vtime=Config.searchmodel.get(pos).img;
			 
				// img is treated as seconds and scaled to the milliseconds Date expects: 1,500
				// becomes 1,500,000 ms.
				Date addDay=new Date(vtime*1000);
			
				// Formats in the device's default locale and time zone.
				String timestring=addDay.toLocaleString();
			 
				holder.time.setText(timestring);
			}
			return convertView;
		}

	}
	
	 
	/**
	 * Loads one page per run; each page needs a new instance because an AsyncTask can execute only
	 * once.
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
	    
	    /**
	     * Runs on the main thread after the fetch, so VidLength and the adapter notification
	     * change together and getCount never runs ahead of the rows drawn. An empty list shows the
	     * no-video message in place of the progress bar.
	     */
	    protected void onProgressUpdate(String... values)
	    {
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
	    		// Polls every 100 ms until the task holding the flag, in this or the other search
	    		// fragment, resets it.
	    		threadwating=true;
	    		try
	    		{
	    			Thread.sleep(100);
	    		}
	    		catch(Exception e)
	    		{
	    			
	    		}
	    		
	    	}
	    	// Held until the reset below, which runs even if the fetch throws because the catch
	    	// swallows the exception.
	    	Config.LoadingNow=true;
	    	
			
	 
			try{
				
		
				// Initializes the database client on first use.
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
					
				
			
				// Also runs after a cancel, where the token was just cleared, so a cancelled task
				// leaves EndofList true.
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
			

	    	// Released after the fetch whether or not it threw, so a waiting task can go on.
	    	Config.LoadingNow=false;
	    	threadwating=false;
	        // With no values this only schedules onProgressUpdate on the main thread; AsyncTask
	        // drops it once the task is cancelled.
	        publishProgress();
	    	// Always false; onPostExecute ignores it.
	    	return result;
	    	
	    }
	}
	
}
