/*
 * Shows a paged list of TV suggestions for a search screen, filtered by the current title prefix
 * and language, and on a tap passes the chosen row's text to the hosting SearchActivity for a
 * search. onCreateView empties the shared Config.searchmodel list, builds the query into static
 * AmazonDB fields with a null paging token, and starts a ScoreDownloaderTask. Each task appends
 * one page to searchmodel in the background, then uses publishProgress to copy the list size into
 * VidLength on the UI thread. The adapter counts rows by VidLength, so new rows appear only after
 * that step. Lifting a finger near the end of the list starts the next page, and the scroll
 * listener shows the footer or an end marker.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.content.Context;
import android.graphics.Bitmap;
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

public class SearchSuggestionFragmentTV extends Fragment {
	
	/**
	 * Host activity; its keyword field and doSearch receive the tapped row's text.
	 */
	SearchActivity activity;
	private MyMovieItemAdapter adap;
	DisplayImageOptions options;
	ScoreDownloaderTask allScoresDownloader;
    /**
     * Each task sets this from the paging token: true once a fetch leaves the token null, which
     * stops further loads and turns the footer into an end marker.
     */
    private boolean EndofList = false;
	private int curPosition = 0;
    /**
     * Row count the adapter reports; it changes only in onProgressUpdate on the UI thread, so it
     * can lag behind searchmodel while a task is adding rows.
     */
    private int VidLength = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True while a task waits for Config.LoadingNow to clear; it keeps the touch handler from
	 * starting another task in the meantime.
	 */
	private boolean threadwating = false;
	private int VideoTypeID = 3;
	private ListView listView;
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_watched, container, false);
		footer=(LinearLayout)rootView.findViewById(R.id.footer);
		loadingbar=(ProgressBar)rootView.findViewById(R.id.progressBar);
		loadingmsg=(TextView)rootView.findViewById(R.id.message);
		
        VidLength = 0;
        // The list is static and shared, so it is emptied before the first page of this view's
        // query arrives.
        Config.searchmodel.clear();

        activity = (SearchActivity)getActivity();

        // single quotes are doubled so the values stay inside the query's string literals
        String TitlePrefix = "";
        // Only a prefix of two or more characters adds a filter: "Al" gives " VideoYoutubeTitle
        // like 'Al%' and ", while "A" or an empty prefix leaves titles unfiltered.
        if(Config.curTitleprefix.length()>1)
        	TitlePrefix = " VideoYoutubeTitle like '"+Config.curTitleprefix.replace("'", "''") +"%' and ";
        // The % wildcards on both sides match curLanguage anywhere inside VideoYoutubeType, and
        // rows come highest Score first.
        AmazonDB.searchquery =" select VideoYoutubeTitle from VideoItems where "+ TitlePrefix +" VideoYoutubeType like '%"+String.valueOf(Config.curLanguage).replace("'", "''")+"%' and   ( VideoID = '0000000006200000' ) and Score >= '0' order by Score desc ";
		// A null token makes the first fetch start from the beginning of the results.
		AmazonDB.searchtoken = null; 
		
	 	options = new DisplayImageOptions.Builder()
 		.showStubImage(R.drawable.black)
 		.showImageOnFail(R.drawable.onerror)
 		.resetViewBeforeLoading(false)
 		.cacheInMemory(true)
 		.cacheOnDisc(true)
 		.bitmapConfig(Bitmap.Config.RGB_565)
 		.build();
	
     // The first page is requested at once; later pages are started from the touch handler.
     allScoresDownloader = new ScoreDownloaderTask();
     allScoresDownloader.execute();
 	
 	listView=(ListView)rootView.findViewById(R.id.FragmentList);
    adap = new MyMovieItemAdapter(getActivity());
    listView.setAdapter(adap);
    
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    { public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    	{ 
    		// The position indexes searchmodel directly, because getItem returns null; the keyword
    		// is the likednum field, the same text the row displays.
    		activity.keyword = Config.searchmodel.get(position).likednum;
    		activity.doSearch();
    	} 
    });
    listView.setOnScrollListener(footerViewListener);
    listView.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				System.out.println("..........................touch down");
			}else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// With 50 rows loaded, a last visible row of 35 gives 55 > 50 and loads another
				// page; a last visible row of 10 gives 30, which does not.
				curPosition = listView.getLastVisiblePosition();
				// load the next page when the last visible row is near the end of the loaded data
				// and the previous task has finished
				if(curPosition + 20 > VidLength && !EndofList && !threadwating && (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED))
				{
					allScoresDownloader = new ScoreDownloaderTask();
				    allScoresDownloader.execute();
					System.out.println("........................reading data....");
				}else{
					System.out.println("........................already loading....");
				}
			}
			// Returning false leaves the event to the list, so scrolling and item clicks still
			// work.
			return false;
		}
	});
		return rootView;
	}
	
	
	private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() 
	{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) 
        {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) 
        {
        	// All three are zero while the list has no rows, for example before the first page
        	// arrives; the footer is left alone so a no-results message stays visible.
        	if (firstVisibleItem == 0  &&  visibleItemCount == 0  &&  totalItemCount == 0) {}
        	else {
        		// Example: first row 40, 10 visible, 50 in total gives 50 == 50, so the last row
        		// is on screen.
        		if(firstVisibleItem + visibleItemCount == totalItemCount)
        		{
        			System.out.println("..........Reach End!!!!!!!");
        			System.out.println("............Scroll: First:" + firstVisibleItem +"   Count: "+ visibleItemCount  + "    Count: "+ totalItemCount);
        			if(EndofList){
        				footer.setVisibility(View.VISIBLE);
        				loadingbar.setVisibility(View.GONE);
        				loadingmsg.setText("____________End____________");
        			}else{
        				// The footer keeps its progress bar here, because more pages may still
        				// come.
        				footer.setVisibility(View.VISIBLE);
        			}
        		}else{
        			System.out.println("............Scroll: First:" + firstVisibleItem +"   Count: "+ visibleItemCount  + "    Count: "+ totalItemCount );
        			footer.setVisibility(View.GONE);
        		}
        	}
        }
    };


    // A task left queued or fetching would fill the shared list that the next view clears.
    @Override
    public void onDestroyView() {
      super.onDestroyView();
      allScoresDownloader.cancel(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	public class MyMovieItemAdapter extends ArrayAdapter
	{
	    private LayoutInflater mInflater;
	    private Context context;
	    
	    public MyMovieItemAdapter(Context context) {
	        super(context, 99);
	        mInflater = LayoutInflater.from(context);
	        this.context = context;
	    }

	   
	    public View getView(int pos, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.suggestionvideo, null);
	            holder = new ViewHolder();
	            holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Guards against a position past the end of the list, which can happen while VidLength
	        // and the list size differ.
	        if(Config.searchmodel.size()>pos)
	        {	
	        	holder.title.setText(Config.searchmodel.get(pos).likednum);
	        }
	        return convertView;
	    }
	    
	    public Filter getFilter(){
	    	return null;
	    }
	    
	    public long getItemId(int position){
	    	return 0;
	    }
	    
	    
	    public int getCount() {
	    	// Counts by VidLength rather than the list size, so rows added by a running task stay
	    	// hidden until onProgressUpdate runs.
	    	return VidLength;
	    }
	    
	    public String getItem(int position) {
	    	return null;
	    }
	    
	    class ViewHolder{
	    	 TextView title;
	    }
	}
	
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
        private final static String DEBUG_TAG = "ScoreDownloaderTask";
        TableLayout table;

        protected void onCancelled() {

        }

        protected void onPreExecute() {
       		
        	
        }        

        protected void onProgressUpdate(String... values) {
           	// Runs on the UI thread after publishProgress in doInBackground, so the count and the
           	// redraw change together.
           	VidLength = Config.searchmodel.size();
			adap.notifyDataSetChanged();
	     	// An empty list after a fetch means no rows matched the prefix and language; the
	     	// footer then shows a message in place of the progress bar.
	     	if(VidLength == 0){
	     		footer.setVisibility(View.VISIBLE);
	     		loadingbar.setVisibility(View.GONE);
	     		loadingmsg.setText("____________No Video Found____________");
	     	}    	
        }
        protected void onPostExecute(Boolean result) {
        	
        }
      
        protected Boolean doInBackground(Object... arg1) {
        	
            
        	// Config.LoadingNow is a static flag shared by these tasks, so only one fetch runs at
        	// a time; a waiting task checks it every 100 ms.
        	while(Config.LoadingNow)
        	{   		
        		threadwating = true;
        		try{
        			Thread.sleep(100);
        		}catch (Exception ex){
        			
        		}
        	}
        	
        	// Set before the fetch so that other tasks wait until this one finishes.
        	Config.LoadingNow = true;
        	
        	boolean rtn = false;
        	try{
        		 		    
	        	if(!AmazonDB.checkInit()){
	        	
	        		AmazonDB.init();
	        	}
	        
	        	// A cancelled task's page and token stay out of the next view's list.
	        	ArrayList<DataCell> page = new ArrayList<DataCell>();
	        	// Fetches one page for the query built in onCreateView; the token read below
	        	// decides whether more pages remain.
	        	AmazonDB.searchMovieItems(page);
	        	if (isCancelled())
	        		AmazonDB.searchtoken = null;
	        	else
	        		Config.searchmodel.addAll(page);
	        	
				if(AmazonDB.searchtoken == null){
					EndofList = true;
				}
				else{
					EndofList = false;
				}
				
				
        	}catch(Exception ex){
        	}
    	
        	// Reached even when the fetch throws, because the catch above swallows the exception;
        	// otherwise later tasks would wait in the loop above forever.
        	Config.LoadingNow =false;
        	threadwating = false;
        	
        	// Even with no arguments this triggers onProgressUpdate on the UI thread, where
        	// VidLength and the adapter are updated.
        	publishProgress();
        	
        	// The result is always false, and onPostExecute ignores it.
        	return rtn;
        }
	
	}
	
	

}
