/*
 * Lists search suggestions for the hosting SearchActivity and pages more of them in from AmazonDB
 * in the background. onCreateView clears the shared Config.searchmodel list, sets the static
 * AmazonDB query and token, and starts a ScoreDownloaderTask. That task waits on the global
 * Config.LoadingNow flag, fetches one page, appends it and publishes progress, so the UI thread
 * copies the list size into VidLength and refreshes the adapter. Lifting a finger near the list's
 * end starts the next task, and the scroll listener shows the footer, with an end message once no
 * pages remain. Tapping a row passes its likednum text to the activity as the search keyword.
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

public class SearchSuggestionFragmentKDrama extends Fragment {

  /**
   * Cast without a check, so the fragment must be hosted by a SearchActivity, whose keyword field
   * and search method the row click uses.
   */
  SearchActivity activity; 
  LinearLayout footer; 
  /**
   * Set by each task from the search token after a fetch; true stops further loads and switches
   * the footer to the end message.
   */
  private boolean EndofList = false;  
  private int curPosition =0;
  /**
   * Row count the adapter reports. It changes only on the UI thread in onProgressUpdate, so it can
   * trail Config.searchmodel while the background task grows that list.
   */
  private int VidLength = 0 ; 
  private ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * True while a task is polling for Config.LoadingNow to clear; the touch handler starts no new
   * task then.
   */
  private boolean threadwating = false;
  private int VideoTypeID = 3 ; 
  TextView loadingmsg;
  ProgressBar loadingbar;
  DisplayImageOptions options;
   
  private MyMovieItemAdapter adapter;
  private ListView listView;
  
  /**
   * The latest load task; replaced on each new load and cancelled when the view is destroyed.
   */
  ScoreDownloaderTask allScoresDownloader;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.list_watched, container, false);  
    
    footer = (LinearLayout)rootView.findViewById(R.id.footer); 
    loadingbar = (ProgressBar)rootView.findViewById(R.id.progressBar); 
    loadingmsg = (TextView)rootView.findViewById(R.id.message);
    
    // The count and the shared list start empty for each new view, so rows left by an earlier
    // view, or by the other suggestion fragment using the same list, are not shown.
    VidLength=0;  
    Config.searchmodel.clear();    
    
 
    activity = (SearchActivity) getActivity();
     
    String TitlePrefix = "";
    
    // AmazonDB.searchquery and searchtoken are static and shared, so each view sets both before
    // its first task. TitlePrefix is empty, so the clause begins with the type filter on
    // Config.curLanguage.
    AmazonDB.searchquery = " select VideoYoutubeTitle from VideoItems where " + TitlePrefix+ " VideoYoutubeType like \'%" + 
        Config.curLanguage +  "%\'" + 
            " and  " + 
        " ( VideoID = \'0000000006600000\' ) and Score >= '0' order by Score desc ";
    
    AmazonDB.searchtoken = null; 

    options = new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.black)
    .showImageOnFail(R.drawable.onerror)
    .resetViewBeforeLoading(false)
    .cacheInMemory(true)
    .cacheOnDisc(true)  
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();
    
     // onProgressUpdate runs on the UI thread only after onCreateView returns, so the adapter
     // assigned below is in place before this first page is shown.
     allScoresDownloader = new ScoreDownloaderTask();
    allScoresDownloader.execute();
         
    
    listView = (ListView)rootView.findViewById(R.id.FragmentList);
    adapter = new MyMovieItemAdapter(getActivity());
    listView.setAdapter(adapter);  
    
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The keyword is the same text getView shows for this position.
              activity.keyword = Config.searchmodel.get(position).likednum;
              
              activity.doSearchKDrama();
          }
      });
      
      listView.setOnScrollListener(footerViewListener); 
      
      listView.setOnTouchListener(new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("..........................touch down");
        }

        if(event.getAction() == MotionEvent.ACTION_UP) {
          // Example: with 50 rows loaded and row 35 the last visible, 35+20=55 exceeds 50, so a
          // page is fetched; with row 25 last visible, 45 does not, so nothing loads.
          curPosition = listView.getLastVisiblePosition();
          
          // Load the next page when the list is close to its end and the previous task has
          // finished
          if((curPosition+20)>VidLength&&EndofList==false&& threadwating == false&&(allScoresDownloader==null||allScoresDownloader.getStatus()==AsyncTask.Status.FINISHED))
          {
              allScoresDownloader = new ScoreDownloaderTask();
              allScoresDownloader.execute();
              System.out.println("........................reading data....");
          }
          else
              System.out.println("........................already loading....");
        }

        // Returning false leaves the event to the ListView, so scrolling and item clicks still
        // work.
        return false;
        }}
          ); 
     
    return rootView;
  }

  
  private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() { 
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,  
        int totalItemCount) {  
    	
      // All zeros, as reported while the list has no rows, is ignored rather than treated as
      // reaching the end.
      if(firstVisibleItem ==0&&visibleItemCount==0&&totalItemCount==0){
        //nothing
      }
      else if(firstVisibleItem + visibleItemCount == totalItemCount){  
    	  System.out.println("..........Reach End!!!!!!!");
    	  System.out.println("............Scroll: First:"+firstVisibleItem + "   Count: " + visibleItemCount + "    Count: " + totalItemCount);

		// Reached when first plus visible equals the total, e.g. rows 40 to 49 of 50 on screen.
		if (EndofList) {
			
			footer.setVisibility(View.VISIBLE); 
			loadingbar.setVisibility(View.GONE); 
			loadingmsg.setText("____________End____________") ;
		}
		else
		{
			
			// More pages may follow, so the progress bar and message keep whatever state they were
			// last given.
			footer.setVisibility(View.VISIBLE);  
			
		}
      }  
      else { 
    	  System.out.println("............Scroll: First:"+firstVisibleItem + "   Count: " + visibleItemCount + "    Count: " + totalItemCount);

        footer.setVisibility(View.GONE);  
      }  
    }

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		 
		
	}  
  } ;
   
  
  /**
   * Holds no items of its own: rows are read from Config.searchmodel by position, getItem returns
   * null, and getCount reports VidLength.
   */
  public class MyMovieItemAdapter extends ArrayAdapter {
	  private LayoutInflater mInflater;
      
			    private Context context;
			    public MyMovieItemAdapter( Context context) {
			        super(context, 99);
			        this.mInflater = LayoutInflater.from(context);
			        this.context = context;
			    }
			    @Override
			    public long getItemId(int position) {
			        return 0;
			    }
			    @Override
			    public int getCount() { 
				     
			    	// Using VidLength rather than the list size keeps the count fixed between
			    	// notifyDataSetChanged calls while the task appends.
			    	return VidLength;
			    }
			    @Override
			    public String getItem(int position) {
			        return null;
			    }
			    @Override
			    public View getView(int pos, View v, ViewGroup parent) {
			      ViewHolder holder;
			    	// Recycled rows carry their ViewHolder as the tag, so the title view is looked
			    	// up only when a row is first inflated.
			    	if (v == null) {
		                v = mInflater.inflate(R.layout.suggestionvideo, null);
		                holder = new ViewHolder();
		                holder.title = (TextView) v.findViewById(R.id.mvtitle); 
		                v.setTag(holder);
		            } else {
		                holder = (ViewHolder) v.getTag();
		            }
			    	// Skips positions past the end of the shared list, which a new view can clear;
			    	// such a row keeps its old text.
			    	if(Config.searchmodel.size()>pos)
			    	{
				        holder.title.setText(Config.searchmodel.get(pos).likednum);
			    	}
			    
			        return v;
			    }
			    class ViewHolder{  
			    	TextView title;   
			    }

			 
			    @Override
			    public Filter getFilter() {
			        return null;
			    }
			}  
  
  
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
	
