/*
 * Shows a paged grid of TV series rows held in the shared list Config.datamodel, filled by
 * ScoreDownloaderTask through AmazonDB using the query string AmazonDB.moviequery (limited to 40
 * rows) and the paging token AmazonDB.movietoken. onCreateView wires up the grid, the three filter
 * spinners and a touch listener that asks for the next page near the end. The first visit starts a
 * fetch, while a return with rows already loaded resumes from them. After each background fetch,
 * onProgressUpdate copies the list size into VidLength, which the adapter reports as its count,
 * and refreshes the grid. A spinner change goes through reloadvideolist, which rebuilds the query,
 * cancels the running task, clears the list and token, and starts over.
 */
package com.jeremyfeinstein.slidingmenu.example.knowledge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.DataCell;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeriesDianliang;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class TVDramaNewGRidFragmentV2 extends Fragment {
	private int mImgRes, mPos = 0;
	/**
	 * Last visible grid position, sampled when a touch ends and compared with VidLength to decide
	 * on paging.
	 */
	private int curPosition = 0;
	/**
	 * Row count the adapter reports to the grid. It is only written on the UI thread: in
	 * onCreateView, onProgressUpdate and reloadvideolist.
	 */
	private int VidLength = 0;
	DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	GridView gv;
	private MyMovieItemAdapter adap;
	LinearLayout footer;
	/**
	 * EndofList mirrors whether the paging token was null after the latest fetch. threadwating is
	 * true while a task's doInBackground is fetching.
	 */
	private boolean EndofList = false, threadwating = false;
	ProgressBar loadingbar;
	TextView loadingmsg;
	ScoreDownloaderTask allScoresDownloader;
	Spinner mySpinnerYear, mySpinnerGenere, mySpinnerSort;
	private boolean SubTitleOn = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.content_grid, container,
				false);
		footer = (LinearLayout) rootView.findViewById(R.id.footer);
		loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView) rootView.findViewById(R.id.message);
		// The adapter reads Config.datamodel directly and takes its row count from VidLength, so
		// neither the list nor the count is held inside it.
		adap = new MyMovieItemAdapter(getActivity(), Config.datamodel, "");
		gv = (GridView) rootView.findViewById(R.id.griditem);
		gv.setBackgroundResource(android.R.color.black);
		gv.setAdapter(adap);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gathers the tapped row's fields into extras for TVSeriesDianliang. VideoInfo
				// joins genre, resolution and the locale-formatted time of video1, for example
				// "Drama / 720p / " followed by that date.
				int videotypeid = Config.datamodel.get(position).VideoID;
				String vtitle = Config.datamodel.get(position).likednum;
				String videoid = Config.datamodel.get(position).videoinfo1;
				String imdburl = Config.datamodel.get(position).videoinfo2;
				String googledoc = Config.datamodel.get(position).commentnum;
				String related = Config.datamodel.get(position).related;
				String md5 = Config.datamodel.get(position).imginfo;
				String mvstar = Config.datamodel.get(position).videoinfo2;
				String mvplot = Config.datamodel.get(position).related;
				long vtime = Config.datamodel.get(position).video1;
				Date addDay = new Date(vtime);
				String timestring = addDay.toLocaleString();
				String videoinf = Config.datamodel.get(position).genre + " / "
						+ Config.datamodel.get(position).resolution + "p / "
						+ timestring;
				// The shared episode index is reset to 0 before the detail screen opens.
				Config.EpisodeNum = 0;
				Intent intent = new Intent();
				intent.setClass(getActivity(), TVSeriesDianliang.class);
				intent.putExtra("VideoType", videotypeid);
				intent.putExtra("VideoID", videoid);
				intent.putExtra("VideoTitle", vtitle);
				intent.putExtra("IMDB", imdburl);
				intent.putExtra("VideoInfo", videoinf);
				intent.putExtra("GoogleDoc", googledoc);
				intent.putExtra("Related", related);
				intent.putExtra("MD5", md5);
				intent.putExtra("Star", mvstar);
				intent.putExtra("Plot", mvplot);

				startActivity(intent);

			}
		});
		gv.setOnScrollListener(footerViewListener);
		gv.setOnTouchListener(new View.OnTouchListener() {
			// load the next page when the finger is lifted near the end of the list
			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_UP acts; the down branch is empty.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Finger DOWN
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Finger UP
					curPosition = gv.getLastVisiblePosition();
					// Fetches the next page when the finger lifts within 20 items of the loaded
					// end. Pages hold 40 rows, so with VidLength 40 a last visible position of 25
					// triggers it (45 > 40). EndofList stops it after the last page, and
					// threadwating or an unfinished earlier task stops it while a fetch is queued
					// or runs.
					if ((curPosition + 20) > VidLength && !EndofList
							&& !threadwating
							&& (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)) {
						allScoresDownloader = new ScoreDownloaderTask();
						allScoresDownloader.execute();
					}
				}
				// return false so that it doesnt intefere others scrolling
				return false;
			}
		});
		// An empty list is fetched with the default query below, so the stored filter becomes the
		// default one too; a filter the spinners get back with their saved view state then differs
		// from it and reloads the list.
		if (Config.datamodel.size() == 0)
			Config.genreNum = Config.yearNum = Config.sortNum = 0;
		// The init flags are cleared while the spinners get their adapters and stored selections,
		// then set again once all three are restored.
		Config.initGenre = false;
		Config.initYear = false;
		Config.initSort = false;
		mySpinnerYear = (Spinner) rootView.findViewById(R.id.year);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.tv_year_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mySpinnerYear.setAdapter(adapter);
		// Restoring the stored position means the first onItemSelected call carries pos equal to
		// Config.yearNum, so the listener below does not reload on setup.
		mySpinnerYear.setSelection(Config.yearNum);

		mySpinnerGenere = (Spinner) rootView.findViewById(R.id.genre);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				getActivity(), R.array.tv_genre_array,
				android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mySpinnerGenere.setAdapter(adapter2);
		mySpinnerGenere.setSelection(Config.genreNum);

		mySpinnerSort = (Spinner) rootView.findViewById(R.id.sort);
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
				getActivity(), R.array.tv_sort_array,
				android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mySpinnerSort.setAdapter(adapter3);
		mySpinnerSort.setSelection(Config.sortNum);
		Config.initGenre = true;
		Config.initYear = true;
		Config.initSort = true;

		mySpinnerGenere
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// Only a choice that differs from the stored genre reloads. The same test
						// is used for year and sort, so re-selecting the current entry does
						// nothing.
						if (pos != Config.genreNum)
							reloadvideolist();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		mySpinnerYear
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						if (pos != Config.yearNum)
							reloadvideolist();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		mySpinnerSort
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						if (pos != Config.sortNum)
							reloadvideolist();
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Keep this default query in step with reloadvideolist. It matches genre 0 and sort 0
		// there, but it leaves out the year condition. Rows kept from before keep the query and
		// token they were paged with.
		String VideoIDRestrictionAll = " ( VideoID = '0000000006200000' ) and ";
		if (Config.datamodel.size() == 0) {
			AmazonDB.moviequery = " select * from VideoItems where "
					+ VideoIDRestrictionAll + " VideoYoutubeType like '%"
					+ Config.curLanguage + "%' and " + " ReleaseDate like '0000%'"
					+ " and Tag='Featured' "
					+ " order by ReleaseDate desc limit 40";
			AmazonDB.movietoken = null;
		}
		// Cells show the black drawable while loading and the error drawable on failure. Bitmaps
		// are cached in memory and on disk in RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.black).showImageOnFail(R.drawable.onerror)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// With no rows, a first fetch starts from a zeroed state. Otherwise VidLength is restored
		// from the kept list, and EndofList from whether a token remains, so paging resumes where
		// it stopped.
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
		// The page view is reported with the country code in its path. Any exception is swallowed
		// so the view is still returned.
		try {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start("UA-XXXXXXXX-X", this.getActivity());
			tracker.trackPageView("/MovieTube/400/" + Config.CountryCode);
			tracker.dispatch();
		} catch (Exception e) {
		}
				
		return rootView;
	}

	/**
	 * Adapter that binds Config.datamodel rows into recycled grid cells. getView inflates its own
	 * layout, so the resource id passed to super is not used for cells here.
	 */
	private class MyMovieItemAdapter extends ArrayAdapter {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public MyMovieItemAdapter(Context context,
				ArrayList<DataCell> movieitem, String type) {
			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reports VidLength rather than the list size. The grid only sees new rows after
			// onProgressUpdate or reloadvideolist changes it and notifies.
			return VidLength;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new cell is inflated once and its child views are cached in a ViewHolder tag. A
			// recycled cell reuses that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item_tvshow,
						null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.grid_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon = (ImageView) convertView
						.findViewById(R.id.grid_icon);
				holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
				holder.genre = (TextView) convertView
						.findViewById(R.id.mvgenre);
				holder.mvplot = (TextView) convertView.findViewById(R.id.mvplot);
				holder.mvstar = (TextView) convertView.findViewById(R.id.mvstar);
				holder.time = (TextView) convertView.findViewById(R.id.mvtime);
				holder.score = (TextView) convertView.findViewById(R.id.mvscore);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Because getCount returns VidLength and not the list size, this check keeps get() in
			// range whenever the two differ. A row past the list's end is returned without being
			// rebound.
			if (Config.datamodel.size() > position) {
				final int position1 = Config.datamodel.get(position).position;

						String imgurl = "http://cdn.example/"
								+ Config.datamodel.get(position).imginfo
								+ ".jpg";
						holder.img.setBackgroundColor(Color.BLACK);
						imageLoader.displayImage(imgurl, holder.img, options);
				String vtitle = Config.datamodel.get(position).likednum;
				String thetitle = "";
				// A row with video2 equal to 1 gets a green "FULL" mark. Any other value gets a
				// red episode mark from videoinfo2; for example, a title "Show" with videoinfo2
				// "12" renders as "Show  EP12" through Html.fromHtml.
				if (Config.datamodel.get(position).video2 == 1)
					thetitle = vtitle + "<font color=\"green\">"
							+ "  FULL" + "</font> ";
				else
					thetitle = vtitle + "<font color=\"red\">"
							+ "  EP" + Config.datamodel.get(position).videoinfo2
							+ "</font> ";
				holder.title.setText(Html.fromHtml(thetitle));
				
				String vgenre = Config.datamodel.get(position).genre;
				String imdbrate = "";
				// The score is stored as an integer of tenths: 73 gives high 7 and low 3, shown as
				// "7.3". Zero leaves the score text empty.
				int fresh = Config.datamodel.get(position).img;
				if(fresh==0) {
					holder.time.setText("-/-");
				} else {
					String high = (fresh/10)+"";
					String low = (fresh%10)+"";
					imdbrate = high+"."+low;
				}
				holder.genre.setText(vgenre);
				holder.score.setText(imdbrate);
				holder.mvstar.setText(Config.datamodel.get(position).commentnum);
				holder.mvplot.setText(Config.datamodel.get(position).related);
				
				
				// Age is computed in whole seconds since video1. A timestamp in the future is
				// clamped to 0 and reads "0 Secs ago".
				long vtime = Config.datamodel.get(position).video1;
				long now = new Date().getTime();
				long deltatime = (now - vtime)/1000;
				if (deltatime < 0) deltatime = 0;
				// Both 44236800 and 7776000 exceed 86400, so such rows still take the day branch
				// and show the locale date of vtime.
				if (deltatime > 44236800) deltatime = 7776000;
				int day = (int) (deltatime/86400);
				int hour = (int) (deltatime/3600)%24;
				int mins = (int) (deltatime/60)%60;
				int secs = (int) (deltatime%60);
				String timeinfo = "";
				// Only the largest nonzero unit is shown. For example, 7500 seconds gives day 0
				// and hour 2, which reads "2 Hrs  ago"; 59 seconds reads "59 Secs ago".
				if (day!=0) {
					
					Date addDay = new Date(vtime);
					timeinfo = addDay.toLocaleString();
					
				}
				else if (hour!=0) timeinfo = "" + hour + " Hrs " + " ago";
				else if (mins!=0) timeinfo = "" + mins + " Mins " + " ago";
				else timeinfo =  "" + secs + " Secs " + "ago";
				holder.time.setText(timeinfo);

				int videotypeid = Config.datamodel.get(position).VideoID;
				// Three VideoID values pick dedicated icons, and every other value falls back to
				// the television icon.
				if (videotypeid == 8100000)
					holder.gridicon.setImageResource(R.drawable.iconbrowser96);
				else if (videotypeid == 8000000) {
					holder.gridicon.setImageResource(R.drawable.iconyoutube96);
				} else if (videotypeid == 8400000) {
					holder.gridicon.setImageResource(R.drawable.player96);
				} else {
					holder.gridicon.setImageResource(R.drawable.icontelevision96);
				}
				// Resolution is shown with a "p" suffix, for example 720 as "720p".
				holder.hd.setText(""
						+ Config.datamodel.get(position).resolution + "p");

			}
			return convertView;
		}

		private Context context;
		private LayoutInflater mInflater;

		/**
		 * Holds one cell's child views so getView avoids repeated findViewById calls on recycled
		 * cells.
		 */
		class ViewHolder {
			TextView title;
			ImageView img;
			ImageView gridicon;
			TextView hd;
			TextView genre;
			TextView mvplot;
			TextView mvstar;
			TextView score;
			TextView time;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mPos", mPos);
	}

	/**
	 * Fetches one page into Config.datamodel off the UI thread, then publishes so the grid picks
	 * up the new size. Its Boolean result is always false, and onPostExecute does nothing.
	 */
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread after the fetch. It syncs VidLength with the list and
			// refreshes the grid. An empty result, when the fragment is still attached, shows a
			// toast and the end footer.
			VidLength = Config.datamodel.size();
			adap.notifyDataSetChanged();
			if (VidLength == 0 && getActivity() != null){
				Toast.makeText(getActivity(), "No Video Found!", Toast.LENGTH_LONG).show();
				footer.setVisibility(View.VISIBLE);
				loadingbar.setVisibility(View.GONE);
				loadingmsg.setText("____________End____________");				
			}
			
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			// A task started while another is still fetching skips the whole body. It neither
			// fetches nor publishes progress.
			if (!threadwating) {
				threadwating = true;
				try {
					// AmazonDB is initialised lazily on the first fetch that finds it
					// uninitialised.
					if (!AmazonDB.checkInit())
						AmazonDB.init();
					// The shared list is handed to AmazonDB, which pages with the current
					// moviequery and movietoken.
					AmazonDB.getTVSeriesItemsV1(Config.datamodel);
					// A null token after the call marks the last page, which stops the touch
					// listener from asking again.
					if (AmazonDB.movietoken == null)
						EndofList = true;
					else
						EndofList = false;
				} catch (Exception E) {
				}
				// A fetch cancelled by a filter change keeps neither its rows nor its token, so the
				// next task starts the new query from its first page.
				if (isCancelled()) {
					Config.datamodel.clear();
					AmazonDB.movietoken = null;
				}
				// Progress is published even when the fetch threw, since exceptions are swallowed
				// above. The grid still re-syncs, and threadwating is then cleared so later pages
				// can load.
				publishProgress();
				threadwating = false;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Shows the footer only while the grid's last item is visible. The end text appears once
	 * EndofList is set; until then the footer keeps its current loading state.
	 */
	private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// All three counts being zero is the callback for an empty, unlaid grid. It is ignored
			// so the footer keeps its state.
			if (firstVisibleItem == 0 && visibleItemCount == 0
					&& totalItemCount == 0) {
			} else {
				// Reaching the last item means first plus visible equals total; for example, first
				// 30 with 10 visible out of 40 shows the footer.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					if (EndofList) {
						footer.setVisibility(View.VISIBLE);
						loadingbar.setVisibility(View.GONE);
						loadingmsg.setText("____________End____________");
					} else
						footer.setVisibility(View.VISIBLE);
				} else {
					footer.setVisibility(View.GONE);
				}
			}
		}
	};
	
	private GoogleAnalyticsTracker tracker;
	
	/**
	 * Rebuilds AmazonDB.moviequery from the three spinner positions, stores those positions in
	 * Config, then restarts paging from an empty list.
	 */
	private void reloadvideolist(){
		SubTitleOn = false;
		String genrequery = " ";
		String yearquery = " ";
		String sortquery = " ";
		// Positions are read from the spinners themselves, not from the listener's pos, so all
		// three filters are combined in one query.
		int yearNum = mySpinnerYear.getSelectedItemPosition();
		int genreNum = mySpinnerGenere.getSelectedItemPosition();
		int sortNum = mySpinnerSort.getSelectedItemPosition();
		
		String VideoIDRestrictionAll = " ( VideoID = '0000000006200000' )  and ";
	
		// Genre 0 keeps only the VideoID condition. Positions 1 to 15 add an exact Genere match,
		// and any other position drops both conditions.
		switch (genreNum) {
		  case 0: genrequery = VideoIDRestrictionAll; break;
		  case 1: genrequery = VideoIDRestrictionAll+" Genere = 'Action' and "; break;
		  case 2: genrequery = VideoIDRestrictionAll+" Genere = 'Adventure' and "; break;
		  case 3: genrequery = VideoIDRestrictionAll+" Genere = 'Animation' and "; break;
		  case 4: genrequery = VideoIDRestrictionAll+" Genere = 'Biography' and "; break;
		  case 5: genrequery = VideoIDRestrictionAll+" Genere = 'Comedy' and "; break;
		  case 6: genrequery = VideoIDRestrictionAll+" Genere = 'Crime' and "; break;
		  case 7: genrequery = VideoIDRestrictionAll+" Genere = 'Drama' and "; break;
		  case 8: genrequery = VideoIDRestrictionAll+" Genere = 'Family' and "; break;
		  case 9: genrequery = VideoIDRestrictionAll+" Genere = 'Fantasy' and "; break;
		  case 10: genrequery = VideoIDRestrictionAll+" Genere = 'History' and "; break;
		  case 11: genrequery = VideoIDRestrictionAll+" Genere = 'Horror' and "; break;
		  case 12: genrequery = VideoIDRestrictionAll+" Genere = 'Mystery' and "; break;		  
		  case 13: genrequery = VideoIDRestrictionAll+" Genere = 'Romance' and "; break;
		  case 14: genrequery = VideoIDRestrictionAll+" Genere = 'Sci-Fi' and "; break;
		  case 15: genrequery = VideoIDRestrictionAll+" Genere = 'Thriller' and "; break;
		  default: genrequery = " ";
		}

		// Year positions map to a single year, a decade range or an upper bound. Position 0 and
		// unknown positions use the same upper bound.
		switch (yearNum) {
		  case 0: yearquery = " Year < '0000000000002019' and "; break;							 							  
		  case 1: yearquery = " Year = '0000000000002015' and "; break;
		  case 2: yearquery = " Year = '0000000000002014' and "; break;							  
		  case 3: yearquery = " Year = '0000000000002013' and "; break;
		  case 4: yearquery = " Year = '0000000000002012' and "; break;							  
		  case 5: yearquery = " Year = '0000000000002011' and "; break;
		  case 6: yearquery = " Year = '0000000000002010' and "; break;							  
		  case 7: yearquery = " Year <= '0000000000002009' and Year >= '0000000000002000' and "; break;
		  case 8: yearquery = " Year <= '0000000000001999' and Year >= '0000000000001990' and "; break;							  
		  case 9: yearquery = " Year <= '0000000000001989' and "; break;
		  default: yearquery = " Year < '0000000000002019' and ";
		}

		// Each sort option supplies its own filter and order-by clause. Position 0 matches the
		// featured query used in onCreateView.
		switch (sortNum) {
		  	case 0: sortquery = " ReleaseDate like '0000%' and Tag='Featured' "+" order by ReleaseDate desc "; break;
		  case 1: sortquery = " Score >= '0' order by Score desc "; break;
		  case 2: sortquery = " ReleaseDate like '0000%' order by ReleaseDate desc "; break;
		  case 3: sortquery = " TomatoFresh >= '0' order by TomatoFresh desc "; break;
		  default: sortquery = " Score >= '0' order by Score desc ";
		}
		
		// Storing the new positions makes the spinner listeners ignore re-selection of them. It
		// also lets a recreated fragment restore the same filter.
		Config.genreNum = genreNum;
		Config.yearNum = yearNum;
		Config.sortNum = sortNum;

		
		// The parts are joined in order: language, genre, year, sort, then a 40-row limit. For
		// example, genre 5, year 2 and sort 1 give a Comedy match, Year = '0000000000002014' and
		// Score >= '0' order by Score desc.
		if (!SubTitleOn)	
			AmazonDB.moviequery = " select * from VideoItems where "
				+ " VideoYoutubeType like '%"+ Config.curLanguage + "%' and "
				+ genrequery + yearquery + sortquery + " limit 40 ";
		else 
			AmazonDB.moviequery = " select * from VideoItems where "
				+ " VideoYoutubeType not like '%"+ Config.curLanguage + "%' and "
				+ genrequery + yearquery + sortquery + " limit 40 ";
				
		// A fetch still running for the old query is cancelled. The token, the counters and the
		// list are reset together before the new fetch. VidLength is zeroed before the clear so
		// getCount never exceeds the list.
		if (allScoresDownloader != null)
			allScoresDownloader.cancel(false);
		AmazonDB.movietoken = null;
		VidLength = 0;
		curPosition = 0;
		// The grid is scrolled to the top and refreshed while empty, and the footer switches to
		// its loading text before the new task starts.
		gv.setSelection(0);
		Config.datamodel.clear();
		adap.notifyDataSetChanged();
		footer.setVisibility(View.VISIBLE);
		loadingbar.setVisibility(View.VISIBLE);
		loadingmsg.setText("Loading, please wait...");
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();

	}

	

}
