/*
 * Shows a paged grid of video rows held in the shared list Config.datamodel, filtered by year,
 * genre and sort spinners, and opens VideoActivity for a tapped row. When the list is empty,
 * onCreateView writes the default query into AmazonDB.moviequery and starts a ScoreDownloaderTask.
 * That task passes Config.datamodel to AmazonDB.getMovieItems in the background, then copies the
 * list size into VidLength on the UI thread so the adapter shows the new rows. A touch release
 * near the last loaded row starts the next page. A spinner change calls reloadvideolist, which
 * rebuilds the query, clears the list and fetches from the first page. EndofList, threadwating and
 * AmazonDB.movietoken keep fetches from overlapping and stop paging after the last page.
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
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class BirdNewGridFragment extends Fragment {
    /**
     * Written into the saved state under the key "mPos".
     */
    private int mPos = 0;
    private MyMovieItemAdapter adap;
    /**
     * Last visible grid position, read on each touch release and reset to 0 when the filter
     * changes.
     */
    private int curPosition = 0;
    /**
     * Row count the adapter reports. It is set from Config.datamodel.size() only on the UI thread,
     * so rows a background fetch adds stay hidden until onProgressUpdate copies the new size and
     * notifies the adapter.
     */
    private int VidLength = 0;
    GridView gv;
     /**
      * Their selected positions are what reloadvideolist turns into the query and stores in
      * Config.
      */
     Spinner mySpinnerYear, mySpinnerGenere,mySpinnerSort;
     /**
      * The most recently started fetch. Its status decides whether another page may start, and a
      * filter change cancels it.
      */
     ScoreDownloaderTask allScoresDownloader;
    private GoogleAnalyticsTracker tracker;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * True once a fetch leaves AmazonDB.movietoken null. It blocks further page fetches and makes
     * the footer show the end text.
     */
    private boolean EndofList=false;
    /**
     * Set by doInBackground for the length of a fetch. A task that finds it already set returns
     * without fetching.
     */
    private boolean threadwating=false;
    /**
     * Set only when genre position 20 is chosen, and it switches the query to the "not like"
     * language test.
     */
    private boolean SubTitleOn = false;
    LinearLayout footer;
    ProgressBar loadingbar;
    TextView loadingmsg;
    private int mImgRes;
    @Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container,
  			Bundle savedInstanceState) {
  		// The third argument is false because the fragment manager attaches the returned view
  		// itself.
  		View rootView = inflater.inflate(R.layout.content_grid, container, false);
  

 	    footer = (LinearLayout) rootView.findViewById(R.id.footer);
        loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        loadingmsg = (TextView) rootView.findViewById(R.id.message);
  	    // The list and string arguments are not kept. The adapter reads rows straight from
  	    // Config.datamodel and takes its count from VidLength.
  	    adap = new MyMovieItemAdapter(this.getActivity(), Config.datamodel,"");
  	  gv = (GridView) rootView.findViewById(R.id.griditem);
  	  gv.setBackgroundResource(android.R.color.black);
      gv.setAdapter(adap);
      gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The same row fields feed the grid cell in getView: likednum is shown as the title
              // there, and imginfo names the thumbnail image.
              int videotypeid = Config.datamodel.get(position).VideoID;
              String vtitle = Config.datamodel.get(position).likednum;
              String videoid = Config.datamodel.get(position).videoinfo1;
              String imdburl = Config.datamodel.get(position).videoinfo2;
              String googledoc = Config.datamodel.get(position).commentnum;
              String related = Config.datamodel.get(position).related;
              String md5 = Config.datamodel.get(position).imginfo;
               
              
              // video1 is a millisecond epoch time, which is what new Date(long) expects.
              long vtime = Config.datamodel.get(position).video1;
              Date addDay = new Date(vtime);
              String timestring = addDay.toLocaleString();
              // For example, genre "Drama" and resolution 1080 give "Drama / 1080p / " followed by
              // the local date text.
              String videoinf = Config.datamodel.get(position).genre + " / " + Config.datamodel.get(position).resolution + "p / " + timestring;
              Intent intent = new Intent();
              intent.setClass(getActivity(), VideoActivity.class);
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
      // The scroll listener only shows or hides the footer. Loading more pages is driven by the
      // touch listener below.
      gv.setOnScrollListener(footerViewListener);
      gv.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
              switch (event.getAction()) {
                  case MotionEvent.ACTION_DOWN:
                      break;
                  case MotionEvent.ACTION_UP:
                      // load the next page when the user is close to the end of the loaded items
                      curPosition = gv.getLastVisiblePosition();
                      // Fetches the next page once the last visible position comes within 20 of
                      // the loaded count. For example, with 40 loaded and position 21 visible, 21
                      // + 20 = 41 > 40, so a fetch starts. EndofList stops fetching after the last
                      // page, and threadwating or an unfinished earlier task skips a fetch while
                      // another is queued or running.
                      if (curPosition + 20 > VidLength){
                    	  if ( !EndofList  && !threadwating && (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED)){
                              allScoresDownloader = new ScoreDownloaderTask();
                  		      allScoresDownloader.execute();
                          }
                      }

                      break;
              }
              return false;
              // important - if you return true, then clicking in your ListView won't work!
          }
      });
  	  // The init flags are false exactly while the spinner adapters and restored selections are
  	  // applied, and become true once all three are set. An empty list is fetched with the default
  	  // query below, so the stored filter becomes the default one too; a filter the spinners get
  	  // back with their saved view state then differs from it and reloads the list.
  	  if (Config.datamodel.size()==0)
  		  Config.genreNum = Config.yearNum = Config.sortNum = 0;
  	  Config.initGenre = false;
  	  Config.initYear = false;
  	  Config.initSort = false;
  	 // Each spinner gets its adapter and stored position before any listener is attached. Setting
  	 // the selection therefore cannot start a reload while the init flags are false.
  	 mySpinnerYear = (Spinner) rootView.findViewById(R.id.year);
  	 ArrayAdapter myAdapter = ArrayAdapter.createFromResource(
  	    	getActivity(), R.array.year_array, android.R.layout.simple_spinner_item);
  	    myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
  	  mySpinnerYear.setAdapter(myAdapter);
  	  mySpinnerYear.setSelection(Config.yearNum);
  	  
  	  	 mySpinnerGenere = (Spinner) rootView.findViewById(R.id.genre);
  	    ArrayAdapter myAdapterG = ArrayAdapter.createFromResource(
  	    	getActivity(), R.array.genre_array, android.R.layout.simple_spinner_item);
  	  myAdapterG.setDropDownViewResource(android.R.layout.simple_spinner_item);
  	  mySpinnerGenere.setAdapter(myAdapterG);
  	  mySpinnerGenere.setSelection(Config.genreNum);
  	  
  	 mySpinnerSort = (Spinner) rootView.findViewById(R.id.sort);
	    ArrayAdapter myAdapterS = ArrayAdapter.createFromResource(
	    	getActivity(), R.array.sort_array, android.R.layout.simple_spinner_item);
	  myAdapterS.setDropDownViewResource(android.R.layout.simple_spinner_item);
	  mySpinnerSort.setAdapter(myAdapterS);
	  mySpinnerSort.setSelection(Config.sortNum);
	  Config.initGenre = true;
	  Config.initYear = true;
	  Config.initSort = true;
	  
	  // Each listener reloads only when the new position differs from the stored one. The
	  // selection event a spinner sends for its initial position matches Config and so does not
	  // refetch.
	  mySpinnerGenere.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	        	if (pos != Config.genreNum)
	        		reloadvideolist();
	        	 
	         }

			public void onNothingSelected(AdapterView<?> parent) {
			}
	    });
	    
	    mySpinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

	        	if (pos != Config.yearNum)
	        		reloadvideolist();
	        }

			public void onNothingSelected(AdapterView<?> parent) {
			}
	    });
	    
	    mySpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

	        	if (pos != Config.sortNum)
	        		reloadvideolist();
	        }

			public void onNothingSelected(AdapterView<?> parent) {
			}
	    });
	    // The prefix is used only when it is longer than one character. Single quotes are doubled
	    // so the prefix stays inside the literal; for example, O'B becomes like 'O''B%'.
	    String TitlePrefix = "";
		  if (Config.curTitleprefix.length()>1)
			  TitlePrefix=" VideoYoutubeTitle like '" + Config.curTitleprefix.replace("'", "''")+"%' and ";
		  // ChildAge "0" allows only G, "6" adds PG, and "13" adds PG-13. Any other value leaves a
		  // lone space, so no rating clause is added.
		  String AgeRestriction = " ";
		  if (Config.ChildAge.equalsIgnoreCase("0"))
			  AgeRestriction = " (videoRating = 'G') and ";
		  else if (Config.ChildAge.equalsIgnoreCase("6"))
			  AgeRestriction = " (videoRating = 'G' or videoRating = 'PG') and ";
		  else if (Config.ChildAge.equalsIgnoreCase("13"))
			  AgeRestriction = " (videoRating = 'G' or videoRating = 'PG' or videoRating = 'PG-13') and ";
		  String VideoIDRestrictionAll = " (VideoID = '0000000008000000' or VideoID = '0000000008100000' or  VideoID = '0000000008400000' or  VideoID = '0000000008500000') and ";
		  // The same column list is used by reloadvideolist, so rows from either query fill the
		  // same fields.
		  String output_list = " VideoYoutubeTitle , VideoYoutubeType , VideoYoutubeID , addTime , Duration , VideoID , Permission , Genere , AllowDeny ,  IMDB , HD , Resolution , GoogleDoc , Related , ReleaseDate , TomatoFresh, videoRating, MD5 ";
		  // limit 40 is the page size. Later pages are fetched through AmazonDB.movietoken with
		  // the same query text. Rows kept from before keep the query and token they were paged
		  // with, so paging goes on where they end.
		  if (Config.datamodel.size()==0){
			  // This matches what reloadvideolist builds for positions 0, 0 and 0: the four-id
			  // clause, years before 2015 and ordering by Score. Only the order of the clauses
			  // differs.
			  AmazonDB.moviequery = " select " + output_list + " from VideoItems where " + VideoIDRestrictionAll + AgeRestriction + TitlePrefix + " VideoYoutubeType like '%" + Config.curLanguage + "%' and  Year < '0000000000002015' and Score >= '0' order by Score desc limit 40";
			  AmazonDB.movietoken = null;
		  }
		  // While loading, a cell shows the black stub image, and on failure the onerror image.
		  // Images are cached in memory and on disc, and decoded as RGB_565 at two bytes per
		  // pixel.
		  options = new DisplayImageOptions.Builder()
          .showStubImage(R.drawable.black)
          .showImageOnFail(R.drawable.onerror)
          .resetViewBeforeLoading(false)
          .cacheInMemory(true)
          .cacheOnDisc(true)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .build();
	  // With an empty list, the counters are reset and the first page is fetched. Otherwise the
	  // rows already in Config.datamodel are shown at once, and paging stays open only while a
	  // continuation token remains.
	  if (Config.datamodel.size()==0){
		  threadwating=false;
		  VidLength=0;
		  curPosition = 0;
		  allScoresDownloader = new ScoreDownloaderTask();
	      allScoresDownloader.execute();
	  }else{
		  VidLength = Config.datamodel.size();
		  EndofList = AmazonDB.movietoken==null;
	  }
	  
  	// Starts the analytics tracker, records one page view whose path ends with Config.CountryCode,
  	// and sends it right away.
  	try {
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start("UA-XXXXXXXX-X", this.getActivity());
        tracker.trackPageView("/MovieTube/400/" + Config.CountryCode);
        tracker.dispatch();
  		} catch (Exception e) {
  		    // analytics failures are ignored
  		}
  	return rootView;
  }

  	@Override
  	public void onSaveInstanceState(Bundle outState) {
  	   super.onSaveInstanceState(outState);
  	   outState.putInt("mPos", mPos);
  	}