private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
   
      private static final String DEBUG_TAG = "ScoreDownloaderTask"; 
      TableLayout table;

      // Download
      @Override
      protected Boolean doInBackground (Object... args) { 
    	  
          boolean result = false;

          // Config.LoadingNow is a process-wide flag, so this task polls every 100 ms until
          // another load releases it.
          while(Config.LoadingNow == true )
        	{ 
        		threadwating=true;
        	    try { 
        	    	Thread.sleep(100);  
        	      } catch (Exception e) {} 
        	}
        	   
        	Config.LoadingNow = true;
        	try {  
        		if(AmazonDB.checkInit()==false)
        		AmazonDB.init();
        	   
        		// A cancelled task's page and token stay out of the next view's list.
        		ArrayList<DataCell> page = new ArrayList<DataCell>();
        		AmazonDB.searchMovieItems(page);
        		if (isCancelled())
        			AmazonDB.searchtoken = null;
        		else
        			Config.searchmodel.addAll(page);
      	      // A null token after the fetch means no more pages.
      	      if(AmazonDB.searchtoken==null)
      	        EndofList =true;
      	      else
      	        EndofList=false;
      	      
        		} 
        	catch (Exception e) {

        		}  
        	// Reached even when the fetch throws, because the catch swallows the exception, so
        	// waiting tasks are released.
        	Config.LoadingNow = false; 
            threadwating=false;
            // Hands the UI work to onProgressUpdate on the main thread; the returned result is
            // false in every case.
            publishProgress();

          return result;
      }

      // Update display
      @Override
      protected void onProgressUpdate (String... percent) {
    	  
    	  VidLength = Config.searchmodel.size();
    	  
          adapter.notifyDataSetChanged();

          // With no rows after a fetch, the footer shows the empty message and hides the progress
          // bar.
          if(VidLength==0)
          {   
            
		    footer.setVisibility(View.VISIBLE);  
		    loadingbar.setVisibility(View.GONE); 
		      loadingmsg.setText("____________No Video Found____________") ;
          }
      }

      @Override
      protected void onPreExecute () {  
    	  
      }

      @Override
      protected void onPostExecute (Boolean result) {
    	  
      }

      @Override
      protected void onCancelled () {
    	  
      }	
  }
}
