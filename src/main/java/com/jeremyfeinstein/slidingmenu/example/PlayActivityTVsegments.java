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

import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.movie.tubecc432.R;

import java.util.ArrayList;

/**
 * Full-screen player for the parts of an episode in the "url" extra, starting at part number
 * "segment" (1 is the first part). Config.SegmentsNum counts the parts finished since the caller
 * reset it to 0, so the part shown is segment-1+SegmentsNum; the activity goes on to the next part
 * when one completes and closes itself after the last.
 */
public class PlayActivityTVsegments extends Activity {

	private VideoView myVideoView;
	private TextView textview;
	private ProgressBar progressbar;
	private ArrayList<String> urls;
	//number of the first part to play, 1 for the first
	private int segment=1;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Bundle extras = getIntent().getExtras();
		//keep bright
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness =((float)85) / 100;
		getWindow().setAttributes(lp);

		urls=extras.getStringArrayList("url");
		segment=extras.getInt("segment", 1);
		//load activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mp4player);

		textview = (TextView) findViewById(R.id.message);
		progressbar= (ProgressBar) findViewById(R.id.progressBar);

		myVideoView = (VideoView)findViewById(R.id.videoview);
		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				System.out.println("...........Player Error: part "+ (current()+1));
				// VideoView shows its error dialog; closing it calls onCompletion, which goes on
				// to the next part.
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
				Config.SegmentsNum++;
				playCurrent();
			}
		});

		playCurrent();
	}

	// index in urls of the part to play
	private int current() {
		return segment - 1 + Config.SegmentsNum;
	}

	// Plays the current part; past the last one the activity closes.
	private void playCurrent() {
		int part = current();
		if (part >= urls.size()) {
			finish();
			return;
		}
		textview.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		myVideoView.setVideoURI(Uri.parse(urls.get(part)));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loading text and spinner are shown on every start and hidden again in onPrepared.
		textview.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);

		// A new controller is attached on every start.
		myVideoView.setMediaController(new MediaController(PlayActivityTVsegments.this));
	}

}
