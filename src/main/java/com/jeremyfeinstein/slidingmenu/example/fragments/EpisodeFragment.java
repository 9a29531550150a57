/*
 * Shows the episode list for the video that the hosting VideoActivity holds. onCreateView clears
 * the shared Config.relatedmodel list, stores a query in AmazonDB.relatedquery and starts
 * ScoreDownloaderTask, which fetches rows off the UI thread and appends them to that list. Its
 * progress callback copies the list size into VidLength so the adapter draws that many rows. Each
 * row picks its icon, title and buttons from whichever source field of its DataCell is non-empty.
 * Its buttons open a player or browser, or start one of two download services, with
 * Config.DownloadingThreads choosing between them.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.DownloadService;
import com.jeremyfeinstein.slidingmenu.example.DownloadService2;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.DataCell;
import com.movie.tubecc432.R;

import java.util.ArrayList;

public class EpisodeFragment extends Fragment {

	private MyMovieItemAdapter adap; // custom ListView Adapter
	private ListView listView;
	ScoreDownloaderTask allScoresDownloader;
	private int curPosition = 0;
	/**
	 * Row count reported by getCount. It stays 0 until the task's progress callback sets it, so
	 * the list is empty until the fetch ends.
	 */
	private int VidLength = 0;
    /**
     * Shortened video title used as the prefix of download titles; set in onCreateView.
     */
    private String thisvideotitle="";

	public EpisodeFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			                Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_related, container,
				false);

		VideoActivity activity = (VideoActivity) getActivity();
		String PlayListID = activity.videoid;
		int videotypeid = activity.videotype;
		thisvideotitle = activity.videotitle;
		// Titles over ten characters keep their first ten plus "...", so a 14-character title
		// becomes 13 characters. Shorter titles are kept whole.
		if (thisvideotitle.length()>10) thisvideotitle = thisvideotitle.substring(0, 10)+"...";
		
		// The list is static and shared with the adapter, so it is emptied before the new fetch
		// starts; otherwise rows from a previously shown video would stay mixed in.
		Config.relatedmodel.clear();
		
		// quotes in the id are doubled so it stays inside the string literal
		String safeListID = String.valueOf(PlayListID).replace("'", "''");
		// Type 6200000 orders by the Eposide column and every other type by addTime. Both take at
		// most 100 rows whose VideoYoutubeType equals the id, and the query is kept in a static
		// field rather than passed to the task.
		if (videotypeid == 6200000) {
		AmazonDB.relatedquery = 
				 " select * from VideoItems where VideoYoutubeType = '"
					+ safeListID+ "' and Eposide >= '0' order by Eposide limit 100";
		} else {
		AmazonDB.relatedquery = 
				 " select * from VideoItems where VideoYoutubeType = '"
							+ safeListID+ "' and addTime >= '0' order by addTime limit 100";
		}
		
		// Starting the task only after the clear matters: clearing later could drop rows the task
		// had already added.
		allScoresDownloader = new ScoreDownloaderTask();
		allScoresDownloader.execute();
		
		listView = (ListView) rootView.findViewById(R.id.FragmentList);
		// Assigning adap after execute() is still in time, because onProgressUpdate runs on this
		// same UI thread and can't run before onCreateView returns.
		adap = new MyMovieItemAdapter(getActivity());
		listView.setAdapter(adap);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row clicks only show the position; playback and downloads come from the buttons
				// inside each row.
				Toast.makeText(getActivity(), "Positon: " + position, Toast.LENGTH_SHORT).show();
			}
		});

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// A task left queued or fetching would fill the shared list that the next view clears.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancel(false) doesn't interrupt a running fetch; doInBackground checks isCancelled
		// before it adds rows instead.
		allScoresDownloader.cancel(false);
	}

	/**
	 * Adapter that ignores ArrayAdapter's own storage: the count comes from VidLength, and each
	 * row is drawn by position from Config.relatedmodel, so getItem and getItemId carry no data.
	 */
	public class MyMovieItemAdapter extends ArrayAdapter<String> {

		private LayoutInflater mInflater;
		private Context context;

		public MyMovieItemAdapter(Context context) {
			// The resource id passed here never inflates anything, since getView is overridden and
			// inflates its own layout.
			super(context, 99);
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return VidLength;
		}

		@Override
		public String getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Child views cached as the row's tag, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView eptitle;
			Button playvid;
			ImageView indicatetype;
			ImageView downloadbtn;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.episode_item, null);

				holder = new ViewHolder();
				holder.eptitle = (TextView) convertView
						.findViewById(R.id.episodetitle);
				holder.playvid = (Button) convertView
						.findViewById(R.id.buttonplay);
				holder.indicatetype = (ImageView) convertView
						.findViewById(R.id.indicatetype);
				holder.downloadbtn = (ImageView) convertView
						.findViewById(R.id.downloadbtn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions past the list's end get no data bound. This can occur when a new
			// onCreateView has cleared the list after VidLength was set.
			if (Config.relatedmodel.size()>pos) {
				String episodenum = Config.relatedmodel.get(pos).likednum;
				String partnum = Config.relatedmodel.get(pos).videoinfo2;
				String googledoc = Config.relatedmodel.get(pos).commentnum;
				String videoid = Config.relatedmodel.get(pos).videoinfo1;
				String mp4url = Config.relatedmodel.get(pos).genre;
				String dailymotion = Config.relatedmodel.get(pos).related;
				// Final copy so the anonymous click listener can reach this row's views.
				final ViewHolder holder1 = holder;
				
				// The listener is replaced on every bind, so a recycled view acts on its current
				// pos, not the one it was first built for.
				holder.downloadbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder1.downloadbtn.setBackgroundResource(R.drawable.videodownloadbtnclicked);
						System.out.println("..........Threads: "+Config.DownloadingThreads);
						System.out.println(".........Title: "+Config.relatedmodel.get(pos).likednum); 
						System.out.println("..........URL: "+Config.relatedmodel.get(pos).genre);
						// 0 starts DownloadService and sets the counter to 1, and 1 starts
						// DownloadService2 and sets it to 2. Any other value only shows the limit
						// toast.
						if (Config.DownloadingThreads == 0) {  
							Config.DownloadingThreads = 1;
				  	        Intent intent = new Intent(
				  	        		EpisodeFragment.this.getActivity(), //this Class
				  	                DownloadService.class); // The service Class
				   	        Bundle b = new Bundle();
				  	        // For example, the title "Drama Seri..." and episode "5" give "Drama
				  	        // Seri... EP5".
				  	        b.putString("Title", thisvideotitle+" EP"+ Config.relatedmodel.get(pos).likednum);
							b.putString("URL", Config.relatedmodel.get(pos).genre);
							intent.putExtras(b);
							EpisodeFragment.this.getActivity().startService(intent);
						} else {
							if (Config.DownloadingThreads == 1) {
							   Config.DownloadingThreads = 2;
								Intent intent = new Intent(
										EpisodeFragment.this.getActivity(), //this Class
						  	                DownloadService2.class); // The service Class
						   	        Bundle b = new Bundle();
						   	        b.putString("Title", thisvideotitle+" EP"+ Config.relatedmodel.get(pos).likednum);
						   	        b.putString("URL", Config.relatedmodel.get(pos).genre);
						   	        intent.putExtras(b);
						   	        EpisodeFragment.this.getActivity().startService(intent);
							} else {
							   Toast.makeText(EpisodeFragment.this.getActivity(), "Max 2 Downloading Videos", Toast.LENGTH_LONG).show();
							}
						}
					}
				});

				// Icon order: an mp4 URL wins over a document id, then a video id, then a
				// dailymotion id. Only mp4 rows show the download button.
				if (mp4url.length() > 0) {
					holder.indicatetype.setImageResource(R.drawable.player96);
					holder.downloadbtn.setVisibility(View.VISIBLE);
		        } else if (googledoc.length() > 0) {
					holder.indicatetype.setImageResource(R.drawable.iconbrowser96);
					holder.downloadbtn.setVisibility(View.GONE);
				} else if (videoid.length() > 0) {
					holder.indicatetype.setImageResource(R.drawable.iconyoutube96);
					holder.downloadbtn.setVisibility(View.GONE);
				} else if (dailymotion.length() > 0) {
					holder.indicatetype.setImageResource(R.drawable.dailymotion96);
					holder.downloadbtn.setVisibility(View.GONE);
				}
				// An empty episode number falls back to the 1-based position, so pos 0 shows
				// "Episode 1". Otherwise the title is "EP" plus the number, three spaces and the
				// part.
				if (episodenum.length()>0) {
					holder.eptitle.setText("EP"+episodenum + "   "+partnum);
				} else {
					holder.eptitle.setText("Episode " + (pos+1));
				}
				
				holder.playvid.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Fields are reread at click time. Playback order differs from the icon
						// order: the document id wins over the mp4 URL, and each needs more than 6
						// characters. The dailymotion id and video id need more than 2 and are
						// checked in that order. If none is long enough, the click does nothing.
						String googledoc = Config.relatedmodel.get(pos).commentnum;
						String videoid = Config.relatedmodel.get(pos).videoinfo1;
						String mp4url = Config.relatedmodel.get(pos).genre;
						String dailymotion = Config.relatedmodel.get(pos).related;
						if (googledoc.length() > 6) {
							 String faqurl = "http://mobile.player.example/android/player.php?VideoID="+googledoc;
							 Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(faqurl));
					         startActivity(intent);
						} else if (mp4url.length() > 6) {
							Intent intent = new Intent();
					    	// MP4Player reads the URL back from the viewSource extra.
					    	intent.setClass(EpisodeFragment.this.getActivity(), com.jeremyfeinstein.slidingmenu.example.fragments.MP4Player.class);
					    	intent.putExtra("viewSource", mp4url);
					    	EpisodeFragment.this.getActivity().startActivity(intent);
				       } else if (dailymotion.length() > 2) {
							String faqurl = "http://touch.dailymotion.com/video/"+dailymotion;
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqurl));
							startActivity(intent);
			       } else if (videoid.length() > 2) {
			    	   String videourl = "http://www.youtube.com/watch?v="+videoid;
					   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videourl));
					   startActivity(intent);
			       }
					}
				});
			}
			
			return convertView;
		}
	}

	/**
	 * Loads the episode rows off the UI thread and then refreshes the list once through
	 * publishProgress.
	 */
	private class ScoreDownloaderTask extends AsyncTask<Object, String, Boolean> {
		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onProgressUpdate(String... values) { // UI Thread
			// Runs once, on the UI thread, after the fetch. VidLength is set only here, so every
			// row appears in one step. An empty list, from a failed or empty fetch, shows the
			// error toast, and getActivity is checked first because the fragment may be detached
			// by then.
			VidLength = Config.relatedmodel.size();
			adap.notifyDataSetChanged();
			if (VidLength == 0 && getActivity() != null) {
			   Toast.makeText(EpisodeFragment.this.getActivity(), "Network Error: cannot connect to the database!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			try {
                   // Any exception here is swallowed, so publishProgress always runs and the list
                   // is refreshed even on failure. The result is always false. The rows are
                   // fetched apart and added only if this task's view still stands.
                   if (!AmazonDB.checkInit()) {
                	   AmazonDB.init();
                   }
				   ArrayList<DataCell> page = new ArrayList<DataCell>();
				   AmazonDB.getEpisodeItems(page);
				   if (!isCancelled())
					   Config.relatedmodel.addAll(page);
			} catch (Exception e) {
			}
			publishProgress();
			return result;
		}
	}
}
