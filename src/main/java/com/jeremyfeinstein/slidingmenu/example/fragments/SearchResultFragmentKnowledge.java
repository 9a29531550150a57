/*
 * Shows a paged list of general videos that match the search keyword within a fixed set of
 * playlists, newest first, using the shared Config.searchmodel list. onCreateView clears the list,
 * stores the query in AmazonDB.searchquery with a null searchtoken and starts a
 * ScoreDownloaderTask. The task waits on Config.LoadingNow, fetches a page through
 * AmazonDB.searchGeneralVideo and publishes progress, so the UI thread updates VidLength, the
 * adapter's count. Lifting a finger near the end starts the next page, the scroll listener toggles
 * the footer, and a tap opens VideoActivityKnowledgeFull for that row.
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
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class SearchResultFragmentKnowledge extends Fragment {
	private MyMovieItemAdapter adapter;
	private ListView listView;
	ScoreDownloaderTask allScoresDownloader;
	DisplayImageOptions options;
	SearchActivity activity;
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	/**
	 * Set by the task after each fetch from whether AmazonDB.searchtoken is null; once true,
	 * touches request no more pages and the footer shows the end message.
	 */
	private boolean EndofList=false;
	private int curPosition=0;
	/**
	 * Row count the adapter reports; it is assigned only here, in onCreateView and in
	 * onProgressUpdate, so rows added on the background thread stay hidden until the UI thread is
	 * told.
	 */
	private int VidLength=0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True while a task is polling for Config.LoadingNow to clear; the touch handler starts no new
	 * task meanwhile.
	 */
	private boolean  threadwating =false;
	private int VideoTypeID = 3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_watched, container, false);		
		footer = (LinearLayout) rootView.findViewById(R.id.footer);
		loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView) rootView.findViewById(R.id.message);
		VidLength = 0;
		// The static list is shared with other result views, so it is emptied before this search's
		// first page arrives.
		Config.searchmodel.clear();
		activity = (SearchActivity) getActivity();
		String keyword = activity.keyword;
		// Removes spaces and ' . " / \ - : then lowercases, so "Mind Map: 2/3" becomes "mindmap23"
		// for the like pattern.
		keyword = keyword.replace(" ", "").replace("'","").replace(".", "")
				.replace("\"", "").replace("/", "")
				.replace("\\", "").replace("-", "").replace(":", "").toLowerCase();
		String keyqury = " Keywords like '%" + keyword + "%'  and ";
		// Only rows whose PlaylistID equals one of the listed values match; like the keyword
		// clause, this string ends with "and" so the next clause can follow it.
		String langquery = "  (PlaylistID='1371753397953' or PlaylistID='1374223643000' or PlaylistID='1372505143889'"
						+ "  or PlaylistID='1372505096808' or PlaylistID='1372504986701' or PlaylistID='1372505014729' or PlaylistID='1372505173413'"
						+ " or PlaylistID='1373995055000' or PlaylistID='1373994278000' or PlaylistID='1374223423000') "
				+ "  and ";
		String sortquery = " addTime >= '0' order by addTime desc ";
		// The clauses join in order playlist filter, keyword match, then addTime >= '0' with
		// newest first, 40 rows per page; e.g. keyword abc gives ... Keywords like '%abc%' and
		// addTime >= '0' order by addTime desc limit 40.
		AmazonDB.searchquery = " select * from GeneralVideo where "
				+ langquery + keyqury + sortquery + " limit 40 ";
		AmazonDB.searchtoken = null;
		 
		// Images show a black stub while loading and an error drawable on failure, are cached in
		// memory and on disk, and decode as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.black)
				.showImageOnFail(R.drawable.onerror)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		allScoresDownloader = new ScoreDownloaderTask();
		// The first page is requested before the adapter is set; its rows are applied in
		// onProgressUpdate on the UI thread, which cannot run until onCreateView returns.
		allScoresDownloader.execute();
		listView = (ListView) rootView.findViewById(R.id.FragmentList);
		adapter = new MyMovieItemAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here videoinfo1 holds the title and videoinfo2 the video id, the same fields
				// getView uses for the row text and thumbnail.
				String vtitle = Config.searchmodel.get(position).videoinfo1;
				String videoid = Config.searchmodel.get(position).videoinfo2;
				Intent intent = new Intent();
				intent.setClass(getActivity(), VideoActivityKnowledgeFull.class);
				intent.putExtra("VideoID", videoid);
				intent.putExtra("Title", vtitle);
				intent.putExtra("Related", "");
				startActivity(intent);
			}
		});
		listView.setOnScrollListener(footerViewListener);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					System.out.println("..........................touch down");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// load the next page when the user lifts near the end of the list
					curPosition = listView.getLastVisiblePosition();
					// This fetches when fewer than 20 rows remain past the last visible one. No
					// fetch starts after the end is reached or while the previous task is still
					// queued or running.
					if (curPosition + 20 > VidLength && !EndofList
							&& !threadwating && (allScoresDownloader == null
							|| allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)) {
						allScoresDownloader = new ScoreDownloaderTask();
						allScoresDownloader.execute();
						System.out
								.println("........................reading data....");
					} else {
						System.out
								.println("........................already loading....");
					}
				}
				// Returning false leaves the touch to the ListView, so scrolling and item clicks
				// keep working.
				return false;
			}
		});
		return rootView;
	}

	private android.widget.AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With the last row visible the footer shows, as the end text once EndofList is set or
			// as the loading indicator otherwise; anywhere else it is hidden. Each call also logs
			// the scroll counts.
			if (firstVisibleItem == 0 && visibleItemCount == 0
					&& totalItemCount == 0) {
				// list not laid out yet
			} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
				System.out.println("..........Reach End!!!!!!!");
				System.out.println("............Scroll: First:"
						+ firstVisibleItem + "   Count: " + visibleItemCount
						+ "    Count: " + totalItemCount);
				if (EndofList) {
					footer.setVisibility(View.VISIBLE);
					loadingbar.setVisibility(View.GONE);
					loadingmsg.setText("____________End____________");
				} else
					footer.setVisibility(View.VISIBLE);
			} else {
				System.out.println("............Scroll: First:"
						+ firstVisibleItem + "   Count: " + visibleItemCount
						+ "    Count: " + totalItemCount);
				footer.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Adapter with no backing array: getCount reports VidLength and getView reads
	 * Config.searchmodel directly.
	 */
	public class MyMovieItemAdapter extends ArrayAdapter<String> {
		private LayoutInflater mInflater;
		private Context context;

		public MyMovieItemAdapter(Context context) {
			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context = context;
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
		public int getCount() {
			return VidLength;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated and its child views cached in a ViewHolder tag only when
			// convertView is null; otherwise the recycled row's holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.relatedvideo, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon = (ImageView) convertView.findViewById(R.id.grid_icon);
				holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
				holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
				holder.time = (TextView) convertView.findViewById(R.id.mvtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Guards against VidLength being larger than the shared list, for example after
			// another view has cleared it.
			if (Config.searchmodel.size() > pos) {				
				holder.title.setText(Config.searchmodel.get(pos).videoinfo1);
				String videoid = Config.searchmodel.get(pos).videoinfo2;
				holder.img.setBackgroundColor(Color.BLACK);
				// The thumbnail is the YouTube image for the row's video id, which is why every
				// row gets the same icon.
				String imgurl = "http://img.youtube.com/vi/"+ videoid + "/mqdefault.jpg";
				imageLoader.displayImage(imgurl, holder.img, options);
				holder.gridicon.setImageResource(R.drawable.iconyoutube96);

				// video1 holds the raw addTime, already in milliseconds.
				long vtime = Config.searchmodel.get(pos).video1;
				Date addDay = new Date(vtime);
				String timestring = addDay.toLocaleString();
				holder.time.setText(timestring);
				// The genre slot is cleared so a recycled row does not keep earlier text.
				holder.genre.setText("");

				// duration as [h:]mm:ss
				String durationtime;
				try {
					// position holds the length in seconds; 3725 gives hour 1, min 2, sec 5 and
					// shows 1:02:05, while 65 shows 01:05 because a zero hour is left out.
					int secs = Config.searchmodel.get(pos).position;
					int hour = secs / 3600;
					int min = (secs % 3600) / 60;
					int sec = secs % 60;

					if (hour>0)
						durationtime = hour + ":";
					else
						durationtime = "";

					if (min<10)
						durationtime += "0" + min + ":";
					else
						durationtime += min + ":";

					if (sec<10)
						durationtime += "0" + sec;
					else
						durationtime += sec;
					
				}catch (Exception e){
					// Any exception while reading the row shows ? in place of a duration.
					durationtime = "?";
				}
				holder.hd.setText(durationtime);

			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView genre;
			ImageView gridicon;
			TextView hd;
			ImageView img;
			TextView time;
		}
	}

	/**
	 * Fetches one page per execution; a fresh instance is made for each page because an AsyncTask
	 * can be executed only once.
	 */
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onProgressUpdate(String... s) {
			// Runs on the UI thread, so VidLength and the adapter change together; an empty list
			// after the fetch shows the no-result message.
			VidLength = Config.searchmodel.size();
			adapter.notifyDataSetChanged();
			if (VidLength == 0) {
				footer.setVisibility(View.VISIBLE);
				loadingbar.setVisibility(View.GONE);
				loadingmsg.setText("____________No Video Found____________");
			}
		}

		@Override
		protected Boolean doInBackground(Object... arg0) {
			Boolean result = false;
			// wait until no other search is running
			while (Config.LoadingNow) {
				// threadwating stays true for the whole wait, blocking touch-triggered fetches,
				// and the flag is polled every 100 ms.
				threadwating=true;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			// The flag is claimed before the search and released below even if the search throws
			// an Exception, because the catch swallows it.
			Config.LoadingNow = true;
			try {
				if (!AmazonDB.checkInit())
					AmazonDB.init();
				// A cancelled task's page and token stay out of the next view's list.
				ArrayList<DataCell> page = new ArrayList<DataCell>();
				AmazonDB.searchGeneralVideo(page);
				if (isCancelled())
					AmazonDB.searchtoken = null;
				else
					Config.searchmodel.addAll(page);
				// A null token after the fetch means no further page, including the cancelled
				// case, which nulls it above.
				if (AmazonDB.searchtoken == null)
					EndofList = true;
				else
					EndofList = false;
			} catch (Exception e) {
			}
				Config.LoadingNow = false;
				threadwating=false;
				// publishProgress with no values still triggers onProgressUpdate, so the list and
				// footer refresh even after an empty or failed fetch.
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

	// A task left queued or fetching would fill the shared list that the next view clears.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancel(false) does not interrupt a fetch in progress; doInBackground checks isCancelled
		// after the search and drops that page.
		allScoresDownloader.cancel(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
