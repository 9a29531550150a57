/*
 * Shows a scrolling grid of music videos held in the shared list Config.datamodel, filtered by
 * three spinners and paged in through AmazonDB. A spinner choice that differs from the indices
 * stored in Config rebuilds AmazonDB.moviequery, clears the list and starts a ScoreDownloaderTask.
 * Lifting a finger near the end of the loaded items starts another task for the next page. Each
 * task fetches in the background and then, on the UI thread, copies the list size into VidLength,
 * the count the adapter reports, so new rows appear only after that step. A null
 * AmazonDB.movietoken after a fetch marks the end of the list, which the scroll listener shows in
 * the footer.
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
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivityMusicFull;
import com.movie.tubecc432.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

public class MusicNewGridFragment2 extends Fragment
{

	Spinner mySpinnerGenere;
	Spinner mySpinnerSort;
	Spinner mySpinnerYear;

	private int mPos= 0;
	/**
	 * Last visible grid position, read each time a touch ends.
	 */
	private int curPosition=0;
	/**
	 * Number of cells the grid shows. It is set from Config.datamodel.size() on the UI thread, so
	 * rows a background task adds stay hidden until onProgressUpdate runs.
	 */
	private int VidLength=0;
	
	GridView gv;
	private MyMovieItemAdapter adap;
	/**
	 * Shared image loader instance; thumbnails go through it with the options built in
	 * onCreateView.
	 */
	private  ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	ScoreDownloaderTask allScoresDownloader;
	LinearLayout footer;
	ProgressBar loadingbar;
	TextView loadingmsg;
	/**
	 * True once a fetch left a null AmazonDB.movietoken. It blocks further page loads and switches
	 * the footer to the end message.
	 */
	private boolean EndofList=false; 
	/**
	 * Set by a task while it is fetching. A task that starts while it is true returns without
	 * fetching.
	 */
	private boolean threadwating=false;

	private boolean initGenre=false;
	private boolean initSort=false;
	private boolean initYear=false;
	private boolean SubTitleOn=false;
	
	private int mImgRes;
	private GoogleAnalyticsTracker tracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.content_grid, container, false);
		footer = (LinearLayout)rootView.findViewById(R.id.footer);
		loadingbar =  (ProgressBar)rootView.findViewById(R.id.progressBar);
		loadingmsg = (TextView)rootView.findViewById(R.id.message);



		// The adapter reads rows straight from Config.datamodel by position and takes its count
		// from VidLength.
		adap = new MyMovieItemAdapter(this.getActivity(),Config.datamodel,"");
		gv = (GridView) rootView.findViewById(R.id.griditem);
		gv.setBackgroundResource(android.R.color.black);
		gv.setAdapter(adap);
		gv.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					public void onItemClick(
							AdapterView<?> parent, View view, int position, long id){
						// Row fields are passed as stored: likednum as the title, videoinfo1 as
						// the video id and videoinfo2 as the related value.
						String vtitle = Config.datamodel.get(position).likednum;
						String videoid = Config.datamodel.get(position).videoinfo1;
						String Singer = Config.datamodel.get(position).videoinfo2;
						Intent intent = new Intent();
						intent.setClass(MusicNewGridFragment2.this.getActivity(),VideoActivityMusicFull.class);
						intent.putExtra("VideoID", videoid);
						intent.putExtra("Title",vtitle);
						intent.putExtra("Related",Singer);


						startActivity(intent);
					}
				});

		// Shows or hides the footer depending on whether the last cell is on screen.
		gv.setOnScrollListener(footerViewListener);
		// Paging is driven by touch rather than by scroll events. Only ACTION_UP checks the
		// position, and returning false lets the grid still scroll and handle clicks.
		gv.setOnTouchListener( new View.OnTouchListener()
		{
			public boolean onTouch(View v,MotionEvent event)
			{
				if (event.getAction()==MotionEvent.ACTION_DOWN)
				{


				}
				else if ((event.getAction()==MotionEvent.ACTION_UP))
				{
					// load the next page when the touch ends close to the end of the loaded items
					curPosition=gv.getLastVisiblePosition();
					// Loads the next page once the last visible cell is within 20 of the loaded
					// count, e.g. VidLength 40 and last visible 25 gives 45 > 40, unless a fetch is
					// queued or running.
					if((curPosition+20)>VidLength)
					{
						if(((!EndofList)&&(!threadwating))&&(allScoresDownloader==null||allScoresDownloader.getStatus()==AsyncTask.Status.FINISHED))
						{
							allScoresDownloader = new ScoreDownloaderTask();
							allScoresDownloader.execute();
						}
					}
				}
				return false;
			}
		});

		// An empty list is fetched with the default query below, so the stored filter becomes the
		// default one too; a filter the spinners get back with their saved view state then differs
		// from it and reloads the list.
		if(Config.datamodel.size()==0)
			Config.singerNum=Config.colorNum=Config.musicsortNum=0;
		// This spinner lists color_array entries; reloadvideolist turns its index into a Color
		// clause.
		mySpinnerYear = (Spinner)rootView.findViewById(R.id.year);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getActivity(),
				R.array.color_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mySpinnerYear.setAdapter(adapter);



		mySpinnerGenere = (Spinner)rootView.findViewById(R.id.genre);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this.getActivity(), 
				R.array.singer_array, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mySpinnerGenere.setAdapter(adapter2);
		mySpinnerSort = (Spinner)rootView.findViewById(R.id.sort);


		ArrayAdapter<CharSequence> adapter3;
		// Sort labels follow the language that is current when the view is created.
		// reloadvideolist maps the index they yield per language.
		if(Config.curLanguage.equalsIgnoreCase("English"))
		adapter3 = ArrayAdapter.createFromResource(this.getActivity(),
				R.array.english_mvsort_array, android.R.layout.simple_spinner_item);
		else if(Config.curLanguage.equalsIgnoreCase("Korean"))
			adapter3 = ArrayAdapter.createFromResource(this.getActivity(),
					R.array.korean_mvsort_array, android.R.layout.simple_spinner_item);
		else if(Config.curLanguage.equalsIgnoreCase("Japanese"))
			adapter3 = ArrayAdapter.createFromResource(this.getActivity(),
					R.array.japanese_mvsort_array, android.R.layout.simple_spinner_item);
		else if(Config.curLanguage.equalsIgnoreCase("Chinese"))
			adapter3 = ArrayAdapter.createFromResource(this.getActivity(),
					R.array.chinese_mvsort_array, android.R.layout.simple_spinner_item);
		else
			adapter3 = ArrayAdapter.createFromResource(this.getActivity(),
					R.array.genereal_mvsort_array, android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_item);
		mySpinnerSort.setAdapter(adapter3);

		mySpinnerGenere.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(
					AdapterView<?> parent, View view, int pos, long id) 
			{
				// Spinner also reports its initial selection. Comparing with the stored index
				// means only a position different from the one the current list was built with
				// reloads it.
				if(pos!=Config.singerNum)
					reloadvideolist();
			}

			public void onNothingSelected(AdapterView<?> parent) 
			{
			}

		});

		mySpinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(
					AdapterView<?> parent, View view, int pos, long id) 
			{
				// Same check, against the stored color index.
				if(pos!=Config.colorNum)
					reloadvideolist();
			}

			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});

		mySpinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(
					AdapterView<?> parent, View view, int pos, long id) 
			{
				if(pos!=Config.musicsortNum )
					reloadvideolist();
			}
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}

		});

			// This sets the first query from the current language and clears the token, so the
			// first fetch starts at page one. Rows kept from before keep the query and token they
			// were paged with.
			if(Config.datamodel.size()==0)
			{
				// English reads BillBoard rows with the newest modifyTime first. A language
				// without a board here falls back to ordering by YouTubeView.
				if(Config.curLanguage.equals("English"))
					AmazonDB.moviequery=" select * from MusicItems where  VideoYoutubeType = '"+Config.curLanguage+"' and  BillBoard="+"'"+"BillBoard"+"' "+" and modifyTime >= '0' order by modifyTime desc ";
				else if(Config.curLanguage.equals("Korean"))
					AmazonDB.moviequery=" select * from MusicItems where  VideoYoutubeType = '"+Config.curLanguage+"' and  BillBoard='KoreaBoard' "+" and modifyTime >= '0' order by modifyTime desc ";
				else if(Config.curLanguage.equals("Japanese"))
					AmazonDB.moviequery=" select * from MusicItems where  VideoYoutubeType = '"+Config.curLanguage+"' and  BillBoard='JapanBoard' "+" and modifyTime >= '0' order by modifyTime desc ";
				else if(Config.curLanguage.equals("Chinese"))
					AmazonDB.moviequery=" select * from MusicItems where  VideoYoutubeType = '"+Config.curLanguage+"' and  BillBoard='ChineseBoard' "+" and modifyTime >= '0' order by modifyTime desc ";
				else
				{
					System.out.println("........! NO MATch!!!!!!!");
					AmazonDB.moviequery=" select * from MusicItems where VideoYoutubeType = '"+Config.curLanguage+"' " + " and YouTubeView >= '0' order by YouTubeView desc ";
				}
				AmazonDB.movietoken=null; 
			}


		
		// Cells show the black stub while loading and the onerror image on failure. Thumbnails are
		// cached in memory and on disk, decoded as RGB_565 at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.black)
		.showImageOnFail(R.drawable.onerror)
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		// An empty list fetches its first page now. A kept list only restores VidLength and the
		// end flag, so the grid shows its rows and paging continues from the stored token.
		if(Config.datamodel.size()==0)
		{
			this.threadwating=false;
			VidLength=0;
			curPosition=0;
			allScoresDownloader = new ScoreDownloaderTask();
			allScoresDownloader.execute();
		}
		else
		{
			VidLength=Config.datamodel.size();
			// A kept list with a null token was already read to its end, so no further page is
			// requested.
			EndofList=AmazonDB.movietoken==null;
		}

		//Google analytic
		try {
			// Any exception from the tracker is caught and ignored, so the view is still returned.
			tracker =  GoogleAnalyticsTracker.getInstance();      
			tracker.start("UA-XXXXXXXX-X", (this.getActivity())); 
			tracker.trackPageView("/MusicTube/400/"+Config.CountryCode);     
			tracker.dispatch();
		}
		catch(Exception e)
		{
		}

		return rootView;
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("mPos",mPos);
	}

	private  AbsListView.OnScrollListener footerViewListener= new AbsListView.OnScrollListener() 
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			// All three are zero before the grid has any cells, and the footer is then left as it
			// is.
			if(firstVisibleItem==0&&visibleItemCount==0&&totalItemCount==0){
				return;
			}
			else if (firstVisibleItem + visibleItemCount == totalItemCount )
			{
				// The end message hides the progress bar, and only reloadvideolist makes it
				// visible again.
				if(EndofList)
				{
					footer.setVisibility(View.VISIBLE);
					loadingbar.setVisibility(View.GONE);
					loadingmsg.setText("____________End____________");
				}
				else
				footer.setVisibility(View.VISIBLE);
			} else {
				// Any position short of the last cell hides the footer.
				footer.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{

		}
	};
	/**
	 * Rebuilds the query from the three spinners and restarts loading from an empty list. Example:
	 * genre 1, year 2 and sort 1 set curLanguage to Korean and give a query with VideoYoutubeType
	 * = 'Korean' and Color = 'Rock' and YouTubeView >= '0' order by YouTubeView desc limit 40.
	 */
	private void reloadvideolist()
	{
		String genrequery="";
		String yearquery="";
		String sortquery="";

		SubTitleOn=false;
		int yearNum = mySpinnerYear.getSelectedItemPosition();
		int genreNum = mySpinnerGenere.getSelectedItemPosition();
		int sortNum = mySpinnerSort.getSelectedItemPosition();

		// The genre index picks the language stored in Config.curLanguage, which both the query
		// and the sort mapping below use. An index above 8 falls back to English.
		switch(genreNum)
		{
		case 0: Config.curLanguage="English"; break;
		case 1: Config.curLanguage="Korean"; break;
		case 2: Config.curLanguage="Japanese"; break;
		case 3: Config.curLanguage="Latin"; break;
		case 4: Config.curLanguage="Russian"; break;
		case 5: Config.curLanguage="Polish"; break;
		case 6: Config.curLanguage="Arabic"; break;
		case 7: Config.curLanguage="Thai"; break;
		case 8: Config.curLanguage="Chinese"; break;	
		default: Config.curLanguage="English";
		}

		// Each clause ends in "and" so the sort clause can follow it directly; index 0 adds no
		// filter.
		switch(yearNum)
		{
		case 0: yearquery="  "; break;
		case 1: yearquery=" Color = 'Sexy' and "; break;
		case 2: yearquery=" Color = 'Rock' and "; break;
		case 3: yearquery=" Color = 'Love' and "; break;
		case 4: yearquery=" Color = 'Happy' and "; break;
		case 5: yearquery=" Color = 'Sad' and "; break;
		default: yearquery=" ";
		}

		// Sort index 0 means the language's board ordered by modifyTime for English, Korean,
		// Japanese and Chinese, and addTime for any other language. Indices 1 to 4 give the same
		// clause for every language.
		if(Config.curLanguage.equals("English"))
		{
			switch(sortNum)
			{
			case 0:  sortquery=" BillBoard =" +"'"+"BillBoard"+"'" +" and "+"modifyTime>'0' order by modifyTime desc "; break;
			
			case 1: sortquery=" YouTubeView >= '0' order by YouTubeView desc "; break;
			case 2: sortquery=" YouTubeScore >= '0' order by YouTubeScore desc "; break;
			case 3: sortquery=" addTime >= '0' order by addTime desc "; break;
			case 4: sortquery=" HD like '%HD%' and addTime >= '0' order by addTime desc "; break;
			default: sortquery=" ";
			}
		}
		else if(Config.curLanguage.equals("Korean"))
		{
			switch(sortNum)
			{
			case 0: sortquery=" BillBoard="+"'"+"KoreaBoard" +"'" +" and "+"modifyTime>'0' order by modifyTime desc "; break;
			case 1:  sortquery= " YouTubeView >= '0' order by YouTubeView desc "; break;
			case 2: sortquery=" YouTubeScore >= '0' order by YouTubeScore desc "; break;
			case 3: sortquery=" addTime >= '0' order by addTime desc "; break;
			case 4: sortquery=" HD like '%HD%' and addTime >= '0' order by addTime desc "; break;
			default: sortquery=" ";
			}
		}
		else if(Config.curLanguage.equals("Japanese"))
		{
			switch(sortNum)
			{

			case 0:sortquery=" BillBoard="+"'"+"JapanBoard" +"'" +" and "+"modifyTime>'0' order by modifyTime desc "; break;
			case 1:   sortquery= " YouTubeView >= '0' order by YouTubeView desc "; break;

			case 2: sortquery=" YouTubeScore >= '0' order by YouTubeScore desc "; break;
			case 3: sortquery=" addTime >= '0' order by addTime desc "; break;
			case 4: sortquery=" HD like '%HD%' and addTime >= '0' order by addTime desc "; break;
			default: sortquery=" ";
			}
		}	
			else if(Config.curLanguage.equals("Chinese"))
			{
				switch(sortNum)
				{

				case 0:sortquery=" BillBoard="+"'"+"ChineseBoard" +"'" +" and "+"modifyTime>'0' order by modifyTime desc "; break;
				case 1:   sortquery= " YouTubeView >= '0' order by YouTubeView desc "; break;

				case 2: sortquery=" YouTubeScore >= '0' order by YouTubeScore desc "; break;
				case 3: sortquery=" addTime >= '0' order by addTime desc "; break;
				case 4: sortquery=" HD like '%HD%' and addTime >= '0' order by addTime desc "; break;
				default: sortquery=" ";
				}
			}
			else
			{
				switch(sortNum)
				{
				case 0: sortquery=" addTime >= '0' order by addTime desc "; break;
				case 1:   sortquery= " YouTubeView >= '0' order by YouTubeView desc "; break;
				case 2: sortquery=" YouTubeScore >= '0' order by YouTubeScore desc "; break;
				case 3: sortquery=" addTime >= '0' order by addTime desc "; break;
				case 4: sortquery=" HD like '%HD%' and addTime >= '0' order by addTime desc "; break;
				default: sortquery=" ";
				}
			}


			// The indices are stored before reloading, so the listeners treat this selection as
			// current and a repeated callback for it does not reload again.
			Config.singerNum=genreNum;
			Config.colorNum=yearNum;
			Config.musicsortNum=sortNum;

			AmazonDB.moviequery=" select * from MusicItems where  VideoYoutubeType = '"+Config.curLanguage+"' and "+genrequery+yearquery+sortquery + " limit 40 ";

			// A fetch still running for the old query is cancelled, and a null token makes the next
			// fetch start from the first page of the new query.
			if(allScoresDownloader!=null)
				allScoresDownloader.cancel(false);
			AmazonDB.movietoken=null;
			// VidLength is zeroed before the clear and notify, so the grid's count drops to zero
			// together with the list.
			VidLength=0;
			curPosition=0;
			gv.setSelection(0);

			Config.datamodel.clear();
			adap.notifyDataSetChanged();
			// The footer shows the loading bar and message again, undoing an end state set by the
			// scroll listener.
			footer.setVisibility(View.VISIBLE);
			loadingbar.setVisibility(View.VISIBLE);
			loadingmsg.setText("Loading, please wait...");
			allScoresDownloader = new ScoreDownloaderTask();
			allScoresDownloader.execute();
	
	}
	/**
	 * Grid adapter that draws cells from Config.datamodel by position, with VidLength as its
	 * count.
	 */
	private class MyMovieItemAdapter extends ArrayAdapter
	{
		private Context context;
		private LayoutInflater mInflater;

		public MyMovieItemAdapter(Context context,
				ArrayList<DataCell> datalist,
				String LoaderID)
		{
			super(context, 99);

			mInflater = LayoutInflater.from(context);
			this.context = context;

		}
		@Override
		public int getCount() 
		{
			return VidLength;
		}

		@Override
		public Object getItem(int position) 
		{

			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;

			// Recycled views carry their ViewHolder as tag, so findViewById runs only when a cell
			// is first inflated.
			if(convertView == null)
			{
				convertView = mInflater.inflate(R.layout.grid_item, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.grid_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.mvtitle);
				holder.gridicon = (ImageView) convertView.findViewById(R.id.grid_icon);
				holder.hd = (TextView) convertView.findViewById(R.id.grid_hd);
				holder.genre= (TextView) convertView.findViewById(R.id.mvgenre);
				holder.time= (TextView) convertView.findViewById(R.id.mvtime);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Guards positions past the list, which occur while it holds fewer rows than
			// VidLength, e.g. after a background clear. Such a cell keeps its old contents.
			if(Config.datamodel.size()>position)
			{
				String vid=Config.datamodel.get(position).videoinfo1;
				// The thumbnail URL is built from videoinfo1, the same field the click handler
				// passes as the video id.
				String imgurl="http://img.youtube.com/vi/"+vid+"/mqdefault.jpg";
				holder.img.setBackgroundColor(Color.BLACK);

				imageLoader.displayImage(imgurl, holder.img, options);
				String vtitle = Config.datamodel.get(position).likednum;
				holder.title.setText(vtitle);

				String vgenre = Config.datamodel.get(position).genre;
				holder.genre.setText(vgenre);

				long vtime = Config.datamodel.get(position).img;

				// img holds seconds since the epoch. vtime is a long, so 1000*vtime is a long
				// millisecond count, e.g. 1400000000 becomes 1400000000000.
				Date addDay = new Date(1000*vtime);
				String timestring =addDay.toLocaleString();
				holder.time.setText(timestring);
				int videotypeid=Config.datamodel.get(position).VideoID;
				// 6000000 sets no icon and leaves the icon view unchanged. 8100000 gets the
				// browser icon, and any other value gets the video icon.
				if(videotypeid==6000000)
				{
				}
				else if(videotypeid==8100000)
					holder.gridicon.setImageResource(R.drawable.iconbrowser96);
				else 
					holder.gridicon.setImageResource(R.drawable.iconyoutube96);

				String durationtime="";
				try{
					// position holds the length in seconds. Hours appear only when nonzero, and
					// minutes and seconds are padded to two digits, e.g. 3725 gives 1:02:05 and 95
					// gives 01:35.
					int secs=Config.datamodel.get(position).position;
					int hour=secs/3600;
					int min=(secs%3600)/60;
					int sec=secs%60;
					if(hour>0)
						durationtime=hour+":";
					if(min<10)
						durationtime=durationtime+"0"+min+":";
					else
						durationtime=durationtime+min+":";
					if(sec<10)
						durationtime=durationtime+"0"+sec;
					else
						durationtime=durationtime+sec;
				}
				catch(Exception e)
				{
					durationtime="?";
				}
				holder.hd.setText(durationtime);
			}
			return convertView;   
		}

		/**
		 * Child views of one cell, kept in the cell's tag.
		 */
		class ViewHolder {
			ImageView img;
			ImageView gridicon;
			TextView title;
			TextView hd;
			TextView genre;
			TextView time;
		}

	}

	/**
	 * Fetches one page in the background, then refreshes the grid on the UI thread through
	 * publishProgress. Its Boolean result is always false, and onPostExecute does nothing.
	 */
	private  class ScoreDownloaderTask extends  AsyncTask<Object, String, Boolean>
	{
		private static final String DEBUG_TAG = "ScoreDownloaderTask";
		TableLayout table;

		@Override
		protected void onPreExecute()
		{


		}


		@Override
		protected void onProgressUpdate(String... values)
		{
			// Runs on the UI thread, so VidLength and the adapter change together. A size of zero
			// after a fetch is reported as a network error, but only while the fragment is
			// attached.
			VidLength=Config.datamodel.size();	
			adap.notifyDataSetChanged();
			if(VidLength==0 && getActivity()!=null)
				Toast.makeText(getActivity(), "Network Error: cannot connect to the database!", Toast.LENGTH_LONG).show();

			return;
		}

		@Override
		protected Boolean doInBackground(Object... params) 
		{
			boolean result=false;
			// A task that finds another one fetching returns false at once, without publishing.
			if(!threadwating)
			{
				threadwating=true;
				try{
					// AmazonDB is set up on first use, then getMusicItems is given the shared
					// list. The token it leaves decides whether more pages exist.
					if(!AmazonDB.checkInit())
					{
						AmazonDB.init();
					}
					AmazonDB.getMusicItems(Config.datamodel);
					if(AmazonDB.movietoken==null){
						EndofList=true;
					}
					else
					{
						EndofList=false;	

					}
				}
				catch(Exception e)
				{
				}
				// A fetch cancelled by a filter change keeps neither its rows nor its token, so the
				// next task starts the new query from its first page.
				if(isCancelled())
				{
					Config.datamodel.clear();
					AmazonDB.movietoken=null;
				}
				// Published even after a failed fetch, so the empty-list toast can appear.
				// AsyncTask skips publishing for a cancelled task.
				publishProgress();


				try
				{
					// Cleared after publishing, so the next page can be requested.
					threadwating=false;
				}
				catch(Exception e)
				{
				}
			}
			return result;
		}

		protected void onPostExecute(Boolean result) 
		{
		}
		@Override
		protected void onCancelled() 
		{ 

		}
	}
}
