/*
 * Plays one fixed URL, held in VideoURL, in a VideoView with the default media controls as soon as
 * the activity is created.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.movie.tubecc432.R;

public class MP4PlayerSimple extends Activity {

	//////////////////////////SETTINGS AREA
	
	String VideoURL			          = "http://203.0.113.5/youku/69763C28A023C825FDB70E33A8/0300200100525CC48FB473054A57BF2DA605B5-96D5-FBEF-C194-B1BCACC282E0.mp4";
	
    @Override
	public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        getIntent().getExtras();
	        
	        // The platform requires this call before setContentView.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.mp4player);
	        
	        Uri uri = Uri.parse(VideoURL);
            VideoView mVideoView = (VideoView)findViewById(R.id.videoview);
            mVideoView.setMediaController(new MediaController(this));
	        mVideoView.setVideoURI(uri);
	        mVideoView.requestFocus();
	        // Calling start() before preparation is allowed; VideoView begins playback once the
	        // stream is ready.
	        mVideoView.start();
	}

}