/**
 * Cells are built by the overridden getView from grid_item. The count comes from VidLength rather
 * than from the superclass's own list, which stays empty.
 */
private class MyMovieItemAdapter extends ArrayAdapter {

    private Context context;
    /**
     * Caches a cell's six child views in its tag, so a recycled cell skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView img;
        TextView title;
        TextView hd;
        TextView time;
        TextView genre;
        ImageView gridicon;
    }
    public MyMovieItemAdapter(Context context, ArrayList<DataCell> datalist, String LoaderID) {
        super(context, 99);
        mInflater= LayoutInflater.from(context);
        this.context = context;
    }
    
    public int getCount() {
        return VidLength;
    }
    

    /**
     * Rows are read from Config.datamodel by position, never through this method.
     */
    public Object getItem(int position) {
        return null ;
    }


    public long getItemId(int position) {
        return position;
    }

    private LayoutInflater mInflater;

    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;

        // A null convertView means no cell is being recycled, so a new one is inflated and its
        // holder stored as the tag.
        if (convertView == null) {
            convertView = mInflater.inflate( R.layout.grid_item, null );
            holder = new ViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
            holder.gridicon =  (ImageView) convertView.findViewById(R.id.grid_icon);
            holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
            holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
            holder.time = (TextView) convertView.findViewById(R.id.mvtime);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If VidLength ever exceeds the list size, the cell is returned without being filled.
        if (Config.datamodel.size()>position)
        {
        	String videoid = Config.datamodel.get(position).videoinfo1;
	        // The image name comes from imginfo, the same value the click handler sends as the MD5
	        // extra.
	        String youtubeurl = "http://img.cdn.example/" + Config.datamodel.get(position).imginfo + ".jpg";
	        
	        // The black background fills the cell while resetViewBeforeLoading(false) leaves the
	        // old image in place during loading.
	        holder.img.setBackgroundColor(Color.BLACK);
	        imageLoader.displayImage(youtubeurl, holder.img, options);
      	  String vtitle = Config.datamodel.get(position).likednum;
      	  holder.title.setText(vtitle);
      	  String vgenre = Config.datamodel.get(position).genre;
    	  holder.genre.setText(vgenre);
      	  
      		// Config.sortNum chooses the third line. Position 2 shows the release text held in
      		// userid, position 0 shows a rating, and any other position shows how long ago the row
      		// was added.
      		if (Config.sortNum == 2){
      			String release = Config.datamodel.get(position).userid;
      			holder.time.setText("Release: " + release);      			
      		}else if (Config.sortNum == 0){
      			// The rating is stored in tenths: 73 gives "7" and "3", shown as "Rating: 7.3/10".
      			// A value of 0 shows dashes.
      			int fresh = Config.datamodel.get(position).img;
      			if (fresh == 0)
      				holder.time.setText("Rating: ----");
      			else{
      				String high = "" + fresh/10;
      				String low = "" + (fresh%10);
      				holder.time.setText("Rating: " + high +"."+low+"/10");
      			}

      				
      		}else {
      			// The age in seconds is clamped to at least 0. Any age of one day or more prints
      			// the full local date taken from vtime, so the cap on ages above 512 days still
      			// leads to the date branch.
      			long vtime = Config.datamodel.get(position).video1;
      			long curtime = new Date().getTime();
      			long deltatime = (curtime - vtime)/1000;
      			if (deltatime<0)
      				deltatime=0;
      			else if (deltatime > 60 * 60 * 24 * 512){
      				deltatime=60 * 60 * 24 * 30 * 3;
      			}
      			// Hours and minutes are reduced to the unit below the next one up. For example,
      			// 5000 seconds gives 0 days and 1 hour, shown as "1 Hrs  ago" with the doubled
      			// space the concatenation produces.
      			long mdays = deltatime/(60*60*24);
      			long mhours = deltatime/3600;
      			mhours = mhours%24;
      			long mmins = deltatime/60;     	
      			mmins = mmins%60;
      			long msecs = deltatime;
      			msecs = msecs%60;
  	    	    String timeinfo=""; 
  	    	  	if (mdays!=0){
  	    	  		Date addDay = new Date(vtime);
  	    	  		timeinfo = addDay.toLocaleString();
  	    	  	}
  	    	  	else if (mhours!=0)
  	    	  		timeinfo = mhours + " Hrs " + " ago";
  	    	  	else if (mmins!=0)
  	    	  		timeinfo = mmins + " Mins " + " ago";
  	    	  	else
  	    	  		timeinfo = msecs + " Secs ago";
  	    	  		  	    	  
      			holder.time.setText(timeinfo);
      		}
			// The icon depends on the VideoID value: 8100000 shows the browser icon, 8000000 the
			// YouTube icon, 8400000 and 8500000 the player icon, and any other value the
			// television icon.
			int videotypeid = Config.datamodel.get(position).VideoID;
      		if (videotypeid == 8100000)
      			holder.gridicon.setImageResource(R.drawable.iconbrowser96);
      		else if (videotypeid == 8000000)
      			holder.gridicon.setImageResource(R.drawable.iconyoutube96);
      		else if ((videotypeid == 8400000)||(videotypeid == 8500000))
      			holder.gridicon.setImageResource(R.drawable.player96);
      		else 
      			holder.gridicon.setImageResource(R.drawable.icontelevision96);
	      	  holder.hd.setText( Config.datamodel.get(position).resolution + "p");
        } 

        return convertView;
    }
}
  	   
  	/**
  	 * Runs one page fetch off the UI thread. The only UI work happens in onProgressUpdate.
  	 */
  	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
        private static final String DEBUG_TAG = "ScoreDownloaderTask";
        TableLayout table;
     
        @Override
        protected void onPreExecute() {
        }
     
        @Override
		protected Boolean doInBackground(Object... params) {
        	boolean mresult=false;
        	// Only the task that finds threadwating false fetches. Any other task returns false
        	// without publishing progress.
        	if (threadwating==false)
        	{        	
        		threadwating = true;
        		  try {
        			  // The database is initialised lazily, on the first fetch that finds it not
        			  // yet set up.
        			  if (!AmazonDB.checkInit())
        				  AmazonDB.init();
        			  AmazonDB.getMovieItems(Config.datamodel);
        			  // A null token after the fetch means no further page exists.
        			  if (AmazonDB.movietoken==null)
        				EndofList = true;
        			  else
        				  EndofList=false;
        		  }
        		  catch(Exception e)
        		  {
        		  }
        	// A fetch cancelled by a filter change keeps neither its rows nor its token, so the
        	// next task starts the new query from its first page.
        	if (isCancelled()){
        		Config.datamodel.clear();
        		AmazonDB.movietoken = null;
        	}
        	// AsyncTask does not deliver onProgressUpdate for a cancelled task, so a cancelled
        	// fetch never updates the grid.
        	publishProgress();
        	threadwating=false;
        	}
        	return mresult;
		
        	
     
        }
        @Override
		protected void onProgressUpdate(String... progress) {
        	// Publishing the new size and notifying the adapter together keeps VidLength from
        	// exceeding the rows present. getActivity is checked because the task can finish after
        	// the fragment has left its activity.
        	VidLength = Config.datamodel.size();
            adap.notifyDataSetChanged();
            if (VidLength==0 && getActivity() != null){
            	Toast.makeText(getActivity(), "No Video Found!", Toast.LENGTH_LONG).show();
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
     * Shows the footer only while the last item is on screen. For example, first 0, visible 12 and
     * total 12 count as at the end. After the last page the footer shows the end text with the
     * progress bar hidden; before that it is shown as it stands, as a loading indicator.
     */
    private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A grid with nothing laid out reports 0, 0 and 0, and that report leaves the footer
            // as it is.
            if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) {
                    return;
            }
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if(EndofList==true) {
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
    
    /**
     * Builds a new query from the three spinner positions, stores those positions in Config, and
     * restarts loading from an empty list.
     */
    private void reloadvideolist(){
   	 // Reset on each call, so the subtitle form of the query is used only while genre position 20
   	 // is selected.
   	 SubTitleOn = false;
        int yearNum = mySpinnerYear.getSelectedItemPosition();
    	int genreNum = mySpinnerGenere.getSelectedItemPosition();
    	int sortNum = mySpinnerSort.getSelectedItemPosition();
    	 String VideoIDRestrictionAll = " (VideoID = '0000000008000000' or VideoID = '0000000008100000' or  VideoID = '0000000008400000' or VideoID= '0000000008500000' )  and ";
    	 // Used only by genre position 3, in place of the four-id clause.
    	 String VideoYouTubeOnly = " (VideoID = '0000000008000000' or VideoID = '0000000006000000' ) and ";
         String genrequery = " " ;
    	 // Positions 1 and 2 filter by Resolution, 4 to 19 by Genere, and 20 by SubTitle matching
    	 // the current language. A position with no case leaves genrequery as a single space, so
    	 // no VideoID or genre clause is added.
    	 switch (genreNum) {
         case 0:  genrequery=VideoIDRestrictionAll;
                  break;
         case 1:  genrequery= VideoIDRestrictionAll + " Resolution = '0000000000001080' and ";
         		  break;
         case 2:  genrequery= VideoIDRestrictionAll + " Resolution = '0000000000000720' and ";
        		  break;
         case 3:  genrequery=VideoYouTubeOnly;
 		  		  break;
         case 4:  genrequery= VideoIDRestrictionAll + " Genere = 'Action' and ";
         		  break;
         case 5:  genrequery= VideoIDRestrictionAll + " Genere = 'Adventure' and ";
        		  break;
         case 6:  genrequery= VideoIDRestrictionAll + " Genere = 'Animation' and ";
		  		  break;
         case 7:  genrequery= VideoIDRestrictionAll + " Genere = 'Biography' and ";
		  		  break;
         case 8:  genrequery= VideoIDRestrictionAll + " Genere = 'Comedy' and ";
				  break;   
         case 9:  genrequery= VideoIDRestrictionAll + " Genere = 'Crime' and ";
		  		  break;
         case 10:  genrequery= VideoIDRestrictionAll + " Genere = 'Drama' and ";
		  		  break;       
         case 11:  genrequery= VideoIDRestrictionAll + " Genere = 'Documentary' and ";
		  		  break;
         case 12:  genrequery= VideoIDRestrictionAll + " Genere = 'Family' and ";
		  		  break;
         case 13:  genrequery= VideoIDRestrictionAll + " Genere = 'Fantasy' and ";
		  		  break;
         case 14: genrequery= VideoIDRestrictionAll + " Genere = 'History' and ";
				  break;                
         case 15: genrequery= VideoIDRestrictionAll + " Genere = 'Horror' and ";
				  break;                
         case 16:  genrequery= VideoIDRestrictionAll + " Genere = 'Mystery' and ";
				  break;
         case 17:  genrequery= VideoIDRestrictionAll + " Genere = 'Romance' and ";
				  break;
         case 18:  genrequery= VideoIDRestrictionAll + " Genere = 'Sci-Fi' and ";
				  break;
         case 19: genrequery= VideoIDRestrictionAll + " Genere = 'Thriller' and ";
				  break;            
         case 20: genrequery= VideoIDRestrictionAll + " SubTitle = '" + Config.curLanguage + "' and ";
         	SubTitleOn = true;
		  		  break;
    	 }
    	 String yearquery = " " ;
    	 // Position 0 and any unlisted position mean years before 2015. Position 16 is the range
    	 // 1990 to 1999, and 17 is 1989 and earlier.
    	 switch (yearNum) {
         case 0:  yearquery=" Year < '0000000000002015' and ";
                  break;
         case 1:  yearquery=" Year = '0000000000002014' and ";
                  break;
         case 2:  yearquery=" Year = '0000000000002013' and ";
                  break;
         case 3:  yearquery=" Year = '0000000000002012' and ";
                  break;
         case 4:  yearquery=" Year = '0000000000002011' and ";
                  break;
         case 5:  yearquery=" Year = '0000000000002010' and ";
                  break;
         case 6:  yearquery=" Year = '0000000000002009' and ";
                  break;
         case 7:  yearquery=" Year = '0000000000002008' and ";
                  break;
         case 8:  yearquery=" Year = '0000000000002007' and ";
                  break;
         case 9:  yearquery=" Year = '0000000000002006' and ";
                  break;
         case 10:  yearquery=" Year = '0000000000002005' and ";
                 break;
         case 11:  yearquery=" Year = '0000000000002004' and ";
                 break;
         case 12:  yearquery=" Year = '0000000000002003' and ";
                 break;
         case 13:  yearquery=" Year = '0000000000002002' and ";
                 break;
         case 14:  yearquery=" Year = '0000000000002001' and ";
                 break;
         case 15:  yearquery=" Year = '0000000000002000' and ";
                 break;
         case 16:  yearquery=" Year <= '0000000000001999' and Year >= '0000000000001990' and ";
                 break;
         case 17:  yearquery=" Year <= '0000000000001989' and ";
                 break;   
         default:  yearquery=" Year < '0000000000002015' and ";
                  break;
    	 }
    	 String sortquery = " " ;
    	 // Each sort orders its own column in descending order. The same stored position later
    	 // chooses what getView prints on each cell's third line.
    	 switch (sortNum) {
         case 0:  sortquery=" Score >= '0' order by Score desc ";
                  break;
         case 1:  sortquery=" addTime >= '0' order by addTime desc ";
                  break;
         case 2:  sortquery=" ReleaseDate >= '0' order by ReleaseDate desc ";
                  break;
         case 3:  sortquery=" TomatoFresh >= '0' order by TomatoFresh desc ";
                  break;
    	 default:  sortquery=" Score >= '0' order by Score desc ";
         		  break;
    	 }
    	 
    	 // The positions are stored before fetching, so getView formats rows by the new sort. A
    	 // repeated selection event for the same position also no longer differs from Config and
    	 // does not reload again.
    	 Config.genreNum=genreNum;
    	 Config.yearNum=yearNum;
    	 Config.sortNum=sortNum;
    	 String TitlePrefix = "";
		  if (Config.curTitleprefix.length()>1)
			  TitlePrefix=" VideoYoutubeTitle like '" + Config.curTitleprefix.replace("'", "''")+"%' and ";
    	 String output_list = " VideoYoutubeTitle , VideoYoutubeType , VideoYoutubeID , addTime , Duration , VideoID , Permission , Genere , AllowDeny ,  IMDB , HD , Resolution , GoogleDoc , Related , ReleaseDate , TomatoFresh, videoRating, MD5 ";
		  String AgeRestriction = " ";
		  if (Config.ChildAge.equalsIgnoreCase("0"))
			  AgeRestriction = " (videoRating = 'G') and ";
		  else if (Config.ChildAge.equalsIgnoreCase("6"))
			  AgeRestriction = " (videoRating = 'G' or videoRating = 'PG') and ";
		  else if (Config.ChildAge.equalsIgnoreCase("13"))
			  AgeRestriction = " (videoRating = 'G' or videoRating = 'PG' or videoRating = 'PG-13') and ";
    	 // with the subtitle filter, only videos whose audio language differs from the current one are listed
    	 if (SubTitleOn==false)
    		 AmazonDB.moviequery = " select " + output_list + " from VideoItems where " + AgeRestriction + TitlePrefix + " VideoYoutubeType like '%" + Config.curLanguage + "%' and " + genrequery + yearquery + sortquery + " limit 40 ";
    	 else
    		 AmazonDB.moviequery = " select " + output_list + " from VideoItems where " + AgeRestriction + TitlePrefix + " VideoYoutubeType not like '%" + Config.curLanguage + "%' and " + genrequery + yearquery + sortquery + " limit 40 ";
    	 
    	 // The order matters here. A fetch still running for the old query is cancelled, and the
    	 // token is reset so the fetch starts from the first page.
    	 // VidLength is zeroed before the list is cleared, so the adapter never reports more rows
    	 // than the list holds. notifyDataSetChanged then empties the grid before the new fetch
    	 // starts.
    	 if (allScoresDownloader != null)
    		 allScoresDownloader.cancel(false);
    	 AmazonDB.movietoken = null;
    	 VidLength=0;
    	  curPosition = 0;
    	  // Scrolls back to the top so the touch check starts again from position 0.
    	  gv.setSelection(0);
        Config.datamodel.clear();
          adap.notifyDataSetChanged();
          // The footer shows loading until onProgressUpdate or the scroll listener replaces it.
          footer.setVisibility(View.VISIBLE);
      	loadingbar.setVisibility(View.VISIBLE);
      	loadingmsg.setText("Loading, please wait...");
    	  // A fresh task is needed because an AsyncTask instance runs only once.
    	  allScoresDownloader = new ScoreDownloaderTask();
          allScoresDownloader.execute();
   }

}
