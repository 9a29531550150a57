// Stand-in for the MoPub SDK's full-screen interstitial: a plain stand-in for local runs (no ad network
// here). Nothing is ever loaded, so show() shows nothing.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

	private final Activity mActivity;
	private final String mAdUnitId;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		mActivity = activity;
		mAdUnitId = adUnitId;
	}

	/** No ad is served here. */
	public void load() {
	}

	/** Returns false: no ad was loaded, so nothing is shown. */
	public boolean show() {
		return false;
	}
}
