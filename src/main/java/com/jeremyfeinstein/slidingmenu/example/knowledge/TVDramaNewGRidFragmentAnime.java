/*
 * Shows a paged grid of video rows kept in the shared list Config.datamodel, filtered by three
 * spinners. Loading runs in ScoreDownloaderTask, which fills the list from AmazonDB using the
 * static AmazonDB.moviequery and the paging cursor AmazonDB.movietoken. onCreateView and
 * reloadvideolist set those two fields before starting a task, so the query must be in place
 * before execute. Releasing a touch near the end of the loaded rows starts the next page, and the
 * scroll listener shows a loading or end footer. Tapping a cell opens AnimeSeries with the row's
 * fields as intent extras.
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
import com.jeremyfeinstein.slidingmenu.example.videopage.AnimeSeries;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class TVDramaNewGRidFragmentAnime extends Fragment  {

	private int mPos = 0;
	/**
	 * Last visible grid position at the most recent touch release, compared with VidLength to
	 * decide when to prefetch.
	 */
	private int curPosition = 0;
	/**
	 * Row count the adapter reports. It is copied from Config.datamodel.size() only on the UI
	 * thread, so rows added by the background fetch stay hidden until onProgressUpdate runs.
	 */
	private int VidLength = 0;
	
	ProgressBar loadingbar;
	TextView loadingmsg;
	Spinner mySpinnerYear;  
	Spinner mySpinnerGenere; 
	Spinner mySpinnerSort; 
	GridView gv;
	LinearLayout footer;
	ScoreDownloaderTask allScoresDownloader;
	
	private MyMovieItemAdapter adap;
	
	private GoogleAnalyticsTracker tracker; 
	private int mImgRes;
	private ImageLoader  imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    
	/**
	 * True once a fetch ends with movietoken null, meaning no further page exists.
	 */
	private boolean EndofList = false;
	/**
	 * Set by a task for the length of its fetch. It blocks the touch trigger, and a second task
	 * that sees it set returns without fetching.
	 */
	private boolean threadwating = false;
	
	private boolean SubTitleOn = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.content_grid, container, false);

		footer = (LinearLayout) rootView.findViewById(R.id.footer);
		loadingbar=(ProgressBar)  rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView)  rootView.findViewById(R.id.message);

    	// The list argument is not kept; the adapter reads Config.datamodel directly.
    	adap = new MyMovieItemAdapter(getActivity(),Config.datamodel,""); 
		gv = (GridView)rootView.findViewById(R.id.griditem);
		gv.setBackgroundResource(android.R.color.black);
		gv.setAdapter(adap);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, final View view,
		            int position, long id) {
		        	
		        	// The extras come from the tapped row, indexed by grid position straight into
		        	// Config.datamodel.
		        	int videotypeid = Config.datamodel.get(position).VideoID; 
		        	String vtitle = Config.datamodel.get(position).likednum;
		        	String videoid = Config.datamodel.get(position).videoinfo1;
		        	String imdburl = Config.datamodel.get(position).videoinfo2;
		        	String googledoc = Config.datamodel.get(position).commentnum;
		        	String related = Config.datamodel.get(position).related;
		        	String md5 = Config.datamodel.get(position).imginfo;		        	
		        	String mvstar = Config.datamodel.get(position).videoinfo2;
		        	String mvplot = Config.datamodel.get(position).related;

	        		// video1 holds epoch milliseconds. The info line reads like "genre / 720p /
	        		// <local date>".
	        		long vtime = Config.datamodel.get(position).video1; 
	        		Date addDay = new Date(vtime);
					String timestring = addDay.toLocaleString();	
						
		        	String videoinf = "" +
							Config.datamodel.get(position).genre + " / " +
							Config.datamodel.get(position).resolution + "p / " + 
							timestring; 
		    		
		    		// The episode index is reset before the series screen opens.
		    		Config.EpisodeNum = 0;
	            	Intent intent = new Intent();
		      		
		      		intent.setClass(getActivity(), AnimeSeries.class);
		      		intent.putExtra("VideoType",videotypeid);
		      		intent.putExtra("VideoID",videoid);
		      		intent.putExtra("VideoTitle",vtitle);
					intent.putExtra("IMDB",imdburl);
					intent.putExtra("VideoInfo",videoinf);
					intent.putExtra("GoogleDoc",googledoc);
					intent.putExtra("Related",related);
					intent.putExtra("MD5",md5);
					intent.putExtra("Star",mvstar);
					intent.putExtra("Plot",mvplot);
					
					
					startActivity(intent);
		        }
		    });
		
		// This listener only toggles the footer; page loads are triggered from the touch listener
		// below.
		gv.setOnScrollListener(footerViewListener);
		
		  gv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) { 

	            // On release, load the next page when close to the end of the list
	            if (event.getAction() == MotionEvent.ACTION_UP) {
			       	curPosition = gv.getLastVisiblePosition();
					// Prefetches when the last visible row is within 20 of the loaded count. For
					// example, with 40 loaded and row 25 visible, 45 > 40, so the next page is
					// requested. threadwating and an unfinished earlier task skip this while a load
					// is queued or running, and EndofList stops it after the last page.
					if ((curPosition+20)>VidLength && !EndofList && !threadwating && (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)) {
						allScoresDownloader = new ScoreDownloaderTask();
						allScoresDownloader.execute();
					}
			     }
					
			    // Returning false leaves the event to the grid, so scrolling and item clicks still
			    // work.
			    return false;
			  }});
		  
		  
	    // An empty list is fetched with the default query below, so the stored filter becomes the
	    // default one too; a filter the spinners get back with their saved view state then differs
	    // from it and reloads the list.
	    if (Config.datamodel.size()==0)
	    	Config.genreNum = Config.yearNum = Config.sortNum = 0;
	    // The init flags stay false while the spinners receive their stored selections, and are
	    // set true once all three are restored.
	    Config.initGenre = false;
	    Config.initYear = false;
	    Config.initSort = false;
	    
	    mySpinnerYear=(Spinner)rootView.findViewById(R.id.year);
	    @SuppressWarnings({"unchecked", "rawtypes"})
		ArrayAdapter aa_Year = ArrayAdapter.createFromResource(getActivity(),R.array.anime_age_array,android.R.layout.simple_spinner_item);
	    aa_Year.setDropDownViewResource(android.R.layout.simple_spinner_item);
	    mySpinnerYear.setAdapter(aa_Year);
	    // Restoring the stored index means the layout-time selection callback reports the same
	    // value and does not trigger a reload.
	    mySpinnerYear.setSelection(Config.yearNum);

	    mySpinnerGenere=(Spinner)rootView.findViewById(R.id.genre);
	    @SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter aa_Genre = ArrayAdapter.createFromResource(getActivity(),R.array.anime_genre_array,android.R.layout.simple_spinner_item);
	    aa_Genre.setDropDownViewResource(android.R.layout.simple_spinner_item);
	    mySpinnerGenere.setAdapter(aa_Genre);	    
	    mySpinnerGenere.setSelection(Config.genreNum);
	    
	    mySpinnerSort=(Spinner)rootView.findViewById(R.id.sort);
	    @SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter aa_Sort = ArrayAdapter.createFromResource(getActivity(),R.array.anime_sort_array,android.R.layout.simple_spinner_item);
	    aa_Sort.setDropDownViewResource(android.R.layout.simple_spinner_item);
	    mySpinnerSort.setAdapter(aa_Sort);	    
	    mySpinnerSort.setSelection(Config.sortNum);
	    
	    Config.initGenre = true;
	    Config.initYear = true;
	    Config.initSort = true;
	    
	    mySpinnerGenere.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
	        	// A reload runs only when the choice differs from the stored index, which skips
	        	// the callback a Spinner makes for its restored selection.
	        	if (pos!=Config.genreNum)
	        		reloadvideolist();
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });	    
	    
	    mySpinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
	        	if (pos!=Config.yearNum)
	        		reloadvideolist();
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });	  
	    
	    mySpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
	        	if (pos!=Config.sortNum)
	        		reloadvideolist();
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });
	    
    	// This VideoID condition starts every query built here and is joined to the next condition
    	// with "and".
    	String VideoIDRestrictionAll = " ( VideoID = '0000000006800000')" ;
    	VideoIDRestrictionAll = VideoIDRestrictionAll + " and ";

    	// Initial query with no genre or type filter, best score first, 40 rows per page.
    	// movietoken is cleared so loading starts from the first page. Rows kept from before keep
    	// the query and token they were paged with.
    	if (Config.datamodel.size()==0) {
    		AmazonDB.moviequery = " select * from VideoItems where " + VideoIDRestrictionAll + " Score >= '0' order by Score desc limit 40" ;
    		AmazonDB.movietoken = null;
    	}

	  	// Shows a stub image while loading and an error image on failure, and caches in memory and
	  	// on disk. RGB_565 uses 2 bytes per pixel instead of 4.
	  	options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.black)
		.showImageOnFail(R.drawable.onerror)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();	  	
	  	
        // An empty list starts the first fetch from scratch. Otherwise the kept rows are reused,
        // and the end state follows from whether a paging token remains.
        if (Config.datamodel.size()==0)
        {
        		threadwating = false;
        		VidLength = 0;
        		curPosition = 0;

        		allScoresDownloader = new ScoreDownloaderTask();
        		allScoresDownloader.execute();
       		
        }
        else {
        	VidLength = Config.datamodel.size();
        	EndofList = AmazonDB.movietoken==null;
        }

		// Analytics failures are swallowed so the view is still returned.
		try {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start("UA-00000000-0",getActivity());
			tracker.trackPageView("/MovieTube/400/" + Config.CountryCode);
			tracker.dispatch();
	    
		} catch (Exception e) {		
		}
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only mPos is saved; filters and rows persist through the static Config and AmazonDB
		// fields instead.
		outState.putInt("mPos", mPos);

	}
	private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  int totalItemCount) {

	        // The all-zero call arrives while the grid has no rows, and is ignored so the footer
	        // is left as it is.
	        if(firstVisibleItem==0 && visibleItemCount==0 && totalItemCount==0) {
	          return;
	        }

	        // For example, with first 30, 10 visible and 40 total, 30+10 == 40, so the last row is
	        // on screen. The footer then shows the loading bar, or the end marker once EndofList
	        // is set.
	        if((firstVisibleItem + visibleItemCount) == totalItemCount) {
	            // last row(item) has become visible
	            if (EndofList)
	            {
	            	footer.setVisibility(View.VISIBLE);
	            	loadingbar.setVisibility(View.GONE);
	            	loadingmsg.setText("____________End____________");
	            }
	            else
	              footer.setVisibility(View.VISIBLE);
	         }
	        else {
                // Away from the end, the footer is hidden.
                footer.setVisibility(View.GONE);
	        }
	    }
	};
	
    /**
     * Fetches one page per execution and publishes a progress update so the UI thread can pick up
     * the new row count.
     */
    private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
        private static final String DEBUG_TAG = "ScoreDownloaderTask";
        TableLayout table;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Object... params) {
        	boolean result = false;

            // The check and set are not atomic. They stop a task that starts while another is
            // still mid-fetch.
            if (!threadwating) {
            threadwating=true;
            	
            try {

         		// The database client is initialised lazily on the first fetch.
         		if (!AmazonDB.checkInit())
        		{
        			AmazonDB.init();
        		}            	
            	
        		// Rows land in Config.datamodel on this background thread. The grid counts them
        		// only after onProgressUpdate copies the size into VidLength.
        		AmazonDB.getAnimeItemsV1(Config.datamodel);

                // A null token after the fetch means the last page was read.
                if (AmazonDB.movietoken==null)
                {
                	EndofList = true;
                }
                else 
                	EndofList = false;
            	} catch (Exception e) {
				}

                // A fetch cancelled by a filter change keeps neither its rows nor its token, so the
                // next task starts the new query from its first page.
                if (isCancelled()) {
                	// Clearing here still runs when the fetch threw an exception, because the
                	// catch block is empty.
                	Config.datamodel.clear();
                	AmazonDB.movietoken = null;
                }
                // Publish a status update to populate the results UI
                publishProgress();
                // publishProgress only posts the update, so the flag is released before or while
                // the UI refresh runs.
                threadwating=false;

            }

            return result;
        }

    // Refresh the grid in the UI thread
    @Override
    protected void onProgressUpdate(String... scores) {
    	// This is the only place after a fetch where the adapter's count catches up with the list.
    	VidLength = Config.datamodel.size(); 
        adap.notifyDataSetChanged();
        
       	// An empty result after a fetch shows a toast and the end marker. The getActivity check
       	// covers a fragment that was detached while the task ran.
       	if (VidLength==0 && getActivity() != null)
       	{
       		Toast.makeText(getActivity(),"No Video Found!",Toast.LENGTH_LONG).show();    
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
    } 
    
    
	/**
	 * Rebuilds AmazonDB.moviequery from the three spinner positions, discards the loaded rows and
	 * starts a new first-page fetch.
	 */
	private void reloadvideolist()
	{
		SubTitleOn = false;
        int yearNum = mySpinnerYear.getSelectedItemPosition();
        int genreNum = mySpinnerGenere.getSelectedItemPosition();
        int sortNum = mySpinnerSort.getSelectedItemPosition();
        String genrequery = " ";
        String yearquery = " ";
        String sortquery = " ";

    	String VideoIDRestrictionAll = " ( VideoID = '0000000006800000' ) ";
    	VideoIDRestrictionAll = VideoIDRestrictionAll + " and ";

        // Spinner positions map to genre LIKE clauses, so they follow the order of
        // anime_genre_array, with 0 meaning any genre. The default case yields a single space,
        // without the VideoID condition.
        switch (genreNum) {
        case 0:
      		genrequery = VideoIDRestrictionAll;
            break;
        case 1:
            genrequery = VideoIDRestrictionAll + " Genere like '%Action%' and ";
            break;
        case 2:
            genrequery = VideoIDRestrictionAll + " Genere like '%Adventure%' and ";
            break;
        case 3:
            genrequery = VideoIDRestrictionAll + " Genere like '%Comedy%' and ";
            break;
        case 4:
            genrequery = VideoIDRestrictionAll + " Genere like '%Drama%' and ";
            break;
        case 5:
            genrequery = VideoIDRestrictionAll + " Genere like '%Fantasy%' and ";
            break;
        case 6:
            genrequery = VideoIDRestrictionAll + " Genere like '%Horror%' and ";
            break;
        case 7:
            genrequery = VideoIDRestrictionAll + " Genere like '%Magic%' and ";
            break;
        case 8:
            genrequery = VideoIDRestrictionAll + " Genere like '%Mystery%' and ";
            break;
        case 9:
            genrequery = VideoIDRestrictionAll + " Genere like '%Psychological%' and ";
            break;
        case 10:
            genrequery = VideoIDRestrictionAll + " Genere like '%Romance%' and ";
            break;
        case 11:
            genrequery = VideoIDRestrictionAll + " Genere like '%Sci-Fi%' and ";
            break;
        case 12:
            genrequery = VideoIDRestrictionAll + " Genere like '%Supernatural%' and ";
            break;
        case 13:
            genrequery = VideoIDRestrictionAll + " Genere like '%Thriller%' and ";
            break;
        case 14:
            genrequery = VideoIDRestrictionAll + " Genere like '%Tournament%' and ";
            break;            
        default:
            genrequery = " ";
            break;

        }
        
         // The year spinner filters on VideoYoutubeType. Position 0 and the default accept any
         // non-empty type.
         switch (yearNum) {
        case 0:
     	   	yearquery = " VideoYoutubeType >'' and ";
            break;  
            
        case 1:
        	yearquery = " VideoYoutubeType like '%Cartoon%' and ";
        	break; 
        	 
        case 2:
          	yearquery = " VideoYoutubeType like '%Anime%' and ";    	   
            break;            
       case 3:
          	yearquery = " VideoYoutubeType like '%SubbedAnime%' and ";    	   
            break;  
       case 4:
          	yearquery = " VideoYoutubeType like '%Movie%' and ";    	   
           break;             
            
        default:
         	yearquery = " VideoYoutubeType >''  and ";
            break;
        }  

        // Position 0 and the default sort by Score, and position 1 sorts by ReleaseDate, newest
        // first.
        switch (sortNum) {
        case 0:
        	sortquery = " Score >= '0' order by Score desc ";
            break;
          
        case 1:
        	sortquery = " ReleaseDate >= '0' order by ReleaseDate desc ";
            break;    
            
        default:
          	sortquery = " Score >= '0' order by Score desc ";
            break;
        }

        
        // Storing the indexes lets the listeners compare against them and lets a rebuilt view
        // restore the same filter.
        Config.genreNum = genreNum;
        Config.yearNum = yearNum;
        Config.sortNum = sortNum;

        
        // Each filter fragment ends in "and", and the sort fragment supplies the last condition.
        // For genre 1, type 2 and sort 1 the query is "... where ( VideoID = '0000000006800000' )
        // and Genere like '%Action%' and VideoYoutubeType like '%Anime%' and ReleaseDate >= '0'
        // order by ReleaseDate desc limit 40". A fetch still running for the old query is
        // cancelled, and clearing movietoken makes the fetch start at the first page.
        AmazonDB.moviequery = " select * from VideoItems where " + genrequery + yearquery + sortquery + " limit 40 " ;
        // cancel(false) does not interrupt the fetch. The old task checks isCancelled afterwards
        // and drops its rows and token itself.
        if (allScoresDownloader != null)
        	allScoresDownloader.cancel(false);
        AmazonDB.movietoken = null;

        // The count is zeroed before the list is cleared, so notifyDataSetChanged shows an empty
        // grid with the loading footer.
        VidLength = 0;
		curPosition = 0;
    	gv.setSelection(0);
        Config.datamodel.clear();
    	adap.notifyDataSetChanged();
    	footer.setVisibility(View.VISIBLE);
    	loadingbar.setVisibility(View.VISIBLE);
    	loadingmsg.setText("Loading, please wait...");

			allScoresDownloader = new ScoreDownloaderTask();
			allScoresDownloader.execute();
	}
    
	
	/**
	 * Renders rows of Config.datamodel using VidLength as the count, recycling cell views through
	 * a ViewHolder tag.
	 */
	private class MyMovieItemAdapter extends ArrayAdapter {
	    private LayoutInflater mInflater;
	    
	    private Context context;
	    public MyMovieItemAdapter(Context context,ArrayList<DataCell> datalist,String LoaderID) {
	        // getView inflates its own layout, so the resource id passed to the superclass is
	        // never inflated.
	        super(context, 99);
	     
	        mInflater = LayoutInflater.from(context);
	        this.context = context;

	    }
	 
	    @Override
	    public int getCount() {
	        // Reporting VidLength rather than the list size keeps the count in step with the last
	        // UI-thread refresh.
	        return VidLength;
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        // No item object is exposed; the click handler reads Config.datamodel by position
	        // instead.
	        return null;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	  
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    
	        ViewHolder holder;
	 
	        // New cells are inflated once and their child views cached in the tag, so recycled
	        // cells skip the findViewById calls.
	        if (convertView == null) 
	        {
	            convertView = mInflater.inflate(R.layout.grid_item_tvshow, null);
	 
	            holder = new ViewHolder();
	            holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
        		holder.title = (TextView)convertView.findViewById(R.id.mvtitle); 
    			holder.gridicon = (ImageView)convertView.findViewById(R.id.grid_icon);	
       			holder.imdbicon = (ImageView)convertView.findViewById(R.id.imdb_icon);		
    			holder.hd = (TextView)convertView.findViewById(R.id.grid_hd); 
        		holder.genre = (TextView)convertView.findViewById(R.id.mvgenre); 
        		holder.mvplot = (TextView)convertView.findViewById(R.id.mvplot); 
        		holder.mvstar = (TextView)convertView.findViewById(R.id.mvstar);  
        		holder.time = (TextView)convertView.findViewById(R.id.mvtime);  
        		holder.score = (TextView)convertView.findViewById(R.id.mvscore);     
	            
	          convertView.setTag(holder);
	        } 
	       	else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	 
	        
	        // When position is past the list size, the recycled cell keeps whatever it showed
	        // before.
	        if(Config.datamodel.size()>position) {
 
	       	    int position1 = Config.datamodel.get(position).position; 
	       	    
	       	    // The image address is built from the row's imginfo with ".jpg" appended.
	       	    String imgurl = "http://cdn.example/" + Config.datamodel.get(position).imginfo + ".jpg";		

	       	    holder.img.setBackgroundColor(Color.BLACK);
	       	    imageLoader.displayImage(imgurl, holder.img, options);

	       	    
	       	 String vtitle = Config.datamodel.get(position).likednum;	
	       	 String thetitle = vtitle;
	       	 // Html.fromHtml renders the font tags: img equal to 1 appends a green FULL, and any
	       	 // other value appends a red EP followed by videoinfo2.
	       	 if (Config.datamodel.get(position).img==1) thetitle += "<font color=\"green\">  FULL</font> ";
	       	 else thetitle += "<font color=\"red\">  EP" + Config.datamodel.get(position).videoinfo2 + "</font> ";
        	 holder.title.setText(Html.fromHtml(thetitle));
	       		      	
	       	 String vgenre = Config.datamodel.get(position).genre;
	       	 
	       	 int fresh = Config.datamodel.get(position).img;
	       	 if (fresh==0) 
	       		 holder.time.setText("-/-");
	       	 else {
	       		 String high = "" + fresh/10;
	       		 String low = "" + fresh%10;
	       		 String veri = high + "." + low + "/10";
	       	 }
	       	 
	       	 holder.genre.setText(vgenre);
	       	 holder.score.setText("");
	       	 
	       	 holder.mvstar.setText("" + Config.datamodel.get(position).video2);
	       	 holder.mvplot.setText(Config.datamodel.get(position).related);
      	 
	       	 long vtime = Config.datamodel.get(position).video1; 
	       	 
	       	String timeinfo = "";
   		    Date currentTime = new Date();
            // Age in seconds. A negative age is clamped to 0, and any age over 44236800 becomes
            // 7776000; both stay at a day or more, so they still show a date.
            long delta = currentTime.getTime() - vtime;	//milliseconds
            delta = delta/1000;		//seconds
            if (delta < 0) delta = 0;
            else if (delta > 44236800) delta = 7776000;
            // For example, delta 5400 gives days 0, hours 1 and mhours 1, so the text is "1 Hrs
            // ago". Delta 150 gives mins 2 and mmins 2, so the text is "2 Mins  ago".
            long days = delta/86400;
            long hours = delta/3600;
            long mhours = hours%24;	
            long mins = delta/60;	
            long mmins = mins%60;	
            long msecs = delta%60;	

            // An age of one day or more shows the absolute local date instead of a relative time.
            if (days!=0) {
            	Date addDay = new Date(vtime);
            	timeinfo = addDay.toLocaleString();	
            }
            else if (hours!=0) {
            	timeinfo = mhours + " Hrs " + " ago";	
            }
            else if (mins!=0) {
            	timeinfo = mmins + " Mins " + " ago";	
            }
            else {
            	timeinfo = msecs + " Secs ago";	
            }
             
   		 	// This overwrites the "-/-" set above for rows whose img is 0.
   		 	holder.time.setText(timeinfo);
    		 
   		 	holder.gridicon.setImageResource(R.drawable.player96);

       		// Every cell gets the same player icon, a hidden rating icon and a resolution label
       		// such as "720p".
       		holder.imdbicon.setVisibility(View.GONE);
       		holder.hd.setText(Config.datamodel.get(position).resolution + "p");
	 
	        }
	        
	        return convertView;
	    }
	 
	    /**
	     * Caches one cell's child views so getView looks them up only when the cell is inflated.
	     */
	    class ViewHolder {
	    	TextView title;
	        ImageView img;
        	ImageView gridicon,imdbicon;
        	TextView hd;
        	TextView score,genre,mvstar,mvplot,time;
	    }
	    
	}  // MyMovieItemAdapter

	
}
