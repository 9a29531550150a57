/*
 * Shows a single ad: it inflates the ads layout, finds the ad view in it, gives it the ad unit id
 * held in Config and starts loading. Nothing beyond what Fragment itself stores is saved.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.mopub.mobileads.MoPubView;
import com.movie.tubecc432.R;

public class AdsFragment extends Fragment {

	private MoPubView mAdView;
	
	public AdsFragment(){}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ads, container, false);
        
        
        // Create an ad.
        mAdView = (MoPubView)rootView.findViewById(R.id.mobpubadview);
        // The unit id has to be set before loadAd so that the request targets this unit.
        mAdView.setAdUnitId(Config.MopubMRect);

        // Start loading the ad in the background.
        mAdView.loadAd();
     
        return rootView;
    }
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
