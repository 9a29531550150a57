// Stand-in for the MoPub SDK's banner view: a plain stand-in for local runs (no ad network here). It
// keeps the ad unit id it is given and stays empty, as a banner does when no ad is served.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	private String mAdUnitId;

	public MoPubView(Context context) {
		this(context, null);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/** No ad is served here, so the view stays empty. */
	public void loadAd() {
	}

	/** Nothing was loaded, so there is nothing to release. */
	public void destroy() {
	}
}
