/*
 * Shows a scrolling grid of TV entries kept in the shared Config.datamodel list, which
 * ScoreDownloaderTask fills from AmazonDB up to 40 rows per query on a background thread.
 * onCreateView wires the adapter and the click, touch and scroll listeners, restores the three
 * filter spinners from Config, and starts the first fetch only when the list is empty. Lifting a
 * finger near the end of the grid queues the next page, and a spinner change makes reloadvideolist
 * rebuild AmazonDB.moviequery, clear the list and fetch again. The grid's row count is VidLength,
 * which follows the list size only on the UI thread, and EndofList follows whether
 * AmazonDB.movietoken is null after a fetch.
 */
package com.jeremyfeinstein.slidingmenu.example.knowledge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.DataCell;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeries;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

/**
 * Paging flags live in this fragment, but the rows and the query stay in Config and AmazonDB, so a
 * recreated view can reuse rows already fetched.
 */
public class TVDramaNewGRidFragmentKDrama extends Fragment {
	
	  private int mPos =0;	
	  /**
	   * Last visible grid position, read on each finger-up and reset to 0 by a reload.
	   */
	  private int curPosition = 0;	
	  /**
	   * Count the adapter reports. It is set from Config.datamodel.size() only on the UI thread
	   * (here in onCreateView and in onProgressUpdate) or to 0 on a reload, so the grid never
	   * shows rows the background thread appended before it was told.
	   */
	  private int VidLength = 0;	
	  private ImageLoader imageLoader = ImageLoader.getInstance();
	  private MyMovieItemAdapter adap;	
	  private int mImgRes;
		/**
		 * True once a fetch leaves AmazonDB.movietoken null. It blocks further touch loads and
		 * makes the footer show the end message.
		 */
		private boolean EndofList = false;
		/**
		 * Set by doInBackground for the length of a fetch; a second task that finds it true
		 * returns without fetching.
		 */
		private boolean threadwating = false;
		/**
		 * Most recent task. The touch handler starts another only when this is null or FINISHED,
		 * and reloadvideolist cancels it.
		 */
		ScoreDownloaderTask allScoresDownloader;
		/**
		 * Poster display settings used by getView: stub and error drawables, memory and disk
		 * caching, and RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
		 */
		DisplayImageOptions options;
		
		GridView gv;
		private GoogleAnalyticsTracker tracker;
		private boolean SubTitleOn = false;
		Spinner mySpinnerYear;
		Spinner mySpinnerGenere;
		Spinner mySpinnerSort;
    	/**
    	 * Footer views are shared by the scroll listener, reloadvideolist and onProgressUpdate.
    	 */
    	LinearLayout footer;
  	    ProgressBar loadingbar;
  	    TextView loadingmsg;
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // The view is not attached here because the fragment manager attaches the returned root
		 // itself.
		 View rootView = inflater.inflate(R.layout.content_grid, container, false);    	    
    	    

	    	footer = (LinearLayout)rootView.findViewById(R.id.footer);
		    loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		    loadingmsg = (TextView) rootView.findViewById(R.id.message);	
		    
		  	// The list and the empty id passed here are not kept by the constructor; the adapter
		  	// reads Config.datamodel directly and takes its size from VidLength.
		  	adap = new MyMovieItemAdapter(getActivity(),Config.datamodel,"");
			gv = (GridView)rootView.findViewById(R.id.griditem);
			gv.setBackgroundResource(android.R.color.black);

			gv.setAdapter(adap);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		        	// Every field is read at click time from the current row; the position is a
		        	// valid index because getCount returns VidLength, which never exceeds the list
		        	// size.
		        	final int videotypeid = Config.datamodel.get(position).VideoID;
		        	final String vtitle = Config.datamodel.get(position).likednum;
		        	final String videoid = Config.datamodel.get(position).videoinfo1;
		        	final String imdburl = Config.datamodel.get(position).videoinfo2;
		        	final String googledoc = Config.datamodel.get(position).commentnum;
		        	final String related = Config.datamodel.get(position).related;
		        	final String md5 = Config.datamodel.get(position).imginfo;
		        	final String mvstar = Config.datamodel.get(position).videoinfo2;
		        	final String mvplot = Config.datamodel.get(position).related;
		        	final long vtime =  Config.datamodel.get(position).video1;
		        	// video1 is read as epoch milliseconds and shown in the device's locale
		        	// format.
		        	Date addDay = new Date(vtime);
		    		String timestring = addDay.toLocaleString();
		        	// For example, genre "Drama" and resolution 720 give "Drama / 720p / "
		        	// followed by the formatted date.
		        	final String videoinf = Config.datamodel.get(position).genre + " / " +
		        			Config.datamodel.get(position).resolution + "p / " + timestring;

