/*
 * Shows a paged list of the user's watched-video records, marks rows deleted and opens a row's
 * video. onCreateView clears the shared Config.watchedmovie list, writes this fragment's query
 * into slot VideoTypeID of AmazonDB.watchedquery and clears its paging token, then starts a
 * ScoreDownloaderTask. Each task waits on the global Config.LoadingNow flag, fetches one page into
 * the shared list and publishes progress, so the adapter's row count VidLength changes only on the
 * UI thread. A touch release near the end of the list starts the next page, and the scroll
 * listener shows the footer, with an end message once EndofList is set.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.WatchedActivity;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.UserActivity;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeries;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyWatchedFragmentMovie extends Fragment {

	private MyMovieItemAdapter adap;
	/**
	 * Set by the task from the paging token after each fetch; while true, no further loads start
	 * and the footer shows its end text.
	 */
	private boolean EndofList = false;
	/**
	 * Latest loader task; the touch handler replaces it only once its status is FINISHED.
	 */
	ScoreDownloaderTask allScoresDownloader;
	private int curPosition = 0;
    LinearLayout footer;
    private ListView listView ;
    DisplayImageOptions options;
    private UserActivity ua;
    TextView loadingmsg;
    ProgressBar loadingbar;
    /**
     * Row count reported by the adapter; copied from Config.watchedmovie only in onProgressUpdate,
     * so rows appended in the background appear only after that runs.
     */
    private int VidLength =0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True while a task sleeps waiting for Config.LoadingNow; the touch handler starts no new task
	 * meanwhile.
	 */
	private boolean threadwating = false;
	/**
	 * Slot this fragment uses in AmazonDB.watchedquery and AmazonDB.watchedtoken.
	 */
	private int VideoTypeID = 3;
	private int ActivityType = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_watched, container, false);
		footer = (LinearLayout)rootView.findViewById(R.id.footer);
		loadingbar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView)rootView.findViewById(R.id.message);
		VidLength =0;
		// Clearing the shared list before the first task keeps rows from an earlier view out of
		// this one.
		Config.watchedmovie.clear();
		WatchedActivity activity = (WatchedActivity) getActivity();
		String Activity = activity.activitytype;
	    // The first match wins, so a filter containing both strings sets 1; a filter with neither
	    // leaves 0.
	    if ( Activity.contains("0000000000000001")) {
	    	ActivityType = 1;
	    }
	    else if (Activity.contains("0000000000000002")) {
	    	ActivityType = 2;
	    }	    
	    // The activity filter is spliced in first, then the user's ID; results are limited to six
	    // listed video types with addTime above zero, newest first.
	    AmazonDB.watchedquery[VideoTypeID] = " select * from UserActivity where "
	    		+ Activity
				+ "and AndroidID = '"+Config.myid 
		        + "'  and  (VideoType = '0000000008000000' or VideoType = '0000000006200000' " +
		        		"or VideoType = '0000000006500000' or VideoType = '0000000008100000' " +
		        		"or  VideoType = '0000000006600000' or VideoType = '0000000008400000') " +
				"and addTime > '0' order by addTime desc ";
		
		// The task reads this token back after each fetch, and a null token then marks the end of
		// the list.
		AmazonDB.watchedtoken[VideoTypeID] =null;

		// Rows show the stub drawable while a thumbnail loads and the error drawable on failure;
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		               .showStubImage(R.drawable.black)
		               .showImageOnFail(R.drawable.onerror)
		    		    .resetViewBeforeLoading(false)
		    		    .cacheInMemory(true)
		    		    .cacheOnDisc(true)
		    		    .bitmapConfig(Bitmap.Config.RGB_565)
		    		    .build();	
		    
	    // The first page is requested before the adapter exists, but its rows reach the adapter
	    // only in onProgressUpdate, which runs on the UI thread after onCreateView has returned
	    // and adap is set.
	    allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();

		listView = (ListView ) rootView.findViewById(R.id.FragmentList);
		adap = new MyMovieItemAdapter(getActivity());
	    
		listView.setAdapter(adap);
		listView.setOnScrollListener(footerViewListener);
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					System.out.println("..........................touch down");
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					// Load the next page when the list nears its end
					curPosition = listView.getLastVisiblePosition();
					// A load starts when the last visible row is within 20 of the end. For
					// example, with 50 rows and the last visible at 31, 31+20=51>50, so it loads.
					// None starts while the previous task is still queued or running.
					if((curPosition+20) > VidLength && !EndofList && !threadwating && (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)){
						allScoresDownloader = new ScoreDownloaderTask();
						allScoresDownloader.execute();
						System.out.println("........................reading data....");
					}else {
						System.out.println("........................already loading....");
					}
					
				}
				
				// Returning false leaves the touch to the list, so scrolling and row clicks still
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
		// cancel(false) does not interrupt the fetch; the task checks isCancelled after
		// getMyWatched returns.
		allScoresDownloader.cancel(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}



	/**
	 * Counts rows by VidLength and reads each row from Config.watchedmovie by position, not from
	 * the ArrayAdapter's own item storage.
	 */
	public class MyMovieItemAdapter extends ArrayAdapter<String> {

		private LayoutInflater mInflater;
		private Context context;



		public MyMovieItemAdapter(Context context) {
			// The resource ID passed here is never inflated, since getView inflates its own
			// layout.
			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return VidLength;
		}



		@Override
		public String getItem(int position) {
			// Placeholders; getView and the click handlers look rows up by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}



		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row view caches its child views in a ViewHolder tag so recycled rows skip the
			// lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.watchedvideo, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon = (ImageView) convertView.findViewById(R.id.grid_icon);
				holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
				holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
				holder.time = (TextView) convertView.findViewById(R.id.mvtime);
				holder.delete = (Button) convertView.findViewById(R.id.deletebtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

		
			// Views are recycled, so the label and red color set by a delete must be reset here.
			holder.delete.setText("Delete");
			holder.delete.setTextColor(getActivity().getApplication().getResources().getColor(R.color.black));

			// Skips binding when the shared list is shorter than the reported count; such a row
			// keeps whatever a recycled view last showed.
			if (Config.watchedmovie.size() > pos) {
				holder.title.setText(Config.watchedmovie.get(pos).VideoTitle);
				String videoid = Config.watchedmovie.get(pos).VideoID;
				holder.img.setBackgroundColor(Color.BLACK);
				String imgurl = "http://img.youtube.com/vi/" + videoid + "/mqdefault.jpg";
				imageLoader.displayImage(imgurl, holder.img, options);
				int videotype = Config.watchedmovie.get(pos).VideoType;
				// Three type codes get their own icons; any other code, such as 6200000, gets the
				// television icon.
				if (videotype == 8100000) {
					holder.gridicon.setImageResource(R.drawable.iconbrowser96);
				}
				else if (videotype == 8000000) {
					holder.gridicon.setImageResource(R.drawable.iconyoutube96);
				}
				else if (videotype == 8400000) {
					holder.gridicon.setImageResource(R.drawable.player96);
				}
				else {
					holder.gridicon.setImageResource(R.drawable.icontelevision96);
				}
				holder.hd.setVisibility(View.GONE);
				holder.genre.setVisibility(View.GONE);

				long vtime = Config.watchedmovie.get(pos).addTime;

				// addTime is read as milliseconds since the epoch and shown in the device's
				// default locale.
				java.util.Date addDay = new java.util.Date(vtime);				
				String timestring = addDay.toLocaleString();
				holder.time.setText(timestring);
			}

			final ViewHolder viewHolder = holder;
			// The listener is set on every bind so it captures this row's pos, not the position
			// the recycled view had before.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {  

					// The label changes at once; the update then runs on a separate thread, and
					// any exception is swallowed, so the label stays Deleted whatever the outcome.
					viewHolder.delete.setText("Deleted");
					viewHolder.delete.setTextColor(getActivity().getApplication().getResources().getColor(R.color.red));
					new Thread(new Runnable() {
				  	      @Override
				  	      public void run() {
				  	        try {
				  	        	// Sends the row's Comment value and 3; the row itself stays in
				  	        	// Config.watchedmovie until the list is reloaded.
				  	        	AmazonDB.setActivityType(Config.watchedmovie.get(pos).Comment, 3);
				  	        } catch (Exception e) {
				  	        }
				  	      }
				  	    }).start();

				}
			});

			
	 		holder.img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {   


					int videotype = Config.watchedmovie.get(pos).VideoType;
					String vtitle = Config.watchedmovie.get(pos).VideoTitle;
					String videoid = Config.watchedmovie.get(pos).VideoID;
					String googledoc = Config.watchedmovie.get(pos).VideoResouce;

					// Codes above 7000000 open VideoActivity; for example 8000000 goes there,
					// while 6200000 opens TVSeries with the episode index reset to 0 first.
					if (videotype > 7000000) {
						Intent intent=new Intent();
						intent.setClass(getActivity(), VideoActivity.class);
						intent.putExtra("VideoType",videotype);
						intent.putExtra("VideoID",videoid);
						intent.putExtra("VideoTitle",vtitle);
						intent.putExtra("IMDB","");
						intent.putExtra("VideoInfo","");
						intent.putExtra("GoogleDoc", googledoc);
						intent.putExtra("Related","");
						intent.putExtra("MD5", "");
						startActivity(intent);
					}
					else {
						Config.EpisodeNum = 0;
						Intent intent=new Intent();
						intent.setClass(getActivity(), TVSeries.class);
						intent.putExtra("VideoType",videotype);
						intent.putExtra("VideoID",videoid);
						intent.putExtra("VideoTitle",vtitle);
						intent.putExtra("IMDB","");
						intent.putExtra("VideoInfo","");
						intent.putExtra("GoogleDoc", googledoc);
						intent.putExtra("Related","");
						intent.putExtra("MD5", "");
						intent.putExtra("Star", "");
						intent.putExtra("Plot", "");
						startActivity(intent);						
					}



				}
			});


		
			return convertView;
		}

		@Override
		public Filter getFilter() {
			return null;
		}
		class ViewHolder {
			Button delete;
			ImageView img;
			TextView title;
			TextView genre;
			TextView hd;
			ImageView gridicon;
			TextView time;
		}
		
	}
	
	/**
	 * Fetches one page per execution; onPreExecute, onPostExecute and onCancelled do nothing, so
	 * every UI change happens in onProgressUpdate.
	 */
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {

		private static final String DEBUG_TAG = "ScoreDownloaderTask";

		TableLayout table;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
		        			    
		}

		@Override
		protected void onCancelled() {

		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			
			// Runs on the UI thread, so updating the count and notifying the adapter here keeps
			// VidLength and the list in step.
			VidLength = Config.watchedmovie.size();
			adap.notifyDataSetChanged();
			// An empty result after a load replaces the spinner with a no-video message.
			if (VidLength == 0) {
				footer.setVisibility(View.VISIBLE);
				loadingbar.setVisibility(View.GONE);
				loadingmsg.setText("____________No Video Found____________");
			}
			
		}


		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;

			// Config.LoadingNow is shared with other loaders; this task polls it every 100 ms and
			// only then claims it.
			while (Config.LoadingNow) {
				
				threadwating = true;
				try {
				    Thread.sleep(100);  //sleep a little bit                
				} catch (Exception e) {                  
				}
			}
			
			Config.LoadingNow = true;
			try {
				// Initialises the database client on first use.
				if (!AmazonDB.checkInit()) { AmazonDB.init();}

				// A cancelled task's page and token stay out of the next view's list.
				ArrayList<UserActivity> page = new ArrayList<UserActivity>();
				AmazonDB.getMyWatched(page, VideoTypeID);
				if (isCancelled())
					AmazonDB.watchedtoken[VideoTypeID] = null;
				else
					Config.watchedmovie.addAll(page);
				// The token left by getMyWatched decides whether more pages exist; a cancelled
				// task clears it above, which also ends paging.
				if (AmazonDB.watchedtoken[VideoTypeID] == null) 
					EndofList = true;
				else EndofList = false;
				
			}  catch (Exception e) {
				
			}
			// These run even when the fetch throws, since the catch swallows it, so the shared
			// flag is released and the count is refreshed in every case.
			Config.LoadingNow = false;
			threadwating = false;
			publishProgress();
			
			return result;
		}
		

	}
	/**
	 * Shows the footer only while the last row is visible, and switches it to the end message once
	 * EndofList is set.
	 */
	private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

			@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The all-zero call made while the list is still empty is ignored.
			if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
			}else{
				// For example, first visible 40 with 10 visible of 50 gives 40+10=50, so the end
				// is reached.
				if (firstVisibleItem+visibleItemCount==totalItemCount) {
					System.out.println("..........Reach End!!!!!!!");
					System.out.println("............Scroll: First:"+ firstVisibleItem+"   Count: "+visibleItemCount+"    Count: "+totalItemCount);
					if (EndofList) {
						footer.setVisibility(View.VISIBLE);
						loadingbar.setVisibility(View.GONE);
						loadingmsg.setText("____________End____________");
					}
					else footer.setVisibility(View.VISIBLE);
				} else {
				    System.out.println("............Scroll: First:"+ firstVisibleItem+"   Count: "+visibleItemCount+"    Count: "+totalItemCount);
					footer.setVisibility(View.GONE);
				}
			}
		}
	};
}
