/*
 * Shows a paged list of the user's watched items of one video type, read from SimpleDB through
 * AmazonDB. onCreateView clears the shared Config.watchedmusic list, stores the select query and a
 * cleared paging token in slot VideoTypeID of AmazonDB's static arrays, and starts a
 * ScoreDownloaderTask. Each task appends one page to the shared list and sets EndofList from the
 * token it leaves behind. The adapter draws rows only up to VidLength, which is refreshed on the
 * UI thread after each page. A touch release near the bottom starts the next page, and the scroll
 * listener shows the footer's loading or end state.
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

import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.jeremyfeinstein.slidingmenu.example.WatchedActivity;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.UserActivity;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class MyWatchedFragmentMusic extends Fragment {

	DisplayImageOptions options;
	private MyMovieItemAdapter adap;
	private ListView listView;
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	/**
	 * Set after each fetch from whether a next-page token remains; it stops further page loads and
	 * switches the footer to the end message.
	 */
	private boolean EndofList = false;
	private int curPosition = 0;
	/**
	 * Row count the adapter reports; it is copied from the shared list's size only on the UI
	 * thread in onProgressUpdate, so rows appended by the background task stay hidden until then.
	 */
	private int VidLength = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * True while a task is polling for the global loading flag; it keeps the touch handler from
	 * starting another task behind it.
	 */
	private boolean threadwating = false;
	/**
	 * Slot in AmazonDB's watchedquery and watchedtoken arrays that this list uses.
	 */
	private int VideoTypeID = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int VideoType = 4000000;

		// SimpleDB compares values as strings, so the type is zero-padded to 16 digits, giving
		// 0000000004000000, for the equality test in the query.
		String padvideotype = SimpleDBUtils.encodeZeroPadding(VideoType, 16);
		View rootView = inflater.inflate(R.layout.list_watched, container,
				false);

		footer = (LinearLayout) rootView.findViewById(R.id.footer);
		loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView) rootView.findViewById(R.id.message);
		// The count and the shared list are reset before the first task starts, so a recreated
		// view does not show rows from an earlier one.
		VidLength = 0;
		Config.watchedmusic.clear();

		WatchedActivity activity = (WatchedActivity) getActivity();
		String Activity = activity.activitytype;

		// The query is stored rather than run here; AmazonDB.getMyWatched reads it by slot. The
		// hosting WatchedActivity's activitytype is spliced in as a condition before the AndroidID
		// test, and rows come newest first by addTime.
		AmazonDB.watchedquery[VideoTypeID] = " select * from UserActivity where "
				+ Activity + "and AndroidID = '" + Config.myid
				+ "'  and VideoType = '" + padvideotype
				+ "' and addTime >= '0' order by addTime desc ";
		// Cleared so no token from an earlier query is carried into this one.
		AmazonDB.watchedtoken[VideoTypeID] = null;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.black)
				.showImageOnFail(R.drawable.onerror)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The first page is requested as soon as the view is built; later pages come from the
		// touch handler.
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();

		listView = (ListView) rootView.findViewById(R.id.FragmentList);

		adap = new MyMovieItemAdapter(getActivity());

		listView.setAdapter(adap);
		listView.setOnScrollListener(footerViewListener);
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					System.out.println("..........................touch down");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Pages load ahead of the end: with VidLength 50, releasing a touch when
					// position 31 is the last visible one gives 31 + 20 = 51 > 50 and starts a
					// task, unless the list has ended, a task is waiting on the global flag, or
					// the last task is still pending or running.
					curPosition = listView.getLastVisiblePosition();

					// load the next page when close to the end of the list, once the previous
					// task has finished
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

				// Returning false leaves the event to the ListView, so scrolling and clicks still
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
		// cancel(false) does not interrupt a fetch in progress; the task checks isCancelled
		// afterwards and drops its page.
		allScoresDownloader.cancel(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Adapter with no backing array of its own: rows are drawn from Config.watchedmusic by
	 * position, and the count comes from VidLength rather than from the list.
	 */
	public class MyMovieItemAdapter extends ArrayAdapter {
		private Context context;
		private LayoutInflater mInflater;

		public MyMovieItemAdapter(Context context) {

			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context = context;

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

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// On first use the row is inflated and its child views are cached in a ViewHolder;
			// recycled rows reuse the cached holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.watchedvideo, null);

				holder = new ViewHolder();

				holder.img = (ImageView) convertView
						.findViewById(R.id.grid_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon = (ImageView) convertView
						.findViewById(R.id.grid_icon);
				holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
				holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
				holder.time = (TextView) convertView.findViewById(R.id.mvtime);

				holder.delete = (Button) convertView.findViewById(R.id.deletebtn);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled row may still carry the label and red color set by a delete tap on another
			// item.
			holder.delete.setText("Delete");
			holder.delete.setTextColor(getActivity().getApplication().getResources().getColor(R.color.black));
			// Guards against a position past the shared list's end, for example when the list was
			// cleared after VidLength was last set; such a row is returned without new content.
			if (Config.watchedmusic.size() > pos) {

				String videoid;

				holder.title.setText(Config.watchedmusic.get(pos).VideoTitle);

				videoid = Config.watchedmusic.get(pos).VideoID;

				holder.img.setBackgroundColor(Color.BLACK);

				// The thumbnail URL is built from the video id; the loader caches it in memory and
				// on disk per options, showing the stub drawable while loading and the error
				// drawable on failure.
				String imgurl = "http://img.youtube.com/vi/" + videoid
						+ "/mqdefault.jpg";

				imageLoader.displayImage(imgurl, holder.img, options);

				int videotype = Config.watchedmusic.get(pos).VideoType;
				// Type codes pick the row icon: 8100000 gives the browser icon, 6000000 the
				// television icon, and every other value the YouTube icon.
				if (videotype == 8100000)
					holder.gridicon.setImageResource(R.drawable.iconbrowser96);
				else if (videotype == 6000000)
					holder.gridicon
							.setImageResource(R.drawable.icontelevision96);
				else
					holder.gridicon.setImageResource(R.drawable.iconyoutube96);

				holder.hd.setVisibility(View.GONE);
				holder.genre.setVisibility(View.GONE);

				// addTime is read as epoch milliseconds and shown in the device locale's format.
				long vtime = Config.watchedmusic.get(pos).addTime;
				Date addDay = new Date(vtime);
				String timestring = addDay.toLocaleString();

				holder.time.setText(timestring);

				// The final copy lets the click handler relabel this row's button.
				final ViewHolder itemHolder = holder;

				holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// set delete then query the server
						itemHolder.delete.setText("Deleted");
						itemHolder.delete.setTextColor(getActivity().getApplication().getResources().getColor(R.color.red));

						// The update runs off the UI thread, passing the item's Comment value and
						// type 3 to AmazonDB.setActivityType. Any failure is ignored, and the item
						// stays in the list until the list is reloaded.
						new Thread((new Runnable() {
							public void run() {
								try {
									AmazonDB.setActivityType(Config.watchedmusic.get(pos).Comment, 3);
								} catch (Exception e1) {

								}
							}
						})).start();
					}

				});

				holder.img.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// go to play page
						String vtitle = Config.watchedmusic.get(pos).VideoTitle;
						String videoid = Config.watchedmusic.get(pos).VideoID;

						// Opens the music player with the item's id and title and an empty Related
						// extra.
						Intent intent = new Intent();
						intent.setClass(getActivity(), VideoActivityMusicFull.class);
						intent.putExtra("VideoID", videoid);
						intent.putExtra("Title", vtitle);
						intent.putExtra("Related", "");
						startActivity(intent);
					}
				});

			}
			return convertView;
		}

		class ViewHolder {
			ImageView img, gridicon;
			TextView title, time, genre, hd;
			Button delete;
		}

	}

	private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// All three counts are zero before the adapter has laid out any rows, and nothing
			// changes then.
			if (firstVisibleItem == 0 && visibleItemCount == 0
					&& totalItemCount == 0) {
				// Adapter is not finished yet
			} else {

				// When the last visible row is the last row, the footer is shown: with the end
				// message and no spinner once EndofList is set, otherwise with the loading
				// spinner.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					System.out.println("..........Reach End!!!!!!!");
					System.out
							.println("............Scroll: First:"
									+ firstVisibleItem + "   Count: "
									+ visibleItemCount + "    Count: "
									+ totalItemCount);

					if (EndofList) {
						footer.setVisibility(View.VISIBLE);
						loadingbar.setVisibility(View.GONE);
						loadingmsg
								.setText("____________End____________");
					}

					else
						footer.setVisibility(View.VISIBLE);
				} else {

					System.out
							.println("............Scroll: First:"
									+ firstVisibleItem + "   Count: "
									+ visibleItemCount + "    Count: "
									+ totalItemCount);
					// The footer is hidden whenever the end of the list is off screen.
					footer.setVisibility(View.GONE);

				}
			}
		}
	};

	ScoreDownloaderTask allScoresDownloader;

	private class ScoreDownloaderTask extends
			AsyncTask<Object, String, Boolean> {
		/**
		 * DEBUG_TAG: Tag used when logging information and errors to the system.
		 */
		private final static String DEBUG_TAG = "ScoreDownloaderTask";

		TableLayout table;

		/**
		 * Called before this task begins execution. Not used.
		 */
		@Override
		protected void onPreExecute() {
			// Do nothing
		}

		/**
		 * Refreshes the list with the loaded items and shows a message when
		 * nothing was found.
		 */
		protected void onProgressUpdate(String... item) {

			// This runs on the UI thread after each fetch, and only here does VidLength catch up
			// with the list, so the adapter's count and contents change together before
			// notifyDataSetChanged.
			VidLength = Config.watchedmusic.size();

			adap.notifyDataSetChanged();

			if (VidLength == 0) {
				footer.setVisibility(View.VISIBLE);
				loadingbar.setVisibility(View.GONE);
				loadingmsg.setText("____________No Video Found____________");
			}

		}

		/**
		 * Executed when this Async task is cancelled.
		 */
		@Override
		protected void onCancelled() {
			// Do nothing
		}

		/**
		 * Executed when this Async task has finished execution.
		 */
		@Override
		protected void onPostExecute(Boolean item) {
			// Do nothing
		}

		@Override
		protected Boolean doInBackground(Object... obj) {

			Boolean result = false;

			// wait until no other load is running
			while (Config.LoadingNow) {
				threadwating = true;
				try {
					Thread.sleep(100);
				} catch (Exception e) {

				}
			}

			Config.LoadingNow = true;

			try {
				// AmazonDB is set up lazily by whichever task needs it first.
				if (!AmazonDB.checkInit()) {
					AmazonDB.init();
				}

				// A cancelled task's page and token stay out of the next view's list.
				ArrayList<UserActivity> page = new ArrayList<UserActivity>();
				AmazonDB.getMyWatched(page, VideoTypeID);
				if (isCancelled())
					AmazonDB.watchedtoken[VideoTypeID] = null;
				else
					Config.watchedmusic.addAll(page);

				// A null token means there is no further page, and a cancelled task also ends
				// paging this way. An exception skips this step and leaves EndofList as it was.
				if (AmazonDB.watchedtoken[VideoTypeID] == null)
					EndofList = true;
				else
					EndofList = false;

			} catch (Exception e) {

			}

			// The flag is released even after an exception, because the catch above swallows it.
			Config.LoadingNow = false;

			threadwating = false;

			// Called with no values, this only triggers the UI refresh, and it is not delivered
			// once the task is cancelled. The returned result is always false.
			publishProgress();

			return result;

		}

	}

}
