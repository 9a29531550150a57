// Stand-in for the InMobi ads SDK's InMobi class: a plain stand-in for local runs (no ad network here).
// initialize only remembers the app id.
package com.inmobi.commons;

import android.content.Context;

public final class InMobi {

	private static String sAppId;

	private InMobi() {
	}

	public static void initialize(Context context, String appId) {
		sAppId = appId;
	}
}
