/*
 * Shows a paged grid of video rows held in the shared Config.datamodel list, filters it with
 * genre, year and sort spinners, and opens VideoActivity for a tapped cell. onCreateView wires the
 * grid, the spinners and the footer, and starts a ScoreDownloaderTask when the list is empty. The
 * task passes the list to AmazonDB.getMovieItems, which uses the query in AmazonDB.moviequery and
 * the paging token in AmazonDB.movietoken; onProgressUpdate then copies the list size into
 * VidLength and refreshes the adapter. Lifting a finger near the end asks for the next page. A
 * spinner change goes through reloadvideolist, which rebuilds the query, clears the list and
 * token, and fetches again from the first page.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivity;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class MovieNewGridFragment extends Fragment {
    // Data
    private int mPos=0;
    private int mImgRes;
    private MyMovieItemAdapter adap;
    GridView gv;
    private int curPosition=0;
    /**
     * Row count the adapter reports to the grid. It lags Config.datamodel until onProgressUpdate
     * copies the list size, so rows added in the background appear only after that UI-thread
     * refresh.
     */
    private int VidLength=0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreateView and passed to every displayImage call in getView.
     */
    DisplayImageOptions options;

	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	Spinner mySpinnerGenere;
	Spinner mySpinnerYear;
	Spinner mySpinnerSort;

	private GoogleAnalyticsTracker tracker;

	/**
	 * True once a fetch ends with a null movietoken. It blocks further page requests from the
	 * touch handler and makes the scroll listener show the end marker.
	 */
	private boolean EndofList=false;	
	/**
	 * Set for the length of a doInBackground run, so the touch handler and a second task both skip
	 * a fetch while one is running.
	 */
	private boolean threadwating=false;
    /**
     * Only genre case 20 sets this. It switches the language test in the query from "like" to "not
     * like".
     */
    private boolean SubTitleOn=false;
	/**
	 * Most recent download task. It is checked for FINISHED before a page fetch and cancelled when
	 * a filter changes.
	 */
	ScoreDownloaderTask allScoresDownloader;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.content_grid, container,false);
		// footer
		footer = (LinearLayout)rootView.findViewById(R.id.footer);
        loadingbar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        loadingmsg=(TextView)rootView.findViewById(R.id.message);
		
		// The adapter receives the shared list, but its getCount returns VidLength and its getView
		// reads Config.datamodel by position.
		adap=new MyMovieItemAdapter(getActivity(), Config.datamodel,"");

		gv= (GridView)rootView.findViewById(R.id.griditem);       
        gv.setBackgroundResource(android.R.color.black);
        gv.setAdapter(adap);
        gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Every value sent to VideoActivity is read from the tapped row. The row's
				// likednum field is what travels as the title, and imginfo travels as "MD5", the
				// same value getView uses to build the image URL.
				int videotypeid=Config.datamodel.get(position).VideoID;
				String vtitle=Config.datamodel.get(position).likednum;
				String videoid=Config.datamodel.get(position).videoinfo1;
				String imdburl=Config.datamodel.get(position).videoinfo2;
				String googledoc=Config.datamodel.get(position).commentnum;
				String related=Config.datamodel.get(position).related;
				String md5=Config.datamodel.get(position).imginfo;
				long vtime=Config.datamodel.get(position).video1;
				// video1 is used as epoch milliseconds, which Date turns into a locale string for
				// the info line.
				Date addDay=new Date(vtime);
				String timestring=addDay.toLocaleString();
				// For genre "Drama" and resolution 720 this yields "Drama / 720p / " followed by
				// the formatted add time.
				String videoinf=Config.datamodel.get(position).genre+" / "+Config.datamodel.get(position).resolution+"p / "+timestring;				

				// VideoActivity is started with these extra keys, so renaming any key breaks what
				// it receives.
				Intent intent = new Intent();
                intent.setClass( getActivity(), VideoActivity.class);
                 intent.putExtra("VideoType", videotypeid);
                 intent.putExtra("VideoID", videoid);
                 intent.putExtra("VideoTitle", vtitle);
                 intent.putExtra("IMDB", imdburl);
                 intent.putExtra("VideoInfo", videoinf);
                 intent.putExtra("GoogleDoc", googledoc);
                 intent.putExtra("Related", related);
                 intent.putExtra("MD5", md5);
                startActivity(intent);
			}        	
        });

        // The scroll listener only shows or hides the footer. Loading more pages is triggered by
        // the touch listener below.
        gv.setOnScrollListener(footerViewListener);
        
        gv.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	// Returning false here and on every other path leaves the gesture to the GridView,
            	// so the grid still scrolls and reports item clicks.
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                	// For example, with VidLength 40 and the last visible position 25, the test is
                	// 25 + 20 = 45 > 40, so a page is fetched; with the last visible position 15,
                	// 35 is not greater than 40, and nothing happens.
                	curPosition = gv.getLastVisiblePosition();
                    // When lifting a finger, the next page is fetched once the last visible cell
                    // is within 20 of the loaded count. It is skipped when the last fetch returned
                    // no token or a download is queued or running. The touch is never consumed, so
                    // scrolling and clicks still reach the grid.
                    if ((curPosition + 20 > VidLength) && (EndofList == false) && (threadwating == false) && (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)) {
                        // Reading in data
                        allScoresDownloader = new ScoreDownloaderTask();
                        allScoresDownloader.execute();
                    }
                    return false;
                }
                
                return false;

            }});

        // The init flags are cleared while the spinners are set to the stored selections and set
        // again once all three are set. An empty list is fetched with the default query below, so
        // the stored filter becomes the default one too; a filter the spinners get back with their
        // saved view state then differs from it and reloads the list.
        if (Config.datamodel.size() == 0)
        	Config.genreNum = Config.yearNum = Config.sortNum = 0;
        Config.initGenre=false; 
        Config.initYear=false; 
        Config.initSort=false; 
        // The three spinners get their adapters and their stored selections before any listener is
        // attached, so setting them here calls no reload.
        mySpinnerYear = (Spinner)rootView.findViewById(R.id.year);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.year_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        mySpinnerYear.setAdapter(adapter);
        mySpinnerYear.setSelection(Config.yearNum);
        
       
        mySpinnerGenere = (Spinner)rootView.findViewById(R.id.genre);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getActivity(), R.array.genre_array, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_item);
        mySpinnerGenere.setAdapter(adapter2);
        mySpinnerGenere.setSelection(Config.genreNum);
        
        mySpinnerSort = (Spinner)rootView.findViewById(R.id.sort);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(getActivity(), R.array.sort_array, android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_item);
        mySpinnerSort.setAdapter(adapter3);
        mySpinnerSort.setSelection(Config.sortNum);
       
        
        Config.initGenre=true; 
        Config.initYear=true; 
        Config.initSort=true; 
        mySpinnerGenere.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,View v, int pos, long id) {
            	// A reload happens only when the new position differs from the one stored in
            	// Config. reloadvideolist stores the new positions, so a repeated callback for the
            	// same choice does nothing.
            	if (pos != Config.genreNum)
            		reloadvideolist();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        mySpinnerYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,View v, int 
            		pos, long id) {
            	if (pos != Config.yearNum)
            		reloadvideolist();
             }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {  
          }
          });
        
        mySpinnerSort.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,View v, int pos, long id) {
            	if (pos != Config.sortNum)
            		reloadvideolist();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
          });

 
        String TitlePrefix="";
    	// A prefix of one character or none adds no title filter.
    	if (Config.curTitleprefix.length() > 1)    
    		// single quotes doubled so the prefix stays inside the string literal
    		TitlePrefix=" VideoYoutubeTitle like '"+ Config.curTitleprefix.replace("'", "''") +"%' and ";

        String AgeRestriction="";
        // Each ID is left-padded with zeros to 16 characters; for example, 8000000 becomes
        // "0000000008000000". With equal-length strings, string comparison in the query follows
        // numeric order.
        String VideoIDRestrictionAll= " (VideoID = '"+ String.format("%16s", Integer.toString(    8000000)).replace(' ', '0')+"' or VideoID = '"+ String.format("%16s", Integer.toString(    8100000)).replace(' ', '0')+"' or "+" VideoID = '"+ String.format("%16s", Integer.toString(    8400000)).replace(' ', '0')+"' or  VideoID = '"+ String.format("%16s", Integer.toString(    8500000)).replace(' ', '0')+"' or  VideoID = '"+ String.format("%16s", Integer.toString(    8600000)).replace(' ', '0')+"' ) and "; 

        String output_list = " * ";
        // Same padding for the year bound: 2020 becomes "0000000000002020". Clearing movietoken
        // right after setting the query makes the next download start from the first page of this
        // query. Rows kept from before keep the query and token they were paged with.
        if (Config.datamodel.size() == 0) {
        	// This is the default first page: the five VideoIDs, the current language, Year below
        	// the padded 2020, and Score of at least '0', highest score first, 40 rows.
        	AmazonDB.moviequery=" select "+ output_list+" from VideoItems where "+VideoIDRestrictionAll+AgeRestriction+TitlePrefix+ " VideoYoutubeType like '%"+Config.curLanguage+"%' and "+ " Year < '"+ String.format("%16s", Integer.toString(        2020)).replace(' ', '0')+"' and Score >= '0' order by Score desc limit 40"; 
        	AmazonDB.movietoken=null;
        }


        // Cells show the black stub while loading and the error drawable on failure. Images are
        // cached in memory and on disk, and RGB_565 keeps two bytes per pixel.
        options = new DisplayImageOptions.Builder()        
        .showStubImage(R.drawable.black)          // resource or drawable
        .showImageOnFail(R.drawable.onerror)     // resource or drawable
        .resetViewBeforeLoading(false)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
 
        // Reading in data
    	if (Config.datamodel.size() == 0) {
            threadwating = false;
            VidLength=0;
            curPosition=0;
            allScoresDownloader = new ScoreDownloaderTask();
            allScoresDownloader.execute();
    	}
    	else {
        	// A list kept from an earlier view is shown as it is. EndofList is taken from the
        	// stored token, so paging continues where it stopped.
        	VidLength=Config.datamodel.size();
        	EndofList = AmazonDB.movietoken == null;
    	}
        
		
		try {
			// Any exception from starting the analytics tracker, recording the page view or
			// dispatching is swallowed, so the view is still returned.
			tracker = GoogleAnalyticsTracker.getInstance();
            tracker.start("UA-00000000-0", getActivity());
			tracker.trackPageView("/MovieTube/400/"+Config.CountryCode);
            tracker.dispatch();
		}
		catch (Exception e) {     
			

		}

		
		return rootView;
	}
	


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves mPos under the key "mPos".
        outState.putInt("mPos", mPos);
    }
    
    /**
     * Builds a new AmazonDB.moviequery from the three spinner positions, stores those positions in
     * Config, empties the grid, and starts a download of the first page.
     */
    private void reloadvideolist()
    {
    	// Cleared first, so only a run that reaches genre case 20 leaves it set.
    	SubTitleOn=false;
    	// sorting  	
    	int yearNum=mySpinnerYear.getSelectedItemPosition();
    	int genreNum=mySpinnerGenere.getSelectedItemPosition();
    	int sortNum=mySpinnerSort.getSelectedItemPosition();

        String genrequery="";

        String VideoIDRestrictionAll= " (VideoID = '"+ String.format("%16s", Integer.toString(    8000000)).replace(' ', '0')+"' or VideoID = '"+ String.format("%16s", Integer.toString(    8100000)).replace(' ', '0')+"' or  VideoID = '"+ String.format("%16s", Integer.toString(    8400000)).replace(' ', '0')+"' or VideoID= '"+ String.format("%16s", Integer.toString(    8500000)).replace(' ', '0')+"' or  VideoID = '"+ String.format("%16s", Integer.toString(    8600000)).replace(' ', '0')+"' )  and "; 
        String VideoYouTubeOnly= " (VideoID = '"+ String.format("%16s", Integer.toString(    8400000)).replace(' ', '0')+"') and ";
        // Every genre fragment ends in " and ", so the year and sort clauses can follow it
        // directly. Case 3 narrows the result to one VideoID instead of the five in
        // VideoIDRestrictionAll.
        switch (genreNum)
        {
        case 0: // all
        	genrequery=VideoIDRestrictionAll; 
        	break;
        case 1: //1080h
        	genrequery=VideoIDRestrictionAll+" Resolution = '"+ String.format("%16s", Integer.toString(    1080)).replace(' ', '0')+"' and ";
        	break;
        case 2: //720h
        	genrequery=VideoIDRestrictionAll+" Resolution = '"+ String.format("%16s", Integer.toString(    720)).replace(' ', '0')+"' and ";
        	break;
        case 3: // youtube bonus
        	genrequery=VideoYouTubeOnly;
        	break;
        case 4: // action
        	genrequery=VideoIDRestrictionAll+" Genere = 'Action' and ";  
            break;
        case 5: // Adventure
        	genrequery=VideoIDRestrictionAll+" Genere = 'Adventure' and ";  
            break;
        case 6: // Animation
        	genrequery=VideoIDRestrictionAll+" Genere = 'Animation' and ";  
            break;
        case 7: // Biography
        	genrequery=VideoIDRestrictionAll+" Genere = 'Biography' and ";  
            break;
        case 8: // Comedy
        	genrequery=VideoIDRestrictionAll+" Genere = 'Comedy' and ";  
            break;
        case 9: // Crime
        	genrequery=VideoIDRestrictionAll+" Genere = 'Crime' and ";  
            break;
        case 10: // Drama
        	genrequery=VideoIDRestrictionAll+" Genere = 'Drama' and ";  
            break;
        case 11: // Documentary
        	genrequery=VideoIDRestrictionAll+" Genere = 'Documentary' and ";  
            break;
        case 12: // Family
        	genrequery=VideoIDRestrictionAll+" Genere = 'Family' and ";  
            break;
        case 13: // Fantasy
        	genrequery=VideoIDRestrictionAll+" Genere = 'Fantasy' and ";  
            break;
        case 14: // History
        	genrequery=VideoIDRestrictionAll+" Genere = 'History' and ";  
            break;
        case 15: // Horror
        	genrequery=VideoIDRestrictionAll+" Genere = 'Horror' and ";  
            break;
        case 16: // Mystery
        	genrequery=VideoIDRestrictionAll+" Genere = 'Mystery' and ";  
            break;
        case 17: // Romance
        	genrequery=VideoIDRestrictionAll+" Genere = 'Romance' and ";  
            break;
        case 18: // Sci-Fi
        	genrequery=VideoIDRestrictionAll+" Genere = 'Sci-Fi' and ";  
            break;
        case 19: // Thriller
        	genrequery=VideoIDRestrictionAll+" Genere = 'Thriller' and ";  
            break;
        case 20: // Subtitle in the current language
        	genrequery=VideoIDRestrictionAll+" SubTitle = '"+ Config.curLanguage+"' and ";
        	SubTitleOn=true;
            break;
        // A position outside 0 to 20 adds no VideoID or genre condition at all.
        default: //ALl
        	genrequery=" ";
        	break;
        }
 
        String yearquery="";
        // Years are compared as 16-character padded strings. Case 17, for example, keeps rows with
        // Year from "0000000000001990" to "0000000000001999", both ends included.
        switch (yearNum)
        {
        case 0: // before 2019
        	yearquery=" Year < '"+ String.format("%16s", Integer.toString(     2019)).replace(' ', '0')+"' and ";
        	break;
        case 1: //2015 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2015)).replace(' ', '0')+"' and ";
        	break;
        case 2: //2014 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2014)).replace(' ', '0')+"' and ";
        	break;
        case 3: //2013 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2013)).replace(' ', '0')+"' and ";
        	break;
        case 4: // 2012 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2012)).replace(' ', '0')+"' and ";
        	break;
        case 5: // 2011 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2011)).replace(' ', '0')+"' and ";
        	break;
        case 6: // 2010 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2010)).replace(' ', '0')+"' and ";
        	break;
        case 7: // 2009 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(    2009)).replace(' ', '0')+"' and ";
        	break;
        case 8: // 2008 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(    2008)).replace(' ', '0')+"' and ";
        	break;
        case 9: // 2007 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2007)).replace(' ', '0')+"' and ";
        	break;
        case 10: // 2006 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(    2006)).replace(' ', '0')+"' and ";
        	break;
        case 11: // 2005 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2005)).replace(' ', '0')+"' and ";
        	break;
        case 12: // 2004 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2004)).replace(' ', '0')+"' and ";
        	break;
        case 13: // 2003 
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2003)).replace(' ', '0')+"' and ";
        	break;
        case 14: // 2002
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2002)).replace(' ', '0')+"' and ";
        	break;
        case 15: // 2001
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2001)).replace(' ', '0')+"' and ";
        	break;
        case 16: // 2000
        	yearquery=" Year = '"+ String.format("%16s", Integer.toString(     2000)).replace(' ', '0')+"' and ";
        	break;
        case 17: // 1990's
        	yearquery=" Year <= '"+ String.format("%16s", Integer.toString(     1999)).replace(' ', '0')+"' and Year >= '"+ String.format("%16s", Integer.toString(     1990)).replace(' ', '0')+"' and ";
        	break;
        case 18: // Before 1990
        	yearquery=" Year <= '"+ String.format("%16s", Integer.toString(     1989)).replace(' ', '0')+"' and ";
        	break;
        default: //default
        	yearquery=" Year < '"+ String.format("%16s", Integer.toString(        2015)).replace(' ', '0')+"' and ";
        }

        
        
    
        String sortquery="";
        // Every sort keeps rows with Score of at least "0000000000000200" and differs only in the
        // ordering column. Cases 1 to 3 also require that column to be at least '0'.
        switch (sortNum)
        {
        case 0: //popular video
        	sortquery=" Score >= '0000000000000200' order by Score desc ";
        	break;
        case 1: //Most Recent videos
        	sortquery=" Score >= '0000000000000200' and addTime >= '0' order by addTime desc ";
        	break;
        case 2: //what's new videos
        	sortquery=" Score >= '0000000000000200' and WhatsNew >= '0' order by WhatsNew desc ";
        	break;
        case 3: //Top Rated(IMDB)
        	sortquery=" Score >= '0000000000000200' and TomatoFresh >= '0' order by TomatoFresh desc ";
        	break;
        default:
        	sortquery=" Score >= '0000000000000200' order by Score desc ";
        }

        
    	// Stored before the query is sent, so the spinner listeners compare against these values
    	// and getView picks its time label from the new sortNum.
    	Config.genreNum=genreNum;
    	Config.yearNum=yearNum;
    	Config.sortNum=sortNum;
        
        String TitlePrefix="";
    	if (Config.curTitleprefix.length() > 1)    
    		// single quotes doubled so the prefix stays inside the string literal
    		TitlePrefix=" VideoYoutubeTitle like '"+ Config.curTitleprefix.replace("'", "''") +"%' and ";
        String output_list = " * ";
        String AgeRestriction="";
        // For genre 0, year 1 and sort 0, the clauses chain into: VideoIDs, then the language,
        // then Year = 2015 (padded), then Score at least 200, ordered by Score descending, limited
        // to 40 rows.
        if (!SubTitleOn)
            AmazonDB.moviequery=" select "+ output_list+" from VideoItems where "+AgeRestriction+TitlePrefix+" VideoYoutubeType like '%"+Config.curLanguage+"%' and "+genrequery +yearquery+sortquery+" limit 40 "; 
        else    //if searching subtitle only, don't use VideoYoutubeType
         AmazonDB.moviequery=" select "+ output_list+" from VideoItems where "+AgeRestriction+TitlePrefix+" VideoYoutubeType not like '%"+Config.curLanguage+"%' and "+genrequery +yearquery+sortquery+" limit 40 "; 
        // Reset order matters. A fetch still running for the old query is cancelled, clearing the
        // token restarts paging, zeroing VidLength makes getCount report an empty grid, and the
        // data is cleared before notifyDataSetChanged, so no row reads stale entries while the new
        // page loads.
        if (allScoresDownloader != null)
        	allScoresDownloader.cancel(false);
        AmazonDB.movietoken=null;
        VidLength=0;
        curPosition=0;
        gv.setSelection(0);
        Config.datamodel.clear();
        adap.notifyDataSetChanged();
        // scroll bar
        footer.setVisibility(View.VISIBLE);
        // The footer shows the loading message until onProgressUpdate reports an empty result or
        // the scroll listener hides it.
        loadingbar.setVisibility(View.VISIBLE);
        loadingmsg.setText("Loading, please wait...");
        // Reading in data
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();  	
    }

      /*  * OnScrollListener for ListView
     *  * (Box at bottom that looks as if it is being loaded)
     *  */
       private OnScrollListener footerViewListener = new OnScrollListener() {
                @Override
           public void onScrollStateChanged(AbsListView view, int state) 
            { 
            }
                @Override
            public void onScroll( AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
              // An empty grid reports all three counts as zero, and the handler returns before
              // touching the footer.
              if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount ==0)
                return; //ignore the bad values..
              /*
               * If scrolling reached the end, we are animating footer
               * */  
              if (firstVisibleItem +visibleItemCount ==totalItemCount  ) { 
            	  // The end is reached when the visible cells include the last one; for example,
            	  // first 30 + visible 10 = total 40. The end marker appears only once the last
            	  // fetch returned no token; otherwise the footer keeps its loading state.
            	  if (EndofList==true){
                   footer.setVisibility(View.VISIBLE);
                   loadingbar.setVisibility(View.GONE);
                   loadingmsg.setText("____________End____________");
            	  }
                  else
                   footer.setVisibility(View.VISIBLE);
              } else {
                  // If scrolling did not reach the end 
            	  footer.setVisibility(View.GONE);
              }
            }
               
       };
    
       
       /**
        * A grid adapter that reads rows straight from Config.datamodel and reuses cell views
        * through a ViewHolder kept in the view's tag.
        */
       private class MyMovieItemAdapter extends ArrayAdapter {
           private LayoutInflater mInflater;
           private Context context;
           public MyMovieItemAdapter(Context context,ArrayList<DataCell> objects,String LoaderID) {
               super(context, 99);
               mInflater = LayoutInflater.from(context);
               this.context=context;
           }
           /**
            * The grid size follows VidLength, not the entries stored in the ArrayAdapter itself.
            */
           public int getCount() {
               return VidLength;
           }
           /**
            * The click handler reads rows from Config.datamodel by position, so no item object
            * comes through the adapter.
            */
           public Object getItem(int position) {
               return null;
           }
           public long getItemId(int position) {
               return position;
           }
           /**
            * A new cell is inflated only when there is no view to recycle. A recycled view brings
            * its ViewHolder, which saves the findViewById lookups.
            */
           public View getView(int position, View convertView, ViewGroup parent) {
               ViewHolder holder;
               if (convertView == null) {
                   convertView = mInflater.inflate(R.layout.grid_item_tvshow, null);
                   holder = new ViewHolder();
                  
                   holder.img = (ImageView)convertView.findViewById(R.id.grid_item_img);
                   holder.title = (TextView)convertView.findViewById(R.id.mvtitle);
                   holder. gridicon = (ImageView)convertView.findViewById(R.id.grid_icon);
                   holder.hd = (TextView)convertView.findViewById(R.id.grid_hd);
                   holder.genre = (TextView)convertView.findViewById(R.id.mvgenre);
                   holder.mvplot = (TextView)convertView.findViewById(R.id.mvplot);
                   holder.mvstar = (TextView)convertView.findViewById(R.id.mvstar);
                   holder.time = (TextView)convertView.findViewById(R.id.mvtime);
                   holder.score = (TextView)convertView.findViewById(R.id.mvscore);
                   holder.imdb_icon = (ImageView)convertView.findViewById(R.id.imdb_icon);                   
                   convertView.setTag(holder);
               }
               else {
                   holder = (ViewHolder) convertView.getTag();
               }
               
               // The IMDb icon is hidden in every cell, whether the view is new or recycled.
               holder.imdb_icon.setVisibility(View.GONE);
               // A position with no row in the list keeps whatever the recycled view last showed,
               // apart from the hidden icon.
               if (Config.datamodel.size() > position){
               String vid=Config.datamodel.get(position).videoinfo1;
               String imgurl="";
              
               // A non-empty imginfo names a ".jpg" on the image host. Otherwise the thumbnail is
               // looked up by the row's videoinfo1 video id.
               if (Config.datamodel.get(position).imginfo.length() > 0)  // there is imginfo
            	   imgurl="http://images.example/"+Config.datamodel.get(position).imginfo+".jpg";
               else //Youtube
            	   imgurl="http://img.youtube.com/vi/"+vid+"/mqdefault.jpg";
              
               holder.img.setBackgroundColor(Color.BLACK);                            
                imageLoader.displayImage(imgurl,holder.img, options); 
               	
               String vtitle=  Config.datamodel.get(position).likednum;
               holder.title.setText(vtitle);
               String vgenre=  Config.datamodel.get(position).genre;
               holder.genre.setText(vgenre);      
               // The time line depends on the active sort: the release text (userid) for sorts 0
               // and 2, a rating for sort 3, and the add time for sort 1.
               if (Config.sortNum==2 || (Config.sortNum==0)) {  // release date
            	   String release=  Config.datamodel.get(position).userid;
            	   holder.time.setText("Released: "+release);
               }
               else if (Config.sortNum==3) {//Top IMDB	    
            	   int fresh= Config.datamodel.get(position).img;
            	   if (fresh ==0) 
            	     holder.time.setText("Rating: ----");
            	   else{
            	   // img holds the rating times ten. For example, 74 is split into 74/10 = 7 and
            	   // 74%10 = 4, giving "Rating: 7.4/10". Zero shows dashes instead.
            	   String high=""+ fresh/10;
            	   String low=""+ fresh%10;
            	   holder.time.setText("Rating: "+high+"."+low+"/10");
            	   }
               } else {
            	    long vtime=Config.datamodel.get(position).video1;
            		Date curdate=new Date();
            		long now = curdate.getTime();
            		// Age of the row in whole seconds, taken from video1 epoch milliseconds.
            		long deltatime= (now-vtime)/1000;
            		
                    long day = 0;
                    long hour = 0;
                    long min = 0;
                    long sec = 0;
                    
                    String timeinfo="";
            		// A negative age counts as zero. An age above 44236800 seconds is replaced by
            		// 3*30*24*3600 = 7776000 seconds, which gives day = 90, so the absolute date
            		// is shown.
            		if (deltatime < 0) deltatime = 0;
            		else if ( deltatime > 44236800L)  deltatime = 3*30*24*3600;
            		
            		// Each unit is the total age in that unit. For example, 5400 seconds gives day
            		// 0, hour 1 and min 90, so the text is "Added: 1 Hrs  ago". For 150 seconds,
            		// hour is 0 and min is 2, giving "Added: 2 Mins  ago".
            		day = deltatime / (24 * 3600);
                    hour = deltatime / 3600 ;            
                    min = deltatime / 60 ;
                    sec = deltatime ;
                    
            		// Rows at least a day old show their add date instead of a relative time.
            		if (day != 0) timeinfo= new Date(vtime).toLocaleString();
                    else if (hour != 0) timeinfo= "Added: "+(hour % 24) +" Hrs "+" ago";
                    else if (min != 0) timeinfo= "Added: "+(min % 60) +" Mins "+" ago";
                    else timeinfo= "Added: "+(sec % 60) +" Secs ago";
            		
            		holder.time.setText(timeinfo);
               }
               
               int videotypeid=Config.datamodel.get(position).VideoID;
               // The row's VideoID value picks the type icon. Any value outside the four listed
               // gets icon_others.
               if (videotypeid == 8100000) holder.gridicon.setImageResource(R.drawable.iconbrowser96);
               else if (videotypeid == 8000000) holder.gridicon.setImageResource(R.drawable.iconyoutube96);
               else if (videotypeid == 8400000 || videotypeid == 8500000 ) holder.gridicon.setImageResource(R.drawable.player96);
               else  holder.gridicon.setImageResource(R.drawable.icon_others);
               
               holder.mvstar.setText(Config.datamodel.get(position).related);
               holder.mvplot.setText(Config.datamodel.get(position).more);            
               // For example, a resolution of 1080 is shown as "1080p".
               holder.hd.setText(Config.datamodel.get(position).resolution+"p");
               }
               return convertView;
           }
           class ViewHolder {
               ImageView img;
               TextView title;
               ImageView gridicon;
               TextView  hd; 
               TextView genre;
               TextView mvplot; 
               TextView mvstar;
               TextView time;
               TextView score;
               ImageView imdb_icon;
           }
       }
			

		
	   /**
	    * Fetches one page in the background and hands the UI update to onProgressUpdate. The
	    * pre-execute, cancel and post-execute callbacks do nothing.
	    */
	   private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean > {
	        private static final String DEBUG_TAG = "ScoreDownloaderTask";
	        TableLayout table;
	        
	        protected void onPreExecute() {

	        }

			@Override
            protected void onCancelled(){
           
            }

	        protected void onPostExecute(Boolean result) {
	        	
	        }

	         /**
	          * Runs on the UI thread after the fetch. The new list size becomes the grid count
	          * here, and nowhere else during paging.
	          */
	         protected void onProgressUpdate(String... values) {
	        	 VidLength=Config.datamodel.size();
	  	              adap.notifyDataSetChanged();
	  	            
	  	              // getActivity is null once the fragment is detached, so the toast and footer
	  	              // changes are skipped then.
	  	              if (VidLength ==0 && getActivity() != null){
	  	            	  Toast.makeText(getActivity(), "No Video Found!", Toast.LENGTH_LONG).show();
	  	            	footer.setVisibility(View.VISIBLE);
	  	                loadingbar.setVisibility(View.GONE);
	  	                loadingmsg.setText("____________End____________");
	  	              }  
	        	 
	         }
	         /**
	          * Runs off the UI thread. Every path returns false, and exceptions from the init or
	          * the fetch are swallowed, so a failed fetch still reaches publishProgress with the
	          * list as it stands.
	          */
	         protected Boolean doInBackground(Object... params) {
	        	 Boolean result = false;
	        	 // A task that finds another fetch running does nothing and publishes no progress.
	        	 if (threadwating==false) {
	        		 threadwating=true;
	        		 try{
	        			 // AmazonDB is initialised only when checkInit reports it is not yet
	        			 // ready, so the setup runs at most once across fetches.
	        			 if (AmazonDB.checkInit()==false )
		        			 AmazonDB.init();
		        	 AmazonDB.getMovieItems(Config.datamodel);
	     			// A null token after the fetch means there are no more pages. Otherwise the
	     			// next fetch continues from this token.
	     			if (AmazonDB.movietoken ==null  )
	     				EndofList=true;
	     			else
	     				EndofList=false;
	     			
	        	 }
	        	 catch (Exception e) {     

	       		 }
	        	 // A fetch cancelled by a filter change keeps neither its rows nor its token, so
	        	 // the next task starts the new query from its first page.
	        	 if (isCancelled()) {
	        		 Config.datamodel.clear();
	        		 AmazonDB.movietoken = null;
	        	 }
	        	 // We currently don't do anything with the table
	      
	        	 publishProgress();// update Updating... 
	      
	         // Cleared after publishProgress, so the touch handler can queue the next page.
	         threadwating=false;
	        	 }
	        	 // The result is never changed from false, and onPostExecute ignores it.
	        	 return result;
	         }


	        }
}
