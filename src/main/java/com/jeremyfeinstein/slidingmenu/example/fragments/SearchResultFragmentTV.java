/*
 * Shows video search results as a paged list backed by the shared Config.searchmodel list, and
 * sends a tapped row either to a player or to a series page. onCreateView clears that list, writes
 * a Score-ordered keyword query limited to 40 rows into the static AmazonDB.searchquery and resets
 * the paging token, then starts a ScoreDownloaderTask. Each task waits until the global
 * Config.LoadingNow flag is false, appends one page, and then on the UI thread copies the list
 * size into VidLength, which the adapter reports as its row count. Lifting a finger within 20 rows
 * of the loaded end starts the next task, until a null token sets EndofList.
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
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeriesDianliang;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class SearchResultFragmentTV extends Fragment {
	SearchActivity activity;
	private MyMovieItemAdapter adap;
	/**
	 * Set by the task after each fetch from whether a paging token remains; once true, no further
	 * page is requested and the footer shows the end message.
	 */
	private boolean EndofList = false;
	private int curPosition = 0;
	/**
	 * Row count the adapter reports. It changes only in onProgressUpdate on the UI thread, so rows
	 * the background task appends stay hidden until the ListView is notified.
	 */
	private int VidLength = 0;
	/**
	 * The current loader: the touch listener checks its status before starting another, and
	 * onDestroyView cancels it.
	 */
	ScoreDownloaderTask allScoresDownloader;
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	private ListView listView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	/**
	 * True while a task is sleeping on Config.LoadingNow; the touch listener starts nothing while
	 * it is set.
	 */
	private boolean threadwating = false;
	private int VideoTypeID = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_watched,
				container, false);

		
		footer = (LinearLayout)rootView.findViewById(R.id.footer);
		loadingbar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView)rootView.findViewById(R.id.message);
		VidLength = 0;
		// Emptying the shared list together with zeroing VidLength keeps rows from an earlier
		// search out of this list.
		Config.searchmodel.clear();
		activity = (SearchActivity)getActivity();
		
		// Strip quotes and punctuation so the keyword can be placed into the query string
		String keyword = activity.keyword.replace(" ", "").replace("'", "").replace(".","").replace("\"", "").replace("/", "").replace("\\", "").replace("-", "").replace(":", "").toLowerCase();
		
		// Only rows matching the fixed VideoID value are returned, and those whose Keywords
		// contain the keyword, best Score first. Example: "Star-Trek" becomes "startrek".
		AmazonDB.searchquery = " select * from VideoItems where  ( VideoID = '0000000006200000' ) and Keywords like '%"+keyword 
		+ "%' and Score >= '0' order by Score desc limit 40";
		// A null token makes the first fetch start at the beginning of the results.
		AmazonDB.searchtoken = null;
		
		// A stub image shows while loading and an error image on failure. Thumbnails are cached in
		// memory and on disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.black).showImageOnFail(R.drawable.onerror).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	
		// adap is assigned below before onProgressUpdate can touch it, since that callback waits
		// for the UI thread, which is still in this method.
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();
		
		listView = (ListView)rootView.findViewById(R.id.FragmentList);
		
		adap  = new MyMovieItemAdapter(getActivity());
		listView.setAdapter(adap);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
				// The row's fields are passed as extras. For example, the title comes from
				// likednum, the id from videoinfo1 and MD5 from more.
				String vtitle = Config.searchmodel.get(position).likednum;
				int videotypeid = Config.searchmodel.get(position).VideoID; 
		    	String videoid = Config.searchmodel.get(position).videoinfo1;
		    	String googledoc = Config.searchmodel.get(position).commentnum;
		    	String md5 = Config.searchmodel.get(position).more;
				String imdb = Config.searchmodel.get(position).videoinfo2;
		    	
		    	// Single videos open the player, everything else the series page
		    	if(videotypeid > 7000000){
			    	Intent intent = new Intent();
			        intent.setClass(getActivity(), VideoActivity.class);
	
					intent.putExtra("VideoType", videotypeid);
					intent.putExtra("VideoID", videoid);
					intent.putExtra("VideoTitle",  vtitle);
					intent.putExtra("IMDB", imdb);
					intent.putExtra("VideoInfo", "");
					intent.putExtra("GoogleDoc", googledoc);
					intent.putExtra("Related", "");
					intent.putExtra("MD5", md5);
			        startActivity(intent);
	
		    	}else{
		    		// The episode counter is reset before the series page is opened.
		    		Config.EpisodeNum = 0;
			    	Intent intent = new Intent();
			        intent.setClass(getActivity(), TVSeriesDianliang.class);
	
					intent.putExtra("VideoType", videotypeid);
					intent.putExtra("VideoID", videoid);
					intent.putExtra("VideoTitle",  vtitle);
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
		
		
		listView.setOnScrollListener(footerViewListener);
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					System.out.println("..........................touch down");
				}
				else if (event.getAction() == MotionEvent.ACTION_UP){
					// Load the next page when the user lifts a finger near the end of the list
					curPosition = listView.getLastVisiblePosition();
					// No second task starts while the previous one is still queued or running.
					if( curPosition+20 > VidLength && !EndofList && threadwating==false && (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)){
						allScoresDownloader = new ScoreDownloaderTask();
						allScoresDownloader.execute();
						System.out.println("........................reading data....");
					}else{
						System.out.println("........................already loading....");
					}
				}
			// Returning false leaves the event to the ListView, so scrolling and item clicks still
			// work.
			return false;
			}
		});
		
	
		return rootView;
	}

 
	// A task left queued or fetching would fill the shared list that the next view clears.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With false, a running fetch is not interrupted; the task checks isCancelled itself and
		// drops its page. onCreateView always assigns the field first.
		allScoresDownloader.cancel(false);
	}

	@Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	
	  }
	
	

	/**
	 * Rows come from Config.searchmodel and the count from VidLength, not from ArrayAdapter's own
	 * list. getView inflates relatedvideo itself.
	 */
	public class MyMovieItemAdapter extends ArrayAdapter {

		private LayoutInflater mInflater;
		private Context context;

		public MyMovieItemAdapter(Context context) {
			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context = context;

		}

		/**
		 * Holds the row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			ImageView img;
			TextView title;
			ImageView gridicon;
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
				holder.img = (ImageView) convertView
						.findViewById(R.id.grid_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon = (ImageView) convertView.findViewById(R.id.grid_icon);
				holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
				holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
				holder.time = (TextView) convertView.findViewById(R.id.mvtime);				

				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Guards against a position that is not yet in the shared list.
			if (Config.searchmodel.size() > pos) {
				holder.title.setText(Config.searchmodel.get(pos).likednum);
				
				holder.img.setBackgroundColor(Color.BLACK);
				// The thumbnail file name is the row's more value.
				String imgurl = "http://images.videosite.example/"+Config.searchmodel.get(pos).more+".jpg";
				
					imageLoader.displayImage(imgurl, holder.img, options);
				
				int videotypeid = Config.searchmodel.get(pos).VideoID;
				
				// Three exact VideoID values pick their own icons; any other value gets the
				// generic icon.
				if(videotypeid == 8100000)
					holder.gridicon.setImageResource(R.drawable.iconbrowser96);
				else if(videotypeid == 8000000)
					holder.gridicon.setImageResource(R.drawable.iconyoutube96);
				else if(videotypeid == 8400000)
					holder.gridicon.setImageResource(R.drawable.player96);
				else
					holder.gridicon.setImageResource(R.drawable.icon_others);
				
				// Example: a resolution of 720 shows as "720p".
				holder.hd.setText(Config.searchmodel.get(pos).resolution+"p");
				
				String vgenre = Config.searchmodel.get(pos).genre;
				holder.genre.setText(vgenre);
				
				// The stored value is seconds since the epoch, and Date takes milliseconds, hence
				// the multiply by 1000.
				long vtime = Config.searchmodel.get(pos).img;
				Date addDay = new Date(vtime*1000);

				String timestring = addDay.toLocaleString(); 
				
				holder.time.setText(timestring);


			}
			return convertView;
		}

		@Override
		public Filter getFilter() {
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
		public String getItem(int position) {
			return null;
		}
	}

	
 

	
	private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {
		
		public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// All three counts are zero before the list has items, and nothing is done then.
			if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
				
			} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
				// At the bottom with no more pages, the spinner is hidden and the end text is
				// shown in the footer.
				if(EndofList == true){
					footer.setVisibility(View.VISIBLE);
					loadingbar.setVisibility(View.GONE);
					loadingmsg.setText("____________End____________");
				}else{
					footer.setVisibility(View.VISIBLE);
				}
			} else {
				footer.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};
	
	
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {

		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;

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
			// This runs on the UI thread after each fetch, even a failed one, so the count and
			// notify always happen together.
			VidLength = Config.searchmodel.size();
			adap.notifyDataSetChanged();
			
			// The first page came back empty, so the footer shows the no-results text without the
			// spinner.
			if(VidLength == 0){
				footer.setVisibility(View.VISIBLE);
				loadingbar.setVisibility(View.GONE);
				loadingmsg.setText("____________No Video Found____________");
			}
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			// Wait until any other loader has finished
			while(Config.LoadingNow == true){
				threadwating = true;
				try{ Thread.sleep(100);
				}catch (Exception ex) {

				}
			}
			Config.LoadingNow = true;
			try {
				if (!AmazonDB.checkInit()){
					AmazonDB.init();
				}
                // A cancelled task's page and token stay out of the next view's list.
                ArrayList<DataCell> page = new ArrayList<DataCell>();
                // Fills a local list, so a page fetched after cancellation never reaches the
                // shared list. The test below reads AmazonDB.searchtoken as it stands after this
                // call.
                AmazonDB.searchMovieItems(page);
                if (isCancelled())
                  AmazonDB.searchtoken = null;
                else
                  Config.searchmodel.addAll(page);
                if(AmazonDB.searchtoken == null)
      				EndofList = true;
      			else
      				EndofList = false;
			} catch (Exception ex) {
			}
			// Reached even when the fetch throws, since the catch swallows the exception, so the
			// global flag is always released.
			Config.LoadingNow = false;
			threadwating = false;
			// Called without values only to trigger onProgressUpdate on the UI thread.
			this.publishProgress();
			return result;
		}
	}
	
}
