/*
 * Shows the web page whose address is in the hosting VideoActivity's imdb field, plus an ad view.
 * onCreateView picks the ad unit by screen width and starts loading the ad. It then enables
 * JavaScript and loads the page, and the progress bar stays visible until the WebViewClient
 * reports a finished page. onDestroyView releases the ad view.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.mopub.mobileads.MoPubView;
import com.movie.tubecc432.R;

public class IMDBFragment extends Fragment {

    private WebView imdbView;
    private ProgressBar  waitbarView;
    private int mColorRes = -1;
    private MoPubView mAdView;

	public IMDBFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.imdb, container, false);
		
		VideoActivity activity = (VideoActivity) getActivity();
		String imdburl = activity.imdb;
		
	    imdbView = (WebView)  rootView.findViewById(R.id.imdbinfo);
	    waitbarView  = (ProgressBar)  rootView.findViewById(R.id.waitbar);
		
	    //init mopub add
        mAdView = (MoPubView) rootView.findViewById(R.id.mobpubadview);
  	    // Widths up to 600 pixels get the banner unit and wider screens the leaderboard: 600 gives
  	    // a banner, 601 a leaderboard.
  	    if (Config.screenWidthPixel <= 600) {
  	    	mAdView.setAdUnitId(Config.MopubBannerAds);
  		    System.out.println(".....................load banner: "+Config.screenWidthPixel);
  	    }  else { 
  	    	mAdView.setAdUnitId(Config.MopubLeaderBoard);
  		    System.out.println(".....................load leaderboard "+Config.screenWidthPixel);
  	    }
  	    mAdView.loadAd();
	    
        imdbView.getSettings().setJavaScriptEnabled(true);
        imdbView.loadUrl(imdburl);
	    
	    System.out.println(".....................IMDBURL: "+imdburl);
		
        imdbView.setWebViewClient(new WebViewClient() {
	      @Override
	      public void onPageFinished(WebView view, String url) {
	        // Hides the wait bar on the first finished page; nothing shows it again for later
	        // loads in this view.
	        waitbarView.setVisibility(View.GONE);
	      }
	    });
		
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		// Releases the ad view each time the view is torn down, since onCreateView builds a new
		// one.
		mAdView.destroy();
		super.onDestroyView();
	}
}
