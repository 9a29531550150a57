/*
 * Builds a related-music list for the item shown by the hosting VideoActivity. onCreateView picks
 * a search keyword, which is either the activity's related text as it stands or a short, cleaned
 * prefix of its title. It then stores a MusicItems query in AmazonDB.relatedquery and starts
 * ScoreDownloaderTask. The task passes the shared static list Config.relatedmodel to
 * AmazonDB.getRelatedMusicItems off the UI thread, and its single progress update copies the list
 * size into VidLength and refreshes MyMovieItemAdapter, which reads rows straight from that list.
 * Tapping a row opens a new VideoActivity and finishes the current one.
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

public class RelatedMusicFragment extends Fragment {
	private MyMovieItemAdapter adap;
	ScoreDownloaderTask allScoresDownloader;
	private ListView listView;
	private int curPosition = 0;
	/**
	 * Row count reported to the ListView. It is 0 until onProgressUpdate copies the list size, so
	 * no rows show while loading.
	 */
	private int VidLength = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance(); 	
	DisplayImageOptions options; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.list_related, container, false);
		VideoActivity activity = (VideoActivity)getActivity();
		String Related = activity.related;
		String Title = activity.videotitle;
		
		// The static list is shared with RelatedFragment, so creating either fragment empties the
		// rows the other one is showing.
		Config.relatedmodel.clear();
		System.out.println("...............Related: " + Related);
		String keyword = "";
		// A non-empty related value is used whole; the prefix cut and character stripping below
		// apply only to titles.
		if (Related.length() > 0)
		{
			keyword = Related;
		}else
		{
			int maxlength = Title.length();
			// Titles of up to 5 characters keep all but the last one; longer titles keep the first
			// 4. For example, "Hello World" gives "Hell", "Song" gives "Son" and "" gives "".
			if (maxlength <= 5) maxlength = Math.max(maxlength - 1, 0);
			else maxlength = 4;
			keyword = Title.substring(0, maxlength);
			
			// Strips spaces, single and double quotes, dots, both kinds of slash, hyphens and
			// colons, then lowercases. For example "Let It Be" is cut to "Let " and ends as "let",
			// and "Hi" is cut to "H" and ends as "h".
			keyword = keyword.replace(" ", "");
			keyword = keyword.replace("'", "");	
			keyword = keyword.replace(".", "");
			keyword = keyword.replace("\"", "");
			
			keyword = keyword.replace("/", "");
			keyword = keyword.replace("\\", "");
			
			keyword = keyword.replace("-", "");
			keyword = keyword.replace(":", "");
	
			keyword = keyword.toLowerCase();	
		}		
		System.out.println("...............Keyword: " + keyword);
		// Matches the keyword anywhere in Keywords, keeps rows with addTime >= '0' and sorts the
		// newest addTime first, with no row limit. Quotes in a related value are still doubled by
		// escapeQuotes.
		AmazonDB.relatedquery = " select * from MusicItems where Keywords like '%" + escapeQuotes(keyword) +"%'  and addTime >= '0' order by addTime desc ";
		
		// Shows a stub drawable while an image loads and a fallback drawable on failure, with
		// caching in memory and on disc and RGB_565 decoding.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.black)
		.showImageOnFail(R.drawable.onerror)	
		.resetViewBeforeLoading(false)	
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();	
		
		// The task starts before adap is assigned. onProgressUpdate, which uses adap, runs on the
		// UI thread and so only runs after this method returns.
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();
		
		listView = (ListView)rootView.findViewById(R.id.FragmentList);
        adap = new MyMovieItemAdapter(getActivity());   
        
        
        listView.setAdapter(adap);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	// position indexes Config.relatedmodel directly, matching getView, since the
            	// adapter stores no items.
            	int videotypeid = Config.relatedmodel.get(position).VideoID;
            	String vtitle = Config.relatedmodel.get(position).likednum;
            	String videoid = Config.relatedmodel.get(position).videoinfo1;
            	String imdburl = Config.relatedmodel.get(position).videoinfo2;
            	String googledoc = Config.relatedmodel.get(position).commentnum;
            	String related = Config.relatedmodel.get(position).related;
            	
            	// img is a time in seconds, and multiplying it by 1000 gives the milliseconds that
            	// Date takes.
            	long vtime = Config.relatedmodel.get(position).img;
    			Date addDay=new Date(vtime*1000);
    			String timestring = addDay.toLocaleString();
    			// For example, genre "Pop" and resolution 480 give "Pop / 480p / " followed by the
    			// locale-formatted time.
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
        	    // Finishing here makes the new VideoActivity replace this one rather than stack
        	    // above it.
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
	 * Doubles single quotes so "it's" becomes "it''s" and the quote stays inside the SQL string
	 * literal.
	 */
	private static String escapeQuotes(String value) {
		return value.replace("'", "''");
	}
	
	/**
	 * Row data comes from Config.relatedmodel by position and the row count from VidLength, so the
	 * ArrayAdapter's own item store stays empty.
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
                    // A row is inflated only when no recycled view is given. Its child views are
                    // kept in a ViewHolder tag so that reused rows skip findViewById.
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
                    
                    // The shared list can be shorter than VidLength after another fragment clears
                    // it. In that case the row keeps its previous contents.
                    if (Config.relatedmodel.size() > pos)
                    {
	                    holder.title.setText(Config.relatedmodel.get(pos).likednum);
	                    // Here the thumbnail is built from videoinfo1, the same value the click
	                    // handler passes as VideoID.
	                    String videoid = Config.relatedmodel.get(pos).videoinfo1;
	                    holder.img.setBackgroundColor(Color.BLACK);
	                    String imgurl = "http://img.youtube.com/vi/"+videoid+"/mqdefault.jpg";
	
	                    imageLoader.displayImage(imgurl, holder.img, options);                                                  
	                    
	                    int videotypeid=Config.relatedmodel.get(pos).VideoID;
	
	        			// Two type ids share the television icon and one gets the browser icon.
	        			// Every other value, including unknown ones, falls back to iconyoutube96.
	        			if (videotypeid == 6000000 || videotypeid == 6100000)
	        			{
	        				holder.gridicon.setImageResource(R.drawable.icontelevision96);
	        			}else if (videotypeid == 8100000)
	        			{
	        				holder.gridicon.setImageResource(R.drawable.iconbrowser96);
	        			}else
	        			{
	        				holder.gridicon.setImageResource(R.drawable.iconyoutube96);
	        			}
	                    
	                    holder.hd.setText(Config.relatedmodel.get(pos).resolution + "p");
	                    
	                    String vgenre = Config.relatedmodel.get(pos).genre;
	    				
	    				holder.genre.setText(vgenre);
	    				
	    				
	    				// The time line shows the img timestamp, converted from seconds to
	    				// milliseconds, as a locale-formatted date rather than a rating.
	    				long vtime = Config.relatedmodel.get(pos).img;
	    				Date addDay=new Date(vtime*1000);
	    				String timestring = addDay.toLocaleString();
	    				holder.time.setText(timestring);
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
	 * Runs the music fetch once in the background and signals that it is done with one
	 * publishProgress call.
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
			// Runs on the UI thread, so the count change and the refresh happen where the ListView
			// reads getCount.
			VidLength = Config.relatedmodel.size();    		
			adap.notifyDataSetChanged();		
		}    

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;

			try
			{
				// init runs only when checkInit reports that AmazonDB is not ready.
				if (!AmazonDB.checkInit())
					AmazonDB.init();
				AmazonDB.getRelatedMusicItems(Config.relatedmodel);

			}
			catch (Exception ex) { }

            // Runs even after a swallowed exception, so the list refreshes with whatever
            // Config.relatedmodel holds at that point.
            publishProgress();  
			return result;
		}
	}
}
