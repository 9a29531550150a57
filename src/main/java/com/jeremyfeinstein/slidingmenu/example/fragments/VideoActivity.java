package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.UserActivity;
import com.movie.tubecc432.R;

import java.util.Date;

/**
 * Detail page of one video: title, info line, a play button and a pager. Series types (below
 * 7000000) page through their episodes and the IMDB page; single videos through the IMDB page and
 * related videos. EpisodeFragment and RelatedFragment both fill the shared Config.relatedmodel,
 * so only one of them is hosted at a time. The fragments read the public fields.
 */
public class VideoActivity extends FragmentActivity {

	//Parameters For Each Movie
	public String imdb = "";
	public String videotitle = "";
	public String videoid = "";
	public int videotype = 0;
	public String related = "";
	public String videoinfo = "";
	//GoogleDoc
	public String googledoc = "";
	//1080p, 720p, 360p from the database
	private String[] picasaurl = new String[]{"","",""};
	private UserActivity ua;  //This is a copy of USER ACTIVITY, need to load to DB
	//Handle Tab
	private ViewPager mViewPager;
	Button btplay;
	PicasaURLDownloaderTask picasaDownloader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity must be started with extras; every caller puts all of them.
		Bundle extras = getIntent().getExtras();

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		videotype = extras.getInt("VideoType");
		videoid = extras.getString("VideoID");
		videotitle = extras.getString("VideoTitle");
		imdb = extras.getString("IMDB");
		videoinfo = extras.getString("VideoInfo");
		googledoc = extras.getString("GoogleDoc");
		related = extras.getString("Related");

		setContentView(R.layout.videoactivity);

		TextView title = (TextView) findViewById(R.id.mvtitle);
		TextView info = (TextView) findViewById(R.id.mvgenre);
		title.setText(videotitle);
		info.setText(videoinfo);

		btplay = (Button) findViewById(R.id.btplay);
		// Episodes of a series are played from their own rows.
		if (videotype < 7000000) {
			btplay.setVisibility(View.GONE);
		}
		btplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager()));

		//Load the activity to database;
		try {
			Date now = new Date();
			ua = new UserActivity(Config.myid, Config.facebookid, Config.facebookimg, 1, 
					videoid, "", videotitle, videotype, googledoc, "", now.getTime());

			// The activity record is written off the UI thread, and any failure is ignored.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AmazonDB.addUserActivity(ua);
					} catch (Exception e) {
					}
				}
			});
			thread.start();
		}
		catch (Exception e){
		}
	}

	/**
	 * Picasa types choose a resolution from the URLs in the database; GoogleDoc videos open the
	 * web player; the others open YouTube.
	 */
	void play() {
		if (videotype == 8400000 || videotype == 8500000 || videotype == 8600000) {
			picasaDownloader = new PicasaURLDownloaderTask();
			picasaDownloader.execute();
		}
		else if (videotype == 8100000) {
			String faqurl = "http://mobile.playerpage.example/android/player.php?VideoID=" + googledoc;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(faqurl));
			startActivity(intent);
		}
		else {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoid));
			startActivity(i);
		}
	}

	/**
	 * Page 0 is the list (episodes or related videos), page 1 the IMDB page; for single videos
	 * the IMDB page comes first.
	 */
	private class VideoPagerAdapter extends FragmentPagerAdapter {

		public VideoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			if (videotype < 7000000)
				return position == 0 ? new EpisodeFragment() : new IMDBFragment();
			return position == 0 ? new IMDBFragment() : new RelatedFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (videotype < 7000000)
				return position == 0 ? "Episodes" : "IMDB";
			return position == 0 ? "IMDB" : "Related";
		}
	}

	/*
	 * Reads the Picasa URLs of this video and lets the user choose a resolution
	 */
	private class PicasaURLDownloaderTask extends AsyncTask<Object, String, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				if (!AmazonDB.checkInit()) {
					AmazonDB.init();
				}
				picasaurl = AmazonDB.getPicasaURL(videoid);
			} catch (Exception e) {
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// getPicasaURL gives empty strings when nothing is found or the database fails.
			if (picasaurl[0].length() == 0 && picasaurl[1].length() == 0 && picasaurl[2].length() == 0) {
				Toast.makeText(VideoActivity.this, "No video source found!", Toast.LENGTH_LONG).show();
				return;
			}
			PicasaURLChoose choosefragment = new PicasaURLChoose();
			Bundle args = new Bundle();
			args.putString("picasa1080", picasaurl[0]);
			args.putString("picasa720", picasaurl[1]);
			args.putString("picasa360", picasaurl[2]);
			args.putString("Title", videotitle);
			choosefragment.setArguments(args);
			choosefragment.show(getSupportFragmentManager(), "Choose Resolution");
		}
	}
}
