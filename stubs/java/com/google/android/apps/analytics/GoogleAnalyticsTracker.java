// Stand-in for the old Google Analytics tracker (v1 SDK): a plain stand-in for local runs. Page views are
// kept until dispatch(), which sends them nowhere and drops them.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String mAccountId;
	private final List<String> mPending = new ArrayList<String>();

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void start(String accountId, Context context) {
		mAccountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		// Kept in memory only, whereas the library's tracker stores page views on the device until
		// dispatch.
		mPending.add(page);
	}

	/** Returns false: there is no analytics server here, so the pending page views are dropped. */
	public synchronized boolean dispatch() {
		mPending.clear();
		return false;
	}
}