		    		// The episode index is reset before any entry opens, so the next screen starts
		    		// from 0.
		    		Config.EpisodeNum = 0;
		    		// Type 6200000 opens a web page for the video id in the browser; every other
		    		// type opens TVSeries with the row's fields as extras.
		    		if(videotypeid == 6200000) {

			    		String faqurl = "http://m.tvsite.example/watch.php?v=" + videoid;
	    				Intent browserintent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqurl));
	    		        startActivity(browserintent); 
		        	} else {
		        		Intent intent = new Intent();
		    			intent.setClass(getActivity(), TVSeries.class);
	    		        intent.putExtra("VideoType", videotypeid);
	    		        intent.putExtra("VideoID", videoid);
	    		        intent.putExtra("VideoTitle", vtitle);
	    		        intent.putExtra("IMDB",imdburl);
	    		        intent.putExtra("VideoInfo", videoinf);
	    		        intent.putExtra("GoogleDoc", googledoc);
	    		        intent.putExtra("Related", related);
	    		        intent.putExtra("MD5", md5);
	    		        intent.putExtra("Star", mvstar);
	    		        intent.putExtra("Plot", mvplot);
	    		        startActivity(intent);
		        	}
		        }
			});
	    	gv.setOnScrollListener(footerViewListener);
        // Returning false below leaves the event to the grid, so scrolling and item clicks still
        // work.
        gv.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {

                 // load the next page when the user lifts the finger near the end of the list
                 if(event.getAction() == MotionEvent.ACTION_UP) {
                        curPosition = gv.getLastVisiblePosition();
                        // A page loads only when the last visible cell is within 20 of the loaded
                        // count, the end has not been reached, and no fetch is queued or running.
                        // For example, with 40 loaded, a last visible position of 21 gives 41 > 40
                        // and triggers a load.
                        if (curPosition + 20 > VidLength && !EndofList && !threadwating && (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)) {
		     				   // A new task is created each time because an AsyncTask instance can
		     				   // be executed only once.
		     				   allScoresDownloader = new ScoreDownloaderTask();
				        		allScoresDownloader.execute();
							}
                 }
                 return false;
             }
         });

  		    // An empty list is fetched with the default query below, so the stored filter becomes
  		    // the default one too; a filter the spinners get back with their saved view state then
  		    // differs from it and reloads the list.
  		    if(Config.datamodel.size() == 0)
  		    	Config.genreNum = Config.yearNum = Config.sortNum = 0;
  		    // The three init flags in Config are false while the spinners are given their saved
  		    // positions and set back to true once all three are restored.
  		    Config.initGenre = false;

	    	Config.initYear = false;
	    	Config.initSort = false;
		    mySpinnerYear = (Spinner) rootView.findViewById(R.id.year);
		    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.tv_year_array, android.R.layout.simple_spinner_item);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		    mySpinnerYear.setAdapter(adapter);
		    // The selection is set before the listener is attached. The first callback then
		    // reports Config.yearNum itself, which the listener ignores.
		    mySpinnerYear.setSelection(Config.yearNum);
		    

		    
		    mySpinnerGenere = (Spinner) rootView.findViewById(R.id.genre);
		    ArrayAdapter<CharSequence> adapterGenere = ArrayAdapter.createFromResource(getActivity(), R.array.tv_genre_array, android.R.layout.simple_spinner_item);
		    adapterGenere.setDropDownViewResource(android.R.layout.simple_spinner_item);
		    mySpinnerGenere.setAdapter(adapterGenere); 		    
		    mySpinnerGenere.setSelection(Config.genreNum);
		    
		    mySpinnerSort = (Spinner) rootView.findViewById(R.id.sort);
		    ArrayAdapter<CharSequence> adapterSort = ArrayAdapter.createFromResource(getActivity(), R.array.tv_sort_array, android.R.layout.simple_spinner_item);
		    adapterSort.setDropDownViewResource(android.R.layout.simple_spinner_item);
		    mySpinnerSort.setAdapter(adapterSort);
		    mySpinnerSort.setSelection(Config.sortNum);
		    
		    
	    	Config.initGenre = true;

	    	Config.initYear = true;
	    	Config.initSort = true;
		    
		    mySpinnerGenere.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int pos, long id) {
				 // Only a position different from the stored one reloads. For example, a restored
				 // genre 3 reports 3 and does nothing, while picking 5 reloads, and
				 // reloadvideolist then stores 5 in Config.genreNum.
				 if (pos != Config.genreNum)
					 reloadvideolist();		
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		    
		    mySpinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	
				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int pos, long id) {
				 if (pos != Config.yearNum)
					 reloadvideolist();		
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		    
		    mySpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent,
						View view, int pos, long id) {
				 if (pos != Config.sortNum)
					 reloadvideolist();		
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

	    
 	   // The first page is limited to this VideoID value and the current language, sorted by
 	   // Score, 40 rows.
 	   final String VideoIDRestrictionAll 
	        = " ( VideoID = '0000000006600000') and ";
		    
		 
		     // Rows kept from before keep the query and token they were paged with.
		     if(Config.datamodel.size() == 0) {
		     	// The query is stored in AmazonDB and not passed to the task; the fetch in
		     	// doInBackground gets only the list.
		     	AmazonDB.moviequery =
		         " select * from VideoItems where " + VideoIDRestrictionAll +
		         " VideoYoutubeType like '%" + Config.curLanguage +"%' and " +
		         " Score >= '0' order by Score desc limit 40" ;
		         // A null token makes the next fetch start at the first page.
		         AmazonDB.movietoken = null;
		     }
		    this.options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.black)
			.showImageOnFail(R.drawable.onerror)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
    
		    // An empty list gets its first page now; otherwise the rows kept in Config are shown
		    // again with their count and end state.
		    if(Config.datamodel.size() == 0) {

			    	threadwating = false;
	        		VidLength = 0;
		        	curPosition = 0;

		    	  allScoresDownloader = new ScoreDownloaderTask();
		    	  allScoresDownloader.execute();
		    } else {
			    VidLength = Config.datamodel.size();
			    // A null token after an earlier fetch means no more pages, so the end footer shows
			    // without another fetch.
			    EndofList = AmazonDB.movietoken == null;
		    }

	// Analytics errors are swallowed so they can never stop the view from being returned.
	try {
	    // Create the tracker and set the account
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0", getActivity());                                                                  
		tracker.trackPageView("/MovieTube/400/" + Config.CountryCode);                                                               
		tracker.dispatch();
	} catch (Exception e) {		
	}

		    return rootView;
	 }
	
	 @Override
	 public void onSaveInstanceState(Bundle outState) {
	  // The base state is saved first, then the fragment's own position key is added.
	  super.onSaveInstanceState(outState);
	  outState.putInt("mPos", mPos);
	 }
	 
	 
	 private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// A callback with every value 0 comes from a grid with nothing to show yet; it
				// leaves the footer as it is.
				if ((firstVisibleItem == 0) && (visibleItemCount == 0)
						&& (totalItemCount == 0))
					return;

				// The last row is visible when first plus visible equals total. For example, first
				// 30 plus 10 visible with 40 in total shows the footer.
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				
					// At the end the footer shows the end text with no progress bar; otherwise it
					// shows whatever loading state it already has.
					if (EndofList) {
						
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

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

		};
	   /**
	    * Maps the three spinner positions to SQL fragments, joins them into AmazonDB.moviequery,
	    * stores the positions in Config, cancels any running task, clears the rows and starts a
	    * fresh fetch.
	    */
	   private void reloadvideolist() {

			   SubTitleOn = false;
	    	int yearNum = mySpinnerYear.getSelectedItemPosition();
	    	int genreNum = mySpinnerGenere.getSelectedItemPosition();
	    	int sortNum = mySpinnerSort.getSelectedItemPosition();
	    	
	   	  String VideoIDRestrictionAll = 
	   			  " ( VideoID = '0000000006600000' )  and ";
	       
	    String genrequery =  "";
		  
	   // Each genre position from 1 to 15 adds one Genere test after the VideoID restriction, and
	   // 0 keeps only the restriction. Any other position falls to default, whose single space
	   // leaves out both the restriction and the genre test.
	   switch (genreNum) {
	      case 0:
	    	  genrequery = VideoIDRestrictionAll;
	    		  break;
	  	  case 1:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Action' and ";
	    		  break;
	  	  case 2:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Adventure' and ";
	    		  break;
	  	  case 3:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Animation' and ";
	    		  break;
	  	  case 4:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Biography' and ";
	    		  break;
	  	  case 5:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Comedy' and ";
	    		  break;
	  	  case 6:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Crime' and ";
	    		  break;
	  	  case 7:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Drama' and ";
	    		  break;
	  	  case 8:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Family' and ";
	    		  break;
	  	  case 9:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Fantasy' and ";
	    		  break;
	  	  case 10:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'History' and ";
	    		  break;
	  	  case 11:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Horror' and ";
	    		  break;
	  	  case 12:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Mystery' and ";
	    		  break;
	  	  case 13:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Romance' and ";
	    		  break;
	  	  case 14:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Sci-Fi' and ";
	    		  break;
	  	  case 15:
	    	  genrequery = VideoIDRestrictionAll + " Genere = 'Thriller' and ";
	    		  break;
	  	  default:
	  	    genrequery = " ";
	    		  break;
	    		}	      
	     String yearquery =  "";
		    // Years are zero-padded 16-character strings, so text comparison orders them like
		    // numbers. Positions 0 and default take everything before 2015, 1 to 5 take single
		    // years from 2014 down to 2010, 6 takes 2000 to 2009, 7 takes 1990 to 1999 and 8 takes
		    // up to 1989.
		    switch (yearNum) {
		      case 0:
		    	  yearquery = " Year < '0000000000002015' and ";
		    		  break;
		  	  case 1:
		    	  yearquery = " Year = '0000000000002014' and ";
		    		  break;
		  	  case 2:
		    	  yearquery = " Year = '0000000000002013' and ";
		    		  break;
		  	  case 3:
		    	  yearquery = " Year = '0000000000002012' and ";
		    		  break;
		  	  case 4:
		    	  yearquery = " Year = '0000000000002011' and ";
		    		  break;
		  	  case 5:
		    	  yearquery = " Year = '0000000000002010' and ";
		    		  break;
		  	  case 6:
		    	  yearquery = " Year <= '0000000000002009' and Year >= '0000000000002000' and ";
		    		  break;
		  	  case 7:
		    	  yearquery = " Year <= '0000000000001999' and Year >= '0000000000001990' and ";
		    		  break;
		  	  case 8:
		    	  yearquery = " Year <= '0000000000001989' and ";
		    		  break;
		  	  default:
		    	  yearquery = " Year < '0000000000002015' and ";
		    		  break;
		    		}
		String sortquery =  "";
		    // Positions 1 and 2 sort by ReleaseDate and TomatoFresh, and 0 and default sort by
		    // Score, each descending. The ">= '0'" test closes the where clause before order by.
		    switch (sortNum) {
		      case 0:
		    	  sortquery = " Score >= '0' order by Score desc ";
		    		  break;
		  	  case 1:
		    	  sortquery = " ReleaseDate >= '0' order by ReleaseDate desc ";
		    		  break;
		  	  case 2:
		    	  sortquery = " TomatoFresh >= '0' order by TomatoFresh desc ";
		    		  break;
		  	  default:
		    	  sortquery = " Score >= '0' order by Score desc ";
		    		  break;
		    		}
		    
			     // Stored positions are what the spinner listeners compare against and what
			     // onCreateView restores next time.
			     Config.genreNum = genreNum;
			     Config.yearNum = yearNum;
			     Config.sortNum = sortNum;


			    if(!SubTitleOn) {
			       // For example, genre 7, year 1 and sort 0 give: select * from VideoItems where
			       // VideoYoutubeType like '%lang%' and (VideoID restriction) and Genere = 'Drama'
			       // and Year = '0000000000002014' and Score >= '0' order by Score desc limit 40.
			       AmazonDB.moviequery =
			         " select * from VideoItems where " +
			         " VideoYoutubeType like '%" + Config.curLanguage +"%' and " +
			         genrequery + yearquery + sortquery + " limit 40 " ;
			       } else {
				       // by subtitle
			    	   AmazonDB.moviequery =
 			         " select * from VideoItems where " +
 			         " VideoYoutubeType not like '%" + Config.curLanguage +"%' and " +
 			         genrequery + yearquery + sortquery + " limit 40 " ;
				   }

		     // A fetch still running for the old query is cancelled.
		     if(allScoresDownloader != null)
		    	 allScoresDownloader.cancel(false);
		     // The new query must page from its start, not from the old query's token.
		     AmazonDB.movietoken = null;

		     // The count drops to 0 before the list is cleared, so the adapter never reports rows
		     // that are gone.
		     VidLength = 0;
		     curPosition = 0;
		     // Jumps back to the top so the new results start in view.
		     gv.setSelection(0);
		     Config.datamodel.clear();
		     adap.notifyDataSetChanged();

					// The loading bar shows until onProgressUpdate syncs the new rows.
					footer.setVisibility(View.VISIBLE);
					loadingbar.setVisibility(View.VISIBLE);
					loadingmsg.setText("Loading, please wait...");
		     
		     allScoresDownloader = new ScoreDownloaderTask();
		      allScoresDownloader.execute();
	   
	    }
	 
	 private class MyMovieItemAdapter extends ArrayAdapter {
			private LayoutInflater mInflater;
			private Context context;	
	    	public MyMovieItemAdapter(Context context, ArrayList<DataCell> datalist, String LoaderID) {
	    		// The resource id passed here is not used for cells, because getView inflates its
	    		// own layout.
	    		super(context, 99);
	    		mInflater = LayoutInflater.from(context);
	    		this.context = context;
	    	}
	    	
	        @Override
	        public int getCount() {
	            // The count comes from VidLength, not the list size, so rows appended on the
	            // background thread appear only after onProgressUpdate syncs it.
	            return VidLength;
	        }

	        @Override
	        public Object getItem(int position) {
	            // Cell data is read from Config.datamodel by position, so nothing is returned
	            // here.
	            return null;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            final ViewHolder holder;

	                // A new cell inflates its layout and caches its child views in a ViewHolder
	                // tag; a recycled cell reuses that holder.
	                if (convertView == null) {
	                    convertView = mInflater.inflate(R.layout.grid_item_tvshow, null);
	                    holder = new ViewHolder();
	                    holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
				    	holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				    	holder.gridicon = (ImageView) convertView.findViewById(R.id.grid_icon);
				    	holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
				    	holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
				    	holder.mvplot = (TextView) convertView.findViewById(R.id.mvplot);
				    	holder.mvstar = (TextView) convertView.findViewById(R.id.mvstar);
				    	holder.time = (TextView) convertView.findViewById(R.id.mvtime);
				    	holder.score = (TextView) convertView.findViewById(R.id.mvscore);	
	                    convertView.setTag(holder);
	                } else {
	                    holder = (ViewHolder) convertView.getTag();
	                }
					// If the list is shorter than the position, for example just after a clear,
					// the cell's views are left untouched.
					if(Config.datamodel.size() > position)	{	               
						int position1 = Config.datamodel.get(position).position;
						String imgurl = 
				        		"http://images.media.example/" + Config.datamodel.get(position).imginfo + ".jpg";
		
					    // A black background shows behind the poster while it loads.
					    holder.img.setBackgroundColor(Color.BLACK);
					    imageLoader.displayImage(imgurl, holder.img, options);

				    	String vtitle = Config.datamodel.get(position).likednum;
				    	holder.title.setText(vtitle);

				    	String vgenre = Config.datamodel.get(position).genre;
				    	String imdbrate = "";
				    	// The rating is stored times ten. For example, 73 gives "7.3/10", and 0
				    	// leaves the score text empty.
				    	int fresh = Config.datamodel.get(position).img;
				
				    	if(fresh == 0) 
				    		holder.time.setText("-/-");
				    	else { 
				    		String high = "" + fresh/10;
				    		String low =  "" + fresh%10;
				
				    		imdbrate = high + "." +low + "/10";
				    	}
				
				    	holder.genre.setText(vgenre);
				    	holder.score.setText(imdbrate);				    
				    	holder.mvstar.setText(Config.datamodel.get(position).videoinfo2);
				    	holder.mvplot.setText(Config.datamodel.get(position).related);
	
				    	long vtime =  Config.datamodel.get(position).video1;
				    	long timenow = (new Date()).getTime();
				    	// Age in seconds; a future time clamps to 0. Anything above 3600*12*1024 =
				    	// 44,236,800 s becomes 90 days = 7,776,000 s, which still has days != 0
				    	// and so shows a date.
				    	long deltatime = (timenow - vtime)/1000;
				    	if(deltatime < 0)
				    		deltatime = 0;
				    	else if(deltatime > 3600*12*1024)
				    		deltatime = 3600*24*90;
				
				    	long days = 0;
				    	long hours = 0;
				    	long mins = 0;
				    	long mhours = 0;
				    	long mmins = 0;
				    	long msecs = 0;
				    	// For example, 5000 s gives days 0, hours 1, mhours 1, mins 83, mmins 23
				    	// and msecs 20, which prints "1 Hrs  ago".
				    	days = deltatime/(3600*24);
				    	hours = deltatime/3600;
				    	mhours = hours%24;
				    	mins = deltatime/60;
				    	mmins = mins%60;
				    	msecs = deltatime%60; 
				
				    	String timeinfo;
				    	// A day or more shows the full date; otherwise the largest nonzero unit is
				    	// shown.
				    	if(days!= 0) {
				    		Date addDay = new Date(vtime);
				    		timeinfo = addDay.toLocaleString();
				    	} else {
				    		if(hours!= 0)
				    			timeinfo = mhours + " Hrs " + " ago";
				    		else {
				    			if(mins!= 0)
				    				timeinfo = mmins + " Mins " + " ago";
				    			else
				    				timeinfo = msecs + " Secs ago";
				    		}
				    	}
				    	holder.time.setText(timeinfo);
				
				    	// Types 8100000, 8000000 and 8400000 each get their own icon; any other
				    	// type gets the television icon.
				    	int videotypeid = Config.datamodel.get(position).VideoID;
				    	if(videotypeid == 8100000){
				    		holder.gridicon.setImageResource(R.drawable.iconbrowser96);
				    	} else if	(videotypeid == 8000000) {
				    		holder.gridicon.setImageResource(R.drawable.iconyoutube96);
				    	} else if	(videotypeid == 8400000) {
				    		holder.gridicon.setImageResource(R.drawable.player96);
				    	}else  { 
				    		holder.gridicon.setImageResource(R.drawable.icontelevision96);
				    	}
				    	// For example, resolution 1080 shows as "1080p".
				    	holder.hd.setText(Config.datamodel.get(position).resolution + "p");

					}
	                return convertView;
	        }
		    class ViewHolder {
		    	TextView genre;
		    	ImageView img;
		    	ImageView gridicon;
		        TextView hd;
		    	TextView title;
		    	TextView mvstar;
		    	TextView mvplot;
		    	TextView score;
		    	TextView time;

		    }		
	    }
	    
		/**
		 * Fetches one page into Config.datamodel on a background thread, then publishes progress
		 * so the count is synced on the UI thread. The pre-, post- and cancel hooks are empty, so
		 * every UI change happens in onProgressUpdate.
		 */
		private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean>{
			
			private static final String DEBUG_TAG = "ScoreDownloaderTask";
			TableLayout table;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onProgressUpdate(String... values) {
		        // The count is synced before the adapter is told, so the grid reads the new size.
		        VidLength = Config.datamodel.size();
				adap.notifyDataSetChanged();		
		    	
				// An empty result shows a toast and the end footer. The activity check covers a
				// fragment that detached while the fetch ran.
				if (VidLength == 0 && getActivity() != null)	{
					Toast.makeText(getActivity(), "No Video Found!",
							Toast.LENGTH_LONG).show();

							footer.setVisibility(View.VISIBLE);
							loadingbar.setVisibility(View.GONE);
							loadingmsg.setText("____________End____________");
						
				}
			}

			@Override
		    protected void onPostExecute(Boolean result) {
		    }
			@Override
			protected void onCancelled() {
			}
			@Override
			protected Boolean doInBackground(Object... params) {
				boolean result = false;
				// Only one task fetches at a time; a second one that enters while the flag is set
				// skips straight to returning.
				if(!threadwating){
					threadwating = true;
					// Any exception from init or the fetch is swallowed; EndofList then keeps its
					// earlier value, and progress is still published so the grid syncs with the
					// rows present.
					try {
						 // The database client is set up on first use, off the UI thread.
						 if(!AmazonDB.checkInit())
							  AmazonDB.init();
		
						 // The shared list is handed to the fetch, and the token read right after
						 // decides whether more pages remain.
						 AmazonDB.getMovieItemsV2(Config.datamodel);
		
						 if(AmazonDB.movietoken == null)
							 EndofList = true;
						 else 
							 EndofList =false; 
					} catch(Exception e) {
						
					}
					// A fetch cancelled by a filter change keeps neither its rows nor its token, so
					// the next task starts the new query from its first page.
					if(isCancelled()) {
						Config.datamodel.clear();
						AmazonDB.movietoken = null;
					}

					publishProgress();
					// The flag is cleared before onProgressUpdate has run; the touch handler also
					// waits for this task to finish, so the count is synced before the next fetch.
					threadwating =false;
				}
				// The result stays false in every case, and onPostExecute ignores it.
				return result;
			}
		}
}
