package com.jeremyfeinstein.slidingmenu.example;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.movie.tubecc432.R;

import java.util.ArrayList;

/**
 * Full-screen player for the URLs in the "url" extra, played as MP4Player plays its one URL. They
 * are played one after another, and the activity closes itself when the last one completes.
 */
public class PlayActivity extends Activity {

	private VideoView myVideoView;
	private TextView textview;
	private ProgressBar progressbar;
	private ArrayList<String> urls;
	//index of the URL being played
	private int current=0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Bundle extras = getIntent().getExtras();
		//keep bright
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness =((float)85) / 100;
		getWindow().setAttributes(lp);

		urls=extras.getStringArrayList("url");
		current=0;
		//load activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mp4player);

		textview = (TextView) findViewById(R.id.message);
		progressbar= (ProgressBar) findViewById(R.id.progressBar);

		myVideoView = (VideoView)findViewById(R.id.videoview);
		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				System.out.println("...........Player Error: "+ urls.get(current()));
				// VideoView shows its error dialog; closing it calls onCompletion, which goes on
				// to the next URL.
				return false;
			}
		});

		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer arg0) {
				myVideoView.start();
				textview.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			}
		});

		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				next();
				playCurrent();
			}
		});

		playCurrent();
	}

	// index in urls of the URL to play
	protected int current() {
		return current;
	}

	// moves on to the next URL
	protected void next() {
		current++;
	}

	// Plays the URL at the current index; past the last one the activity closes.
	private void playCurrent() {
		if (current() >= urls.size()) {
			finish();
			return;
		}
		textview.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		myVideoView.setVideoURI(Uri.parse(urls.get(current())));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loading text and spinner are shown on every start and hidden again in onPrepared.
		textview.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);

		// A new controller is attached on every start.
		myVideoView.setMediaController(new MediaController(PlayActivity.this));
	}

}
