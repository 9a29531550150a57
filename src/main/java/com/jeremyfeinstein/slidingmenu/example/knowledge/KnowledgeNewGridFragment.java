/*
 * Shows a paged grid of videos kept in the shared Config.datamodel list, fetching pages from
 * AmazonDB on a background task and opening a player activity when a cell is tapped. onCreateView
 * sets the query only when the shared list is empty, then starts the first fetch; later fetches
 * start from the touch listener when the user lifts a finger near the end of the loaded rows.
 * After each fetch the task publishes progress, and on the UI thread the list size is copied into
 * VidLength, which the adapter reports as its count. EndofList and threadwating are shared by the
 * task, the touch listener and the scroll listener that shows the loading footer or an end marker.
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
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivityKnowledgeFull;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class KnowledgeNewGridFragment extends Fragment {

	private int mPos = 0;
	private MyMovieItemAdapter adap;
	GridView gv;
	/**
	 * Last visible grid position, recorded each time a finger is lifted.
	 */
	private int curPosition = 0;
	/**
	 * Row count the adapter reports; it is set only on the UI thread, so rows added by a fetch
	 * appear only after onProgressUpdate copies the list size here.
	 */
	private int VidLength = 0;
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	ScoreDownloaderTask allScoresDownloader;
	DisplayImageOptions options;
	private GoogleAnalyticsTracker tracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.knowledge_grid, container,
				false);
		footer = (LinearLayout) rootView.findViewById(R.id.footer);
		loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView) rootView.findViewById(R.id.message);
		// The adapter reads Config.datamodel directly and takes its count from VidLength, not from
		// the list passed here.
		adap = new MyMovieItemAdapter(getActivity(), Config.datamodel, "");
		gv = (GridView) rootView.findViewById(R.id.griditem);
		gv.setBackgroundResource(android.R.color.black);

		gv.setAdapter(adap);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row's likednum is sent as the title and videoinfo1 as the video id; position
				// indexes Config.datamodel directly because getItem returns null.
				String vtitle = Config.datamodel.get(position).likednum;
				String videoid = Config.datamodel.get(position).videoinfo1;
				Intent intent = new Intent();
				intent.setClass(getActivity(), VideoActivityKnowledgeFull.class);
				intent.putExtra("VideoID", videoid);
				intent.putExtra("Title", vtitle);
				intent.putExtra("Related", "");
				startActivity(intent);

			}
		});
		gv.setOnScrollListener(footerViewListener);
		gv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// load the next page when the user lifts a finger near the end of the list
					curPosition = gv.getLastVisiblePosition();

					// Fetch the next page once the last visible item is within 20 of the loaded
					// count. For example, with 40 loaded, lifting the finger at position 21 or
					// later triggers a fetch, but only while more pages remain and no fetch is
					// queued or running.
					if ((curPosition + 20 > VidLength) && (EndofList == false)
							&& (threadwating == false)
							&& (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)) {
						// A new task is built for every fetch because an AsyncTask can be executed
						// only once.
						allScoresDownloader = new ScoreDownloaderTask();
						allScoresDownloader.execute();
					}

				}

				// Returning false leaves the touch to the grid, so scrolling and item clicks still
				// work.
				return false;
			}

		});
		// Rows kept from before keep the query and token they were paged with.
		if (Config.datamodel.size() == 0) {
			// "Featured" sorts every video by Rate; any other value is used as a playlist id, with
			// single quotes doubled so it stays inside the SQL string. Both queries cap a page at
			// 40 rows.
			if (Config.curLanguage.equalsIgnoreCase("Featured"))
				AmazonDB.moviequery = " select * from GeneralVideo where  Rate >= '0' order by Rate desc limit 40";
			else
				AmazonDB.moviequery = " select * from GeneralVideo where  PlaylistID= '"
						+ Config.curLanguage.replace("'", "''")
						+ "'  and addTime >= '0' order by addTime desc limit 40";
			AmazonDB.movietoken = null;
		}

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.black)
				.showImageOnFail(R.drawable.onerror).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// With no rows, paging state is reset and the first page fetched; otherwise kept rows are
		// shown at once, and the end of the list is known from whether a paging token remains.
		if (Config.datamodel.size() == 0) {
			threadwating = false;
			VidLength = 0;
			curPosition = 0;
			allScoresDownloader = new ScoreDownloaderTask();
			allScoresDownloader.execute();
		} else {
			VidLength = Config.datamodel.size();
			EndofList = AmazonDB.movietoken == null;
		}

		// Google Analytics
		try {
			// Any exception from the tracker is caught so an analytics failure does not stop the
			// view from being returned.
			tracker = GoogleAnalyticsTracker.getInstance();

			// Start the tracker in manual dispatch mode...
			tracker.start("UA-00000000-1", getActivity());
			tracker.trackPageView("/Knowledge/" + 400 + "/" + Config.CountryCode);
			tracker.dispatch();
		} catch (Exception e) {

		}
		return rootView;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mPos", mPos);
	}

	/**
	 * True once a fetch leaves no paging token; it blocks further fetches and switches the footer
	 * to the end marker.
	 */
	private boolean EndofList = false;

	/**
	 * True while a task is inside its fetch, so a second task that starts meanwhile does nothing.
	 */
	private boolean threadwating = false;

	/**
	 * The fetch result always comes back false and onPostExecute is empty, so the grid is
	 * refreshed only through the single publishProgress call in doInBackground.
	 */
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(final Boolean result) {
		}

		@Override
		protected void onProgressUpdate(final String... values) {

			// Setting VidLength just before notifyDataSetChanged keeps the adapter's count in step
			// with the refresh. A list still empty after a fetch is taken as a connection failure,
			// and the toast is shown only while the fragment is attached.
			VidLength = Config.datamodel.size();
			adap.notifyDataSetChanged();

			if (VidLength == 0 && getActivity() != null) {
				Toast.makeText(getActivity(),
						"Network Error: cannot connect to the database!",
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			// Exceptions from init or the fetch are swallowed, yet publishProgress still runs, so
			// the grid refreshes and an empty list produces the error toast.
			if (threadwating == false) {
				threadwating = true;

				try {
					if (AmazonDB.checkInit() == false)
						AmazonDB.init();
					AmazonDB.getKnowledgeItems(Config.datamodel);
					// A null token after a fetch means no further pages, e.g. a playlist of 30
					// videos ends after the first 40-row query.
					if (AmazonDB.movietoken == null)
						EndofList = true;
					else
						EndofList = false;

				} catch (Exception e) {
				}
				publishProgress();
				threadwating = false;
			}
			return result;
		}

	}

	private class MyMovieItemAdapter extends ArrayAdapter {

		private LayoutInflater mInflater;
		private Context context;

		public MyMovieItemAdapter(Context context, ArrayList<DataCell> datalist,
				String LoaderID) {
			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {

			// Using VidLength rather than the list size means the grid grows only after
			// onProgressUpdate runs on the UI thread.
			return VidLength;
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {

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
				holder = (ViewHolder) convertView.getTag();
			}

			// When position is past the end of the list, the view is returned without being
			// filled.
			if (Config.datamodel.size() > position) {
				String vid = Config.datamodel.get(position).videoinfo1;

				// The thumbnail URL is built from the video id and loaded asynchronously, showing
				// the black stub while loading and the error image on failure.
				String imgurl = "http://img.youtube.com/vi/" + vid + "/mqdefault.jpg";
				holder.img.setBackgroundColor(Color.BLACK);
				imageLoader.displayImage(imgurl, holder.img, options);
				String vtitle = Config.datamodel.get(position).likednum;
				holder.title.setText(vtitle);

				String playlistid = Config.datamodel.get(position).userid;
				String playlisttitle = IDtoTitle(playlistid);

				holder.genre.setText(playlisttitle);

				// stored in seconds
				long vtime = Config.datamodel.get(position).img;
				// Seconds are turned into milliseconds for Date; for example 86400 gives one day
				// after the epoch.
				Date addDay = new Date(vtime * 1000);

				String timestring = addDay.toLocaleString();
				holder.time.setText(timestring);

				// 6000000 leaves the icon as it is, 8100000 gets the browser icon and any other
				// value the YouTube icon.
				int videotypeid = Config.datamodel.get(position).VideoID;
				if (videotypeid != 6000000) {
					if (videotypeid == 8100000) {
						holder.gridicon.setImageResource(R.drawable.iconbrowser96);
					} else {
						holder.gridicon.setImageResource(R.drawable.iconyoutube96);
					}
				}

				String durationtime;
				try {
					// Minutes and seconds are always two digits and hours appear only above zero:
					// 3725 gives 1, 2, 5 and "1:02:05", while 65 gives "01:05".
					int secs = Config.datamodel.get(position).position;
					int hour = secs / 3600;
					int min = (secs % 3600) / 60;
					int sec = secs % 60;
					if (hour > 0)
						durationtime = "" + hour + ":";
					else
						durationtime = "";
					if (min < 10)
						durationtime += ("0" + min + ":");
					else
						durationtime += (min + ":");
					if (sec < 10)
						durationtime += ("0" + sec);
					else
						durationtime += sec;

				} catch (Exception e) {
					durationtime = "?";
				}
				holder.hd.setText(durationtime);

			}
			return convertView;
		}

		/**
		 * Holds a cell's child views in its tag so findViewById runs only when a cell is first
		 * inflated.
		 */
		class ViewHolder {
			ImageView img;
			TextView title;
			TextView hd;
			ImageView gridicon;
			TextView genre;
			TextView time;
		}

	}

	/**
	 * Only changes the footer; fetches are started by the touch listener, not by scrolling.
	 */
	private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Do nothing
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// All zeros means the grid has nothing laid out yet, so the footer is left alone.
			if ((firstVisibleItem == 0) && (visibleItemCount == 0)
					&& (totalItemCount == 0))
				return;
			// True when the last row is visible, e.g. first 30 plus 10 visible equals a total of
			// 40.
			boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
			if (loadMore) {
				if (EndofList == true) {
					// At the end of the list the progress bar is hidden and the footer shows the
					// end text instead.
					footer.setVisibility(View.VISIBLE);
					loadingbar.setVisibility(View.GONE);
					loadingmsg.setText("____________End____________");
				} else {
					footer.setVisibility(View.VISIBLE);
				}
			} else {
				footer.setVisibility(View.GONE);
			}
		}
	};

	private int mImgRes;

	private boolean initGenre = false;

	private boolean initSort = false;

	private boolean initYear = false;

	private boolean SubTitleOn = false;

	/**
	 * Maps fixed playlist ids to genre labels shown under each title; any other id gives an empty
	 * label.
	 */
	private String IDtoTitle(String id) {
		String title = "";
		if (id.equals("1371753397953"))
			title = "Technology";
		else if (id.equals("1374223643000"))
			title = "Science";
		else if (id.equals("1372505143889"))
			title = "Society";
		else if (id.equals("1372505096808"))
			title = "History";
		else if (id.equals("1372504986701"))
			title = "Animal";
		else if (id.equals("1372505014729"))
			title = "Nature";
		else if (id.equals("1372505173413"))
			title = "Travel";
		else if (id.equals("1373995055000"))
			title = "Crime";
		else if (id.equals("1374223423000"))
			title = "Biography";

		return title;
	}

}
