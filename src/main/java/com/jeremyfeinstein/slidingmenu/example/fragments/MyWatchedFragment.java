/*
 * Shows the user's watched-video history for one video type, loading it page by page from the
 * UserActivity table through AmazonDB into the shared list Config.activitymodel. onCreateView
 * clears that list, builds the query in AmazonDB.watchedquery[0] from the "VideoType" argument,
 * resets the page token and starts the first ScoreDownloaderTask. Each task waits for the shared
 * Config.LoadingNow flag to clear, fetches one page, appends it and publishes progress. On the UI
 * thread, the list size is then copied into VidLength and the adapter is refreshed. A finger-up
 * near the bottom starts the next page, and the scroll listener shows either the loading footer or
 * the end marker.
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
import android.widget.Toast;

import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.UserActivity;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class MyWatchedFragment extends Fragment {
	
	/**
	 * Set by the task after each fetch: true when AmazonDB.watchedtoken[0] is null. It stops
	 * further paging and makes the footer show the end marker.
	 */
	private boolean EndofList=false;
	private int curPosition=0;
	private ListView listView;
	/**
	 * Row count the adapter reports. It is written only in onProgressUpdate on the UI thread, so
	 * rows appended to Config.activitymodel in the background stay hidden until the next publish.
	 */
	private int VidLength=0;
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	private MyMovieItemAdapter adap;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ScoreDownloaderTask allScoresDownloader;
	/**
	 * True while a task sleeps waiting for Config.LoadingNow. The touch handler will not start
	 * another task while it is set.
	 */
	private boolean threadwating=false;
	DisplayImageOptions options;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Bundle.getInt returns 0 when the key is absent, so a missing argument queries type 0.
		int type = getArguments().getInt(
			"VideoType");
		// Pads the type to 16 characters so it compares as a string in SimpleDB. For example,
		// 4000000 becomes "0000000004000000".
		String padvideotype=SimpleDBUtils.encodeZeroPadding(type, 16);
			
		View rootView = inflater.inflate(R.layout.list_related, container, false);

		 footer=(LinearLayout) rootView.findViewById(R.id.footer);
		 
		 loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		 loadingmsg =  (TextView) rootView.findViewById(R.id.message);
        
          VidLength=0;
          
          // The list is shared and static, so it is emptied before the first page of a new view.
          // VidLength was zeroed just above, so the adapter reports no rows until that page is
          // published.
          Config.activitymodel.clear();
      	 
          //set seeking query
          AmazonDB.watchedquery[0] = " select * from UserActivity "+
  		 "where AndroidID = '"+Config.myid+"'  "+
  		 " and VideoType = '"+ padvideotype +"' "+
  		 "and addTime >= '0' "+
  		 "order by addTime desc ";
          // Reset so a token left from an earlier query is not read by the first task, which
          // decides EndofList from this slot after its fetch.
          AmazonDB.watchedtoken[0]=null;
          
    		// Thumbnails show a black stub while loading and an error drawable on failure. They
    		// are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
    		// pixel.
    		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.black)
			.showImageOnFail(R.drawable.onerror)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
    		
    		// The task can start before the adapter exists. onProgressUpdate runs on the main
    		// thread, and it cannot run until onCreateView returns, by which time adap is
    		// assigned.
    		allScoresDownloader = new ScoreDownloaderTask();
    		allScoresDownloader.execute();
    		listView = (ListView) rootView.findViewById(R.id.FragmentList);
    		adap=new MyMovieItemAdapter(getActivity());
    		listView.setAdapter(adap);
    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
       		    @Override
           	    public void onItemClick(AdapterView<?> parent, final View view,
           	        final int position, final long id) {
       		    	
       		    	// position indexes Config.activitymodel directly, matching the index getView
       		    	// reads for the same row.
       		    	final int videotype = Config.activitymodel.get(position).VideoType;
       		    			
       		    	// Types 8000000 and 5000000 both open VideoActivityKnowledgeFull, and 4000000
       		    	// opens VideoActivityMusicFull, each with an empty "Related" extra. Any other
       		    	// type only shows a toast with its number.
       		    	if(videotype==8000000)
       		    	{
           		    	final String vtitle=Config.activitymodel.get(position).VideoTitle;
   				    	final String videoid=Config.activitymodel.get(position).VideoID;
   				    	Intent intent = new Intent();
   				    	intent.setClass(MyWatchedFragment.this.getActivity(), VideoActivityKnowledgeFull.class);
   				    	intent.putExtra("VideoID",videoid);
   				    	intent.putExtra("Title",vtitle);
   				    	intent.putExtra("Related","");
   					    startActivity(intent);
   				    }
       		    	else if(videotype==5000000)
       		    	{
       		    		final String vtitle=Config.activitymodel.get(position).VideoTitle;
      				    final String videoid=Config.activitymodel.get(position).VideoID;
      				    Intent intent = new Intent();
      				    intent.setClass(MyWatchedFragment.this.getActivity(), VideoActivityKnowledgeFull.class);
      				    intent.putExtra("VideoID",videoid);
      				    intent.putExtra("Title",vtitle);
      				    intent.putExtra("Related","");
      					startActivity(intent);
       		    	}
       		    	else if(videotype==4000000)
       		    	{
       		    		final String vtitle=Config.activitymodel.get(position).VideoTitle;
      				    final String videoid=Config.activitymodel.get(position).VideoID;
      				    Intent intent = new Intent();
      				    intent.setClass(MyWatchedFragment.this.getActivity(), VideoActivityMusicFull.class);
      				    intent.putExtra("VideoID",videoid);
      				    intent.putExtra("Title",vtitle);
      				    intent.putExtra("Related","");
      					startActivity(intent);
       		    		
       		    	}
       		    	else
       		    	{
       		    		 Toast.makeText(MyWatchedFragment.this.getActivity(), "VideoType:"+videotype, Toast.LENGTH_SHORT).show();
       		    	}
       		    }
           	});	
    		
    		
        	// The scroll listener only toggles the footer. New pages are requested from the touch
        	// listener below.
        	listView.setOnScrollListener(footerViewListener);
        	
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                	 if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
                         System.out.println("..........................touch down");
                     }

                     else if ((event.getAction() == MotionEvent.ACTION_UP)) {
                    	 // On finger-up, another page is requested when the last visible row is
                    	 // within 20 of the loaded count. For example, with 50 rows loaded, any
                    	 // position from 31 up triggers (31 + 20 > 50). Nothing starts once the
                    	 // end is reached or while the previous task is still queued or running.
                    	 curPosition=listView.getLastVisiblePosition();
                         // load more when the last visible row is close to the end of the loaded data
                         if (curPosition + 20 > VidLength&&!EndofList&&!threadwating&&(allScoresDownloader==null||allScoresDownloader.getStatus()==AsyncTask.Status.FINISHED)) {
                        	 
                        	 // A fresh task is created because an AsyncTask instance can be
                        	 // executed only once.
                        	 allScoresDownloader = new ScoreDownloaderTask();
                     		 allScoresDownloader.execute();
                          System.out.println("........................reading data....");
                      }
                         else
                         {
                        	 System.out.println("........................already loading....");
                         }
                     }

                     // Returning false leaves the event unconsumed, so the ListView still scrolls
                     // and delivers item clicks.
                     return false;
                }
            });

        	
		return rootView;
	}
	
	
	     private AbsListView.OnScrollListener footerViewListener = new AbsListView.OnScrollListener() {
	         @Override
	         public void onScrollStateChanged(AbsListView view, int scrollState) {
	            
	         }

	         @Override
	         public void onScroll(AbsListView view, int firstVisibleItem,
	                 int visibleItemCount, int totalItemCount) {
	        	 
	        	 // All three counts are zero before the list has any rows, and the footer is then
	        	 // left as it is.
	        	 if((firstVisibleItem==0)&&(visibleItemCount==0)&&(totalItemCount==0)) 
	        	 {
	        		 return;
	        	 }
	        	 else if((firstVisibleItem + visibleItemCount ==totalItemCount)) 
	             {
	                      System.out.println("..........Reach End!!!!!!!");
	                      System.out.println("............Scroll: First:"+firstVisibleItem+"   Count: "+visibleItemCount+"    Count: "+totalItemCount);
	                      
	                      // For example, with first 40, visible 10 and total 50, 40 + 10 == 50, so
	                      // the bottom has been reached and the footer is shown. At end of list,
	                      // the spinner is hidden and the message replaced, and nothing in this
	                      // class shows the spinner again.
	                      if(EndofList)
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
	            	 
					System.out.println("............Scroll: First:"+firstVisibleItem+"   Count: "+visibleItemCount+"    Count: "+totalItemCount);
	            	 // Anywhere above the bottom row, the footer is hidden.
	            	 footer.setVisibility(View.GONE);
	             }
	         }
	   };
	    
	
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	// A task left queued or fetching would fill the shared list that the next view clears.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancel(false) does not interrupt the thread. A task already fetching finishes and then
		// sees isCancelled(), while a task still queued never runs doInBackground.
		allScoresDownloader.cancel(false);
	}
	
	
	/**
	 * Reads rows from Config.activitymodel rather than from ArrayAdapter's own storage, and takes
	 * its size from VidLength.
	 */
	public class MyMovieItemAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MyMovieItemAdapter(Context context) {
			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context=context;
		}

		@Override
		public View getView(final int pos, View convertView, final ViewGroup parent) {
			
			
			ViewHolder holder;
			// Child views are looked up once per inflated row and kept in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.relatedvideo, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon=(ImageView) convertView.findViewById(R.id.grid_icon); 
				holder.hd=(TextView) convertView.findViewById(R.id.grid_hd); 
				holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
				holder.time = (TextView) convertView.findViewById(R.id.mvtime);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
		
			// Guards get() when the list is shorter than VidLength, as it is after a new view
			// clears the list before its first publish. In that case the row keeps whatever it
			// showed before.
			if(Config.activitymodel.size()>pos)
			{
			String title=Config.activitymodel.get(pos).VideoTitle;
	        holder.title.setText(title);
			String videoid=Config.activitymodel.get(pos).VideoID;
			
			holder.img.setBackgroundColor(Color.BLACK);
			// Builds the thumbnail from the public YouTube image path for the video id; mqdefault
			// is the medium-size image.
			String imgurl="http://img.youtube.com/vi/"+videoid+"/mqdefault.jpg";
			imageLoader.displayImage(imgurl, holder.img,options);
		
			int videotype=Config.activitymodel.get(pos).VideoType;
			
			
			// The icon depends on type: 8100000 gets the browser icon, 6000000 the television
			// icon, and any other type the YouTube icon.
			if(videotype==8100000){holder.gridicon.setImageResource(R.drawable.iconbrowser96);}
			else if(videotype==6000000){holder.gridicon.setImageResource(R.drawable.icontelevision96);}
			else{holder.gridicon.setImageResource(R.drawable.iconyoutube96);}
			
			holder.hd.setVisibility(View.GONE);
			holder.genre.setVisibility(View.GONE);
			
			// addTime is read as milliseconds since the epoch and printed in the device locale.
			long vtime=Config.activitymodel.get(pos).addTime;
            
			Date addDay = new Date(vtime);
			String timestring=addDay.toLocaleString();
			holder.time.setText(timestring);
			}
			
			return convertView;
		}

		@Override
		public int getCount() {
		    // Counts rows only up to the size last published on the UI thread.
		    return VidLength;
		}

		@Override
		public long getItemId(int pos) {
			// Rows have no ids or items, so the click handler works from the position alone.
			return 0;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		@Override
		public String getItem(int position) {
			return null;
		}
		
		class ViewHolder {
			ImageView img;
			TextView title;
            ImageView gridicon;
            TextView hd;
            TextView genre;
            TextView time;
		}

	}

	 /**
	  * Fetches one page per execution in the background and then publishes, so the list size and
	  * the adapter refresh are updated together on the UI thread.
	  */
	 private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
			private static final String DEBUG_TAG = "ScoreDownloaderTask";
			
			
			TableLayout table;

			

			@Override // runs on UI thread
			protected void onProgressUpdate(String... values) {
				// Runs on the UI thread after every fetch, including failed or cancelled ones.
				VidLength=Config.activitymodel.size();
				
				adap.notifyDataSetChanged();
				
				// getActivity() is null once the fragment is detached, so the toast is skipped
				// then.
				if(VidLength==0&&getActivity()!=null)
				{
					Toast.makeText( getActivity(), "No Watched Video Found!", Toast.LENGTH_LONG).show();

				}
				
			}

			@Override // runs on UI thread
			protected void onPostExecute(Boolean result) {
			}

			@Override // runs on UI thread
			protected void onPreExecute() {
				
			}

			@Override // runs on UI thread
			protected void onCancelled() {
			}

			@Override
			protected Boolean doInBackground(Object... urls) {
				// Never changed, so every task returns false, and onPostExecute ignores the value.
				boolean result=false;
				
				// wait until no other loader is running
				while(Config.LoadingNow)
				{
					// Polls every 100 ms; interruptions are swallowed and the loop keeps waiting.
					threadwating=true;
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
				
				// Claimed before the fetch so any other task polling the same flag waits until it
				// is cleared below.
				Config.LoadingNow=true;
				
				try {
					if (!AmazonDB.checkInit()) {
						AmazonDB.init();
					}
					// A cancelled task's page and token stay out of the next view's list.
					ArrayList<UserActivity> page = new ArrayList<UserActivity>();
					// Slot 0 is the same slot whose query and token onCreateView set.
					AmazonDB.getMyWatched(page,0);
					if(isCancelled())
						AmazonDB.watchedtoken[0]=null;
					else
						Config.activitymodel.addAll(page);
					 
                   // A non-null token leaves paging open, and the next task continues from it.
                   if(AmazonDB.watchedtoken[0]==null)// end of list
                   {
                	   EndofList=true;
                   }
                   else
                   {
                	   EndofList=false;
                   }
					
				}

				catch (Exception e) {
				}
				
				// Cleared even when the fetch threw, because the catch above swallows the
				// exception; otherwise every later task would wait forever.
				Config.LoadingNow=false;
				
				threadwating=false;
				
				// Sent with no values; onProgressUpdate only rereads the list size.
				publishProgress();
				
				return result;
			}

		} // class ScoreDownloaderTask
	 
}
