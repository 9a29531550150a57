/*
 * Shows a paged list of search results for the activity's keyword, keeping the rows in the shared
 * Config.searchmodel list. onCreateView clears that list, stores the query in AmazonDB.searchquery
 * with a null searchtoken, and starts a ScoreDownloaderTask. The task waits for Config.LoadingNow
 * to clear, fetches one page in the background and publishes progress. onProgressUpdate then
 * copies the list size into VidLength, the adapter's count, so new rows appear only on the UI
 * thread. Lifting a finger near the end starts the next page, the scroll listener toggles the
 * footer, and a tap opens one of two activities depending on the row's VideoID.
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

public class SearchResultFragmentKDrama extends Fragment {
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
	 * Row count the adapter reports; it is assigned only here, in onCreateView (reset to 0) and in
	 * onProgressUpdate, so the list never counts rows the UI thread has not been told about.
	 */
	private int VidLength=0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True while a task's doInBackground is polling for Config.LoadingNow to clear; the touch
	 * handler starts no new task during that time.
	 */
	private boolean  threadwating =false;
	private int VideoTypeID = 3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_watched, container,
				false);
		
		footer = (LinearLayout) rootView.findViewById(R.id.footer);
		loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView) rootView.findViewById(R.id.message);
		VidLength = 0;
		// The list is shared static state, so it is emptied before this search's first page is
		// fetched; otherwise rows from an earlier search would stay at the top.
		Config.searchmodel.clear();
		activity = (SearchActivity) getActivity();
		String keyword = activity.keyword;
		// Removes spaces and the characters ' . " / \ - : and lowercases the rest, so "Sky-Castle:
		// Ep.1" becomes "skycastleep1", which the like pattern below then matches anywhere inside
		// Keywords.
		keyword = keyword.replace(" ", "").replace("'","").replace(".", "").replace("\"", "").replace("/", "")
				.replace("\\", "").replace("-", "").replace(":", "").toLowerCase();
		String videotypequery =" ( VideoID = '0000000006600000' )";
		String keyqury = " Keywords like '%" + keyword + "%'";
		String compquery =   videotypequery + " and" + keyqury +" and Score >= '0'";
		String sortquery = " order by Score desc";
		// Pages hold at most 40 rows, highest Score first; the query text and a null token are
		// left in AmazonDB static fields, and after each fetch the task sets EndofList from
		// whether the token is null.
		AmazonDB.searchquery = " select * from VideoItems where " + compquery + sortquery+  " limit 40";
		AmazonDB.searchtoken = null;
		// Images show a black stub while loading and an error drawable on failure, are cached in
		// memory and on disk, and decode as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.black)
				.showImageOnFail(R.drawable.onerror)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		allScoresDownloader = new ScoreDownloaderTask();
		// The first page is requested before the adapter exists; its rows are applied in
		// onProgressUpdate, which runs on the UI thread and so cannot run before onCreateView has
		// set the adapter.
		allScoresDownloader.execute();
		listView = (ListView) rootView.findViewById(R.id.FragmentList);
		adapter = new MyMovieItemAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row data is read straight from Config.searchmodel by position, since getItem
				// always returns null; for example likednum is passed as the title and more as
				// MD5.
				String vtitle = Config.searchmodel.get(position).likednum;
				int videotypeid = Config.searchmodel.get(position).VideoID;
				String videoid = Config.searchmodel.get(position).videoinfo1;
				String googledoc = Config.searchmodel.get(position).commentnum;
				String md5 = Config.searchmodel.get(position).more;
				String imdb = Config.searchmodel.get(position).videoinfo2;
				// Rows with a VideoID above 7000000 open VideoActivity; all others open TVSeries
				// after Config.EpisodeNum is reset to 0.
				if (videotypeid>7000000){
					Intent intent = new Intent();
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
				}else{
					Config.EpisodeNum=0;
					Intent intent = new Intent();
					intent.setClass(getActivity(), TVSeries.class);
					intent.putExtra("VideoType", videotypeid);
					intent.putExtra("VideoID", videoid);
					intent.putExtra("VideoTitle", vtitle);
					intent.putExtra("IMDB", imdb);
					intent.putExtra("VideoInfo", "");
					intent.putExtra("GoogleDoc", googledoc);
					intent.putExtra("Related", "");
					intent.putExtra("MD5", md5);
					intent.putExtra("Star",  "");
					intent.putExtra("Plot", "");
					startActivity(intent);
				}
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
					// This fetches when fewer than 20 rows remain past the last visible one. For
					// example, a last position of 25 with 40 rows gives 45 > 40, so it fetches. No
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
			// The footer is shown whenever the last row is visible; when no more pages exist its
			// spinner is hidden and the end text shown, otherwise it stays as the loading
			// indicator. Scrolling away from the bottom hides it.
			if (firstVisibleItem == 0 && visibleItemCount == 0
					&& totalItemCount == 0) {
				// list not laid out yet
			} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (EndofList) {
					footer.setVisibility(View.VISIBLE);
					loadingbar.setVisibility(View.GONE);
					loadingmsg.setText("____________End____________");
				} else
					footer.setVisibility(View.VISIBLE);
			} else
				footer.setVisibility(View.GONE);
		}
	};

	/**
	 * Adapter with no backing array of its own: getCount reports VidLength and getView reads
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
			// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
			// tag only when convertView is null.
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
				String vtitle = Config.searchmodel.get(pos).likednum;
				holder.title.setText(vtitle);
				holder.img.setBackgroundColor(Color.BLACK);
				// The thumbnail URL is built from the row's more field plus a .jpg suffix.
				String imgurl = "http://image.videohost.example/"
						+ Config.searchmodel.get(pos).more + ".jpg";
				imageLoader.displayImage(imgurl, holder.img, options);
				
				int videotypeid = Config.searchmodel.get(pos).VideoID;
				// The icon is chosen by exact VideoID match; any value other than the three listed
				// gets the generic icon.
				if (videotypeid == 8100000) {
					holder.gridicon.setImageResource(R.drawable.iconbrowser96);
				}else if (videotypeid == 8000000) {
					holder.gridicon.setImageResource(R.drawable.iconyoutube96);
				}else if (videotypeid == 8400000) {
					holder.gridicon.setImageResource(R.drawable.player96);
				}else
					holder.gridicon.setImageResource(R.drawable.icon_others);
				
				// resolution is shown with a p suffix, e.g. 720 shows as 720p.
				holder.hd.setText(Config.searchmodel.get(pos).resolution+"p");
				String vgenre = Config.searchmodel.get(pos).genre;
				holder.genre.setText(vgenre);
				long vtime = Config.searchmodel.get(pos).img;
				// img holds seconds; multiplying the long by 1000 gives the milliseconds Date
				// expects.
				Date addDay = new Date(vtime * 1000);
				String timestring = addDay.toLocaleString();
				holder.time.setText(timestring);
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
	 * Fetches one page per execution; a new instance is made for each page because an AsyncTask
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
			// Runs on the UI thread, so VidLength and the adapter change together here; an empty
			// list after the fetch shows the no-result message in the footer.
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
				// threadwating stays true for the whole wait, which blocks touch-triggered
				// fetches; the flag is polled every 100 ms.
				threadwating=true;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			// The flag is claimed before the search and released after it, even when the search
			// throws an Exception, because the catch below swallows it.
			Config.LoadingNow = true;
			try {
				if (!AmazonDB.checkInit())
					AmazonDB.init();
				// A cancelled task's page and token stay out of the next view's list.
				ArrayList<DataCell> page = new ArrayList<DataCell>();
				AmazonDB.searchMovieItems(page);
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
			// footer refresh even when nothing was added or the fetch failed.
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
