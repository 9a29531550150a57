/*
 * Shows a scrolling list of video titles from a remote query, loaded a page at a time on a
 * background task, and starts a search for a title when its row is tapped. onCreateView clears the
 * shared Config.searchmodel list, writes the query into AmazonDB.searchquery, resets the paging
 * token and starts the first ScoreDownloaderTask. Each task waits for the shared Config.LoadingNow
 * flag to clear, fetches one page, appends it and publishes progress, so that the UI thread copies
 * the list size into VidLength and refreshes the adapter. Lifting a finger near the loaded end
 * starts the next page, and the scroll listener shows the footer at the bottom.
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

public class SearchSuggestionFragment extends Fragment
{
	
	SearchActivity activity;
	private MyMovieItemAdapter adap;
	ScoreDownloaderTask allScoresDownloader;
	LinearLayout footer;

	private ListView listView;
	ProgressBar loadingbar;
	TextView loadingmsg;
    private boolean EndofList = false; //if true -> cannot add more video
    private int curPosition = 0; //current position in listview
    /**
     * Row count the adapter reports; it changes only in onProgressUpdate on the UI thread, so rows
     * appended in the background stay hidden until that callback runs.
     */
    private int VidLength = 0;
    
	DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set by a background task while it sleeps waiting for another load to release
	 * Config.LoadingNow; the touch handler starts no new task while it is true.
	 */
	private boolean threadwating = false;
	private int VideoTypeID = 3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.list_watched, container,
				false);
		
		
    	
		footer = (LinearLayout) rootView.findViewById(R.id.footer);
		loadingbar = (ProgressBar)  rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView) rootView.findViewById(R.id.message);
		VidLength = 0;
		// The shared list is emptied before the first task starts, so rows left from an earlier
		// view do not appear in this one.
		Config.searchmodel.clear();
		
		activity = ((SearchActivity) getActivity());
		
		String TitlePrefix = "";
		
		// single quotes are doubled so the prefix stays inside the string literal
		if (Config.curTitleprefix.length()>1)
             TitlePrefix = " VideoYoutubeTitle like '"+Config.curTitleprefix.replace("'", "''")+"%' and "; 
		
		// Only the title column is selected, and rows come ordered by Score, highest first; the
		// language is matched anywhere inside VideoYoutubeType.
		AmazonDB.searchquery = " select VideoYoutubeTitle from VideoItems where "+TitlePrefix+" VideoYoutubeType like '%" + Config.curLanguage +
                "%' and "+ "  (VideoID = '0000000008000000' or VideoID = '0000000008100000' or  VideoID = '0000000008400000' "
				+ "  or  VideoID = '0000000008600000' )"+" and Score >= '0' order by Score desc ";
		
		// The paging token is reset together with the query, so the first task does not carry over
		// a token from an earlier query.
		AmazonDB.searchtoken = null;
				
		 options = new DisplayImageOptions.Builder()
		        .showStubImage(R.drawable.black)
		        .showImageOnFail(R.drawable.onerror)
		        .resetViewBeforeLoading(false)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .build();
		
		 // The first page is requested before the ListView and adapter exist; its rows reach the
		 // adapter only through onProgressUpdate, which runs on the UI thread after onCreateView
		 // has returned.
		 allScoresDownloader = new ScoreDownloaderTask();
	     allScoresDownloader.execute();
	     
	     
	     
		 listView=(ListView) rootView.findViewById(R.id.FragmentList);
			
		 adap = new MyMovieItemAdapter(getActivity());
		
		 listView.setAdapter(adap);
		 
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 	        @Override
 	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 	            // The tapped row's likednum becomes the activity's keyword; position indexes
 	            // searchmodel directly, the same way getView does.
 	            activity.keyword = Config.searchmodel.get(position).likednum;
 	            activity.doSearch();
 	            
 	        }
 	    });
		 
		  listView.setOnScrollListener(footerViewListener);
		  // Returning false leaves the touch to the ListView, so scrolling and item clicks still
		  // work; only ACTION_UP can start a load.
		  listView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					System.out.println("..........................touch down");
	             
				}
					
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					 curPosition = listView.getLastVisiblePosition();
				        
					     // This loads more once the finger lifts with the last visible row within
					     // 20 of the loaded count. For example, with 50 rows loaded and row 31
					     // visible, 31 + 20 = 51 > 50, so a load starts. No new task starts while
					     // the previous one is still queued or running.
					     if ((curPosition + 20 > VidLength) && !EndofList && (!threadwating) && (allScoresDownloader == null || allScoresDownloader.getStatus() == AsyncTask.Status.FINISHED) )
						 {		
							
							allScoresDownloader = new ScoreDownloaderTask();
						    allScoresDownloader.execute();
						    
							System.out.println("........................reading data....");
						}
					     else System.out.println("........................already loading....");
			    }
				return false;
			}
                    });            
	    
		    return rootView;
		    
		
	}

    private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                 // A list that has not been laid out reports all zeros, and 0 + 0 == 0 would
                 // otherwise pass the bottom test below and show the footer.
                 if (firstVisibleItem == 0 && visibleItemCount == 0 && totalItemCount == 0) return;
            	// The last row is visible when first plus visible count equals the total, for
            	// example rows 40 to 49 of 50: 40 + 10 = 50.
            	if(firstVisibleItem+visibleItemCount==totalItemCount){
            		
            		System.out.println("..........Reach End!!!!!!!");
            		System.out.println("............Scroll: First:"+firstVisibleItem+"   Count: "+ visibleItemCount+"    Count: "+ totalItemCount);
                    // When no pages remain, the spinner is hidden and the footer text becomes an
                    // end marker; otherwise the footer is shown as it is.
                    if (EndofList)
                    {
                            footer.setVisibility(View.VISIBLE);
                            loadingbar.setVisibility(View.GONE);
                            loadingmsg.setText("____________End____________");
                    }
                    else
                    {
                            footer.setVisibility(View.VISIBLE);
                    }
            	}
            	else
            	{
            		System.out.println("............Scroll: First:"+firstVisibleItem+"   Count: "+ visibleItemCount+"    Count: "+ totalItemCount);
                    footer.setVisibility(View.GONE);
            	}
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };
	    

	    /**
	     * Reads rows straight from Config.searchmodel instead of keeping its own storage, so its
	     * size comes from VidLength and getItem returns null.
	     */
	    public class MyMovieItemAdapter extends ArrayAdapter {
	                
	        public MyMovieItemAdapter(Context context)
	        {
	        	super(context,99);
	            mInflater = LayoutInflater.from(context);
	            this.context= context;
	        }
	        
	        @Override
	        public View getView(int pos, View convertView, ViewGroup parent) {                        
	           ViewHolder holder;                       
	           // Rows are recycled with a ViewHolder kept in the view's tag, so findViewById runs
	           // only when a new row is inflated.
	           if (convertView == null) {
	                   convertView = mInflater.inflate(R.layout.suggestionvideo, null);
	                   holder = new ViewHolder();
	                   				                
	                   holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
	      	           
	                   
	                   convertView.setTag(holder);
	           } else {
	                   holder = (ViewHolder) convertView.getTag();
	           }
	           

				// The size check stops get from throwing if VidLength ever exceeds the list size;
				// a recycled row then keeps its previous text.
				if (Config.searchmodel.size() > pos){	                                
	              holder.title.setText(Config.searchmodel.get(pos).likednum);
				}
	        
	           return convertView;
	        }
	                

	        public int getCount() {
	                return VidLength;
	        }

	        class ViewHolder {
	                TextView title;
	                }

	       

	        public long getItemId(int position) {
	                return 0;
	        }

	        public Filter getFilter() {
	                return null;
	        }

	        public String getItem(int position) {
	                return null;
	        }

	        private LayoutInflater mInflater;
	        private Context context;
	}


	  

	    /**
	     * Fetches exactly one page per run; the page is appended in the background and shown
	     * through a single publishProgress call.
	     */
	    private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
			private static final String DEBUG_TAG = "ScoreDownloaderTask";
			TableLayout table;

			
			protected void onPreExecute() {
				
			}

			@Override
			protected void onProgressUpdate(String... values) {
				// Runs on the UI thread, so VidLength is updated before notifyDataSetChanged makes
				// the list ask getCount again.
				VidLength = Config.searchmodel.size();
				adap.notifyDataSetChanged();
                				
				// If the list is still empty after a load, the footer switches from the spinner to
				// a no-results message.
				if (VidLength == 0)
                {
                        footer.setVisibility(View.VISIBLE);
                        loadingbar.setVisibility(View.GONE);
                        loadingmsg.setText("____________No Video Found____________");
                }
				
			}

			@Override
			protected Boolean doInBackground(Object... params) {
					
				
				boolean res = false;
				
				// Config.LoadingNow is a shared flag; this thread polls it every 100 ms until it
				// clears and then claims it for its own fetch.
				while (Config.LoadingNow){
					  threadwating = true;
					  try {
						  Thread.sleep(100);
					  } catch (Exception e){
						  
					  }					
				}
				Config.LoadingNow = true;
				
				
				
					try
	                {
				         
	                    // The database client is initialised on the first load that finds it not
	                    // ready.
	                    if(!AmazonDB.checkInit()){
	                            AmazonDB.init();
	                    }
	                    
	                  // A cancelled task's page and token stay out of the next view's list.
	                  ArrayList<DataCell> page = new ArrayList<DataCell>();
	                  AmazonDB.searchMovieItems(page);
	                  if (isCancelled())
	                  	AmazonDB.searchtoken = null;
	                  else
	                  	Config.searchmodel.addAll(page);
	                  
	                        
	                    
	                    
	                    // A null token after the fetch is read as no further pages, which stops
	                    // the touch handler from loading more and makes the scroll listener show
	                    // the end marker.
	                    if (AmazonDB.searchtoken==null)
	                          EndofList = true;
	                  else                     
	                          EndofList = false;
					}
					catch (Exception e) {}
                   
				 // The flag is released after the try whether the fetch succeeded or threw,
				 // because any Exception is caught above; the UI is then refreshed once.
				 Config.LoadingNow = false;
				 threadwating = false;
				 publishProgress();
				 return res;
				 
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
		public void onDestroyView()
		{
			super.onDestroyView();
			// cancel(false) does not interrupt a fetch in progress; the isCancelled check after
			// the fetch decides whether that page is kept.
			allScoresDownloader.cancel(false);
		}

		@Override
		public void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
			
		
		}
}
