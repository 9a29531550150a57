/*
 * Builds a related-videos list for the video shown by the hosting VideoActivity. onCreateView
 * turns the activity's related text and title into an SQL condition, stores the full query in
 * AmazonDB.relatedquery and then starts ScoreDownloaderTask. The task passes the shared static
 * list Config.relatedmodel to AmazonDB.getRelatedItems off the UI thread and then publishes one
 * progress update. That update copies the list size into VidLength and refreshes
 * MyMovieItemAdapter, whose rows read straight from Config.relatedmodel. Tapping a row opens a new
 * VideoActivity for that item and finishes the current one.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.StringTokenizer;

public class RelatedFragment extends Fragment {
	private MyMovieItemAdapter adap;
	ScoreDownloaderTask allScoresDownloader;
	private ListView listView;
	private int curPosition = 0;
	/**
	 * Row count reported to the ListView. It stays 0 until onProgressUpdate copies the size of
	 * Config.relatedmodel, so the list shows no rows while loading.
	 */
	private int VidLength = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance(); 	
	DisplayImageOptions options; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.list_related, container, false);
		VideoActivity activity = (VideoActivity)getActivity();
		// Reads related and videotitle straight from the host, so the cast above throws
		// ClassCastException if this fragment is placed in any other activity.
		String Related = activity.related;
		String Title = activity.videotitle;
		
		String relatedquery = "";
		try {
			// The list is static and shared with RelatedMusicFragment, so it is emptied before the
			// new query is built; rows from a previous video are not left behind.
			Config.relatedmodel.clear();
			// The ASCII slash, the full-width slash and the semicolon all become spaces so the
			// tokenizer below treats them as separators; for example "A/B;C" becomes "A B C".
			Related = Related.replace("/", " ").replace("／", " ").replace(";"," ");
			// The title is lowercased with its spaces removed, so "My Song" becomes "mysong"
			// before it is matched against Keywords.
			Title = Title.replace(" ", "").toLowerCase();
			System.out.println("...............Related: " + Related);
			
			relatedquery = " (";
			
			StringTokenizer st = new StringTokenizer(Related, " ");

	        // Each space-separated token adds one videoArtist LIKE test followed by or. For "A B"
	        // this gives " ( videoArtist like '%A%' or   videoArtist like '%B%' or  ". An empty
	        // related text adds no test, leaving only the Keywords test.
	        while (st.hasMoreTokens()) {
	        	relatedquery += " videoArtist like '%" + escapeQuotes(st.nextToken()) + "%' or  ";
	        }
			
			// The Keywords test closes the parenthesis and gives the or left by the last artist
			// test its right-hand operand.
			relatedquery += " Keywords like '%" + escapeQuotes(Title) +"%' )";
		} catch (Exception e) {}
		// The OR group is ANDed with five fixed VideoID values and Score >= '0', sorted by Score
		// descending and capped at 10 rows. The static field is set before the task is started
		// below.
		AmazonDB.relatedquery = " select * from VideoItems where (VideoID = '0000000008000000'  or VideoID = '0000000008100000' or VideoID = '0000000008400000' or VideoID = '0000000008500000' or VideoID = '0000000008600000' ) and "  +
				relatedquery + "  and Score >= '0' order by Score desc limit 10";
		
		System.out.println("...............Keyword: " + AmazonDB.relatedquery);
		
		// Rows show a stub drawable while an image loads and a fallback drawable on failure.
		// Images are cached in memory and on disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.black)
		.showImageOnFail(R.drawable.onerror)	
		.resetViewBeforeLoading(false)	
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();	
		
		// The task starts before adap exists. This works because onProgressUpdate, the only task
		// callback that touches adap, runs on the UI thread, which is busy in this method until it
		// returns.
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();
		
		listView = (ListView)rootView.findViewById(R.id.FragmentList);
        adap = new MyMovieItemAdapter(getActivity());   
        
        
        listView.setAdapter(adap);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	// position indexes Config.relatedmodel directly, as getView does, because the
            	// adapter holds no items of its own.
            	int videotypeid = Config.relatedmodel.get(position).VideoID;
            	String vtitle = Config.relatedmodel.get(position).likednum;
            	String videoid = Config.relatedmodel.get(position).videoinfo1;
            	String imdburl = Config.relatedmodel.get(position).videoinfo2;
            	String googledoc = Config.relatedmodel.get(position).commentnum;
            	String related = Config.relatedmodel.get(position).related;
            	
            	// img holds a time in seconds; multiplying it by 1000 gives the milliseconds that
            	// Date expects.
            	long vtime = Config.relatedmodel.get(position).img;
    			Date addDay=new Date(vtime*1000);
    			String timestring = addDay.toLocaleString();
    			// For example, genre "Drama" and resolution 720 give "Drama / 720p / " followed by
    			// the locale-formatted time.
    			String videoinf = Config.relatedmodel.get(position).genre + " / " + Config.relatedmodel.get(position).resolution  + "p / " + timestring;
            	
            	Intent intent = new Intent(); 
        	    intent.setClass(getActivity(), VideoActivity.class); 
        	    intent.putExtra("VideoType", videotypeid); 
        	    intent.putExtra("VideoID", videoid);
        	    intent.putExtra("VideoTitle", vtitle);
        	    intent.putExtra("IMDB", imdburl);
        	    intent.putExtra("VideoInfo", videoinf);
        	    intent.putExtra("GoogleDoc", googledoc);
        	    intent.putExtra("Related", related);
        	    startActivity(intent);
        	    // Finishing here means the new VideoActivity replaces this one instead of stacking
        	    // on top of it.
        	    getActivity().finish();
            }
        });
        return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Doubles each single quote so a quote inside a value stays part of the SQL string literal;
	 * for example "O'Neil" becomes "O''Neil".
	 */
	private static String escapeQuotes(String value) {
		return value.replace("'", "''");
	}
	
	/**
	 * getCount returns VidLength and getView reads Config.relatedmodel by position, so the
	 * ArrayAdapter's own item store is never filled.
	 */
	public class MyMovieItemAdapter extends ArrayAdapter {
    	
            public MyMovieItemAdapter(Context context) {
                    super(context, 99);
                    mInflater = LayoutInflater.from(context);    
                    this.context = context;
            }

            class ViewHolder {
                    ImageView img;
                    TextView title;
                    ImageView gridicon;
                    TextView hd;
                    TextView genre;  
                    TextView time;
            }

            private LayoutInflater mInflater;    
            private Context context;
            @Override
            public String getItem(int position) {
                    return null;
            }

            @Override
            public long getItemId(int position) {
                    return 0;
            }

            @Override
            public View getView(final int pos, View convertView, ViewGroup parent) {
                    ViewHolder holder;
                    // A row is inflated only when no recycled view is passed in. Its child views
                    // are cached in a ViewHolder stored as the tag, so later calls skip
                    // findViewById.
                    if (convertView == null) {    
                            convertView = mInflater.inflate(R.layout.relatedvideo, null);  
                            holder = new ViewHolder();
                            holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
                            holder.title=(TextView) convertView.findViewById(R.id.mvtitle);
                            holder.gridicon=(ImageView) convertView.findViewById(R.id.grid_icon);
                            holder.hd=(TextView) convertView.findViewById(R.id.grid_hd);
                            holder.genre=(TextView) convertView.findViewById(R.id.mvgenre);
                            holder.time=(TextView) convertView.findViewById(R.id.mvtime);
                            convertView.setTag(holder);
                    } else {
                            holder = (ViewHolder) convertView.getTag();
                    }
                    
                    // VidLength can be larger than the shared list after the list is cleared, for
                    // example by another fragment's onCreateView before the next refresh. In that
                    // case the guard leaves the recycled row's old contents in place.
                    if (Config.relatedmodel.size() > pos)
                    {
	                    holder.title.setText(Config.relatedmodel.get(pos).likednum);
	                    // The thumbnail URL is built from the more field, not from videoinfo1,
	                    // which the click handler passes on as VideoID.
	                    String videoid = Config.relatedmodel.get(pos).more;
	                    holder.img.setBackgroundColor(Color.BLACK);
	                    String imgurl = "http://images.thumbhost.example/"+videoid+".jpg";
	
	                    imageLoader.displayImage(imgurl, holder.img, options);                                                  
	                    
	                    int videotypeid=Config.relatedmodel.get(pos).VideoID;
	
	        			// The type icon is chosen by exact VideoID match, and any value that is
	        			// not listed gets icon_others.
	        			if (videotypeid == 8100000)
	        			{
	        				holder.gridicon.setImageResource(R.drawable.iconbrowser96);
	        			}else if (videotypeid == 8000000)
	        			{
	        				holder.gridicon.setImageResource(R.drawable.iconyoutube96);
	        			}else if (videotypeid == 8400000)
	        			{
	        				holder.gridicon.setImageResource(R.drawable.player96);
	        			}else
	        			{
	        				holder.gridicon.setImageResource(R.drawable.icon_others);
	        			}
	                    
	                    holder.hd.setText(Config.relatedmodel.get(pos).resolution + "p");
	                    
	                    String vgenre = Config.relatedmodel.get(pos).genre;
	    				
	    				holder.genre.setText(vgenre);
	    				
	    				
	    				// The position field carries the rating, and 0 shows dashes instead of a
	    				// number.
	    				int fresh = Config.relatedmodel.get(pos).position;
	    				if (fresh == 0)
	    					holder.time.setText("Rating: ----");
	    				else
	    				{
	    					// rating is stored in tenths
	    					String high = "" + (fresh / 10);
	    					// For example, 73 gives high "7" and low "3", which is shown as
	    					// "Rating: 7.3/10".
	    					String low = "" + (fresh % 10);
	    					holder.time.setText("Rating: " + high + "." + low + "/10");
	    				}
                    }
                    return convertView;
            }

            @Override
            public int getCount() {
                    return VidLength;
            } 

            public Filter getFilter() {
                    return null;
            }
    }
	
	/**
	 * Runs the database fetch once in the background and signals that it has finished with a
	 * single publishProgress call.
	 */
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;


		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread after the background publish, so VidLength changes on the same
			// thread where the ListView reads getCount.
			VidLength = Config.relatedmodel.size();    		
			adap.notifyDataSetChanged();		
		}    

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;

			try
			{
				// init runs only when checkInit reports that AmazonDB is not ready, so later
				// fragments skip it.
				if (!AmazonDB.checkInit())
					AmazonDB.init();
				AmazonDB.getRelatedItems(Config.relatedmodel);

			}
			catch (Exception ex) { }

            // Because the catch above is empty, this runs even when the fetch threw, and the list
            // is refreshed with whatever Config.relatedmodel then holds.
            publishProgress();  
			return result;
		}
	}
}
