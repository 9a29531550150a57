/*
 * Lists watched videos of the fixed type 5000000, paging through the UserActivity table into the
 * shared list Config.watchedknowledge. Its query and token use slot VideoTypeID of AmazonDB's
 * arrays, and the query carries an extra condition taken from the host WatchedActivity. A
 * ScoreDownloaderTask waits on Config.LoadingNow, appends one page and publishes. On the UI thread
 * the size is then copied into VidLength, and the footer shows "No Video Found" when nothing came
 * back. Each row has a thumbnail that opens the video and a Delete button that calls
 * AmazonDB.setActivityType on a background thread.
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

public class MyWatchedFragmentKnowledge extends Fragment {
	
	private boolean EndofList=false;
	private int curPosition=0;
	private ListView listView;
	private int VidLength=0;
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	private MyMovieItemAdapter adap;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ScoreDownloaderTask allScoresDownloader;
	private boolean threadwating=false;
	DisplayImageOptions options;
	/**
	 * Index into AmazonDB.watchedquery and watchedtoken. Using 1 keeps this fragment's query and
	 * paging token apart from slot 0, which the type-argument fragment writes.
	 */
	private int VideoTypeID=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Fixed type, padded to 16 characters: "0000000005000000".
		int type = 5000000;
		String padvideotype=SimpleDBUtils.encodeZeroPadding(type, 16);
			
		// Inflates the list_watched layout; its rows come from the watchedvideo layout inside the
		// adapter.
		View rootView = inflater.inflate(R.layout.list_watched, container, false);

		 footer=(LinearLayout) rootView.findViewById(R.id.footer);
		 
		 loadingbar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		 loadingmsg =  (TextView) rootView.findViewById(R.id.message);
        
          VidLength=0;
          
          // The shared list is emptied before the first page of a new view; VidLength was zeroed
          // just above.
          Config.watchedknowledge.clear();
      	  
          // The host must be a WatchedActivity, or the cast throws ClassCastException.
          WatchedActivity activity = (WatchedActivity) getActivity();
          // activitytype goes into the where clause verbatim and is followed directly by "and". It
          // must be a complete condition ending in a space, or the two words run together.
          String Activity=activity.activitytype;
         
          //set seeking query
          AmazonDB.watchedquery[VideoTypeID] = " select * from UserActivity "+
  		 "where "+Activity+
  		 "and AndroidID = '"+Config.myid+"'  "+
  		 " and VideoType = '"+ padvideotype +"' "+
  		 "and addTime >= '0' "+
  		 "order by addTime desc ";
          // Reset so the first task decides EndofList from this query's own token.
          AmazonDB.watchedtoken[VideoTypeID]=null;
          
    		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.black)
			.showImageOnFail(R.drawable.onerror)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
    		
    		// The task is started before the adapter is set. Its onProgressUpdate can only run on
    		// the main thread after onCreateView returns.
    		allScoresDownloader = new ScoreDownloaderTask();
    		allScoresDownloader.execute();
    		listView = (ListView) rootView.findViewById(R.id.FragmentList);
    		adap=new MyMovieItemAdapter(getActivity());
    		listView.setAdapter(adap);
    		
        	// No item-click listener is set; the thumbnail and Delete button inside each row
        	// handle taps.
        	listView.setOnScrollListener(footerViewListener);
        	
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                	 if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
                         System.out.println("..........................touch down");
                     }

                     else if ((event.getAction() == MotionEvent.ACTION_UP)) {
                    	 // Finger-up paging. For example, with 50 rows loaded, a last visible
                    	 // position of 31 triggers a fetch (31 + 20 > 50). It is blocked at end of
                    	 // list or while the previous task is still queued or running.
                    	 curPosition=listView.getLastVisiblePosition();
                         // load more when the last visible row is close to the end of the loaded data
                         if (curPosition + 20 > VidLength&&!EndofList&&!threadwating&&(allScoresDownloader==null||allScoresDownloader.getStatus()==AsyncTask.Status.FINISHED)) {
                        	 
                        	 // A new instance is needed because an AsyncTask can be executed only
                        	 // once.
                        	 allScoresDownloader = new ScoreDownloaderTask();
                     		 allScoresDownloader.execute();
                          System.out.println("........................reading data....");
                      }
                         else
                         {
                        	 System.out.println("........................already loading....");
                         }
                     }

                     // Not consuming the event lets the ListView keep scrolling.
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
	        	 
	        	 // All zero means the list has no rows yet, and the footer is left unchanged.
	        	 if((firstVisibleItem==0)&&(visibleItemCount==0)&&(totalItemCount==0)) 
	        	 {
	        		 return;
	        	 }
	        	 else if((firstVisibleItem + visibleItemCount ==totalItemCount)) 
	             {
	                      System.out.println("..........Reach End!!!!!!!");
	                      System.out.println("............Scroll: First:"+firstVisibleItem+"   Count: "+visibleItemCount+"    Count: "+totalItemCount);
	                      
	                      // At the bottom of the list: if no more pages remain, the spinner is
	                      // hidden and the end marker shown. Nothing here brings the spinner back.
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
	            	 // Any position above the last row hides the footer.
	            	 footer.setVisibility(View.GONE);
	             }
	         }
	   };
	    
	
	

	// A task left queued or fetching would fill the shared list that the next view clears.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A task already fetching completes, then discards its page through isCancelled(); a task
		// still queued never runs doInBackground.
		allScoresDownloader.cancel(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * Rows come from Config.watchedknowledge, and the count from VidLength rather than from
	 * ArrayAdapter's storage.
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
			// Children are found once per inflated row and cached in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.watchedvideo, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon=(ImageView) convertView.findViewById(R.id.grid_icon); 
				holder.hd=(TextView) convertView.findViewById(R.id.grid_hd); 
				holder.genre = (TextView) convertView.findViewById(R.id.mvgenre);
				holder.time = (TextView) convertView.findViewById(R.id.mvtime);
				holder.delete = (Button) convertView.findViewById(R.id.deletebtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			  // Recycled rows may have been turned red and relabelled by a delete click, so the
			  // label and colour are reset on every bind.
			  holder.delete.setText("Delete");
			  holder.delete.setTextColor(getActivity().getApplication().getResources().getColor(R.color.black));
			
			// Skips binding when the list is shorter than pos, as it is after a new view clears it
			// before publishing. The row keeps its old content, but its label was already reset
			// above.
			if(Config.watchedknowledge.size()>pos)
			{
			String title=Config.watchedknowledge.get(pos).VideoTitle;
	        holder.title.setText(title);
			String videoid=Config.watchedknowledge.get(pos).VideoID;
			
			holder.img.setBackgroundColor(Color.BLACK);
			// Thumbnail from the public YouTube image path for the video id.
			String imgurl="http://img.youtube.com/vi/"+videoid+"/mqdefault.jpg";
			imageLoader.displayImage(imgurl, holder.img,options);
		
			int videotype=Config.watchedknowledge.get(pos).VideoType;
			
			
			// Icon by type: 8100000 gets the browser icon, 6000000 the television icon, and
			// anything else the YouTube icon.
			if(videotype==8100000){holder.gridicon.setImageResource(R.drawable.iconbrowser96);}
			else if(videotype==6000000){holder.gridicon.setImageResource(R.drawable.icontelevision96);}
			else{holder.gridicon.setImageResource(R.drawable.iconyoutube96);}
			
			holder.hd.setVisibility(View.GONE);
			holder.genre.setVisibility(View.GONE);
			
			// Milliseconds since the epoch, shown in the device locale.
			long vtime=Config.watchedknowledge.get(pos).addTime;
			Date addDay = new Date(vtime);
			String timestring=addDay.toLocaleString();
			holder.time.setText(timestring);
			
			
			// A final copy lets the anonymous listener reach the holder. Each bind replaces the
			// listener, so a recycled row always acts on its current pos.
			final ViewHolder holder1=holder;
			holder.delete.setOnClickListener(new View.OnClickListener(){
	   			
					@Override
					public void onClick(View v) {
				  // Perform action on click
						 holder1.delete.setText("Deleted");
						 holder1.delete.setTextColor(getActivity().getApplication().getResources().getColor(R.color.red));
					
						// The network call runs on its own thread to keep it off the UI thread,
						// and any exception it throws is swallowed.
						new Thread(new Runnable() {
						    @Override
						    public void run() {
						        // a potentially  time consuming task
						    	try {
						    	// The row's Comment field is what identifies the record to
						    	// setActivityType, which is called with 3.
						    	final String para=Config.watchedknowledge.get(pos).Comment;
						    	AmazonDB.setActivityType(para, 3);
						    	} 
						    	
						    	catch (Exception e)
						        {
						        
						        }
						    }

			
			}).start();
		
	
			}
			});
			
			// The thumbnail opens VideoActivityKnowledgeFull with the row's id and title and an
			// empty "Related" extra.
			holder.img.setOnClickListener(new View.OnClickListener(){
				@Override
					public void onClick(View v) {
				    	final String vtitle=Config.watchedknowledge.get(pos).VideoTitle;
						final String videoid=Config.watchedknowledge.get(pos).VideoID;
						//set up intent
						
						Intent intent = new Intent();
						intent.setClass(MyWatchedFragmentKnowledge.this.getActivity(), VideoActivityKnowledgeFull.class);
						intent.putExtra("VideoID",videoid);
						intent.putExtra("Title",vtitle);
						intent.putExtra("Related","");
						MyWatchedFragmentKnowledge.this.startActivity(intent);
						}});
			
			}
			
			return convertView;
		}

		@Override
		public int getCount() {
		    // Reports only the size last published on the UI thread.
		    return VidLength;
		}

		@Override
		public long getItemId(int pos) {
			// No ids or items; listeners capture pos instead.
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
            Button delete;
		}

	}

	 /**
	  * Each execution waits for the shared loading flag, fetches one page for slot VideoTypeID,
	  * appends it unless cancelled, and publishes.
	  */
	 private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
			private static final String DEBUG_TAG = "ScoreDownloaderTask";
			
			
			TableLayout table;

			

			@Override // runs on UI thread
			protected void onProgressUpdate(String... values) {
				// Runs on the UI thread, so the count and the refresh change together.
				VidLength=Config.watchedknowledge.size();
				
				adap.notifyDataSetChanged();
				
				// An empty result puts the message in the footer and hides the spinner.
				if(VidLength==0)
				{
                    footer.setVisibility(View.VISIBLE);
                    loadingbar.setVisibility(View.GONE);
		            loadingmsg.setText("____________No Video Found____________");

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
				boolean result=false;
				
				// wait until no other loader is running
				while(Config.LoadingNow)
				{
					// Blocks the touch handler from queueing another task while this one polls
					// every 100 ms.
					threadwating=true;
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
				
				// Claimed before the fetch so other tasks polling the flag wait.
				Config.LoadingNow=true;
				
				try {
					if (!AmazonDB.checkInit()) {
						AmazonDB.init();
					}
					// A cancelled task's page and token stay out of the next view's list.
					ArrayList<UserActivity> page = new ArrayList<UserActivity>();
					// Fills page from the query and token in slot VideoTypeID and advances that
					// token.
					AmazonDB.getMyWatched(page,VideoTypeID );
					if (isCancelled())
						AmazonDB.watchedtoken[VideoTypeID] = null;
					else
						Config.watchedknowledge.addAll(page);
					 
                   // A null token after the fetch means no page remains.
                   if(AmazonDB.watchedtoken[VideoTypeID]==null)// end of list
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
				
				// Released even after an exception, since the catch above swallows it; otherwise
				// every later task would spin forever.
				Config.LoadingNow=false;
				
				threadwating=false;
				
				// No values are passed; onProgressUpdate only rereads the list size.
				publishProgress();
				
				return result;
			}

		} // class ScoreDownloaderTask
	 
}
