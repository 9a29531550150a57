// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: a plain stand-in for local runs
// (the player service is not available here). It only gives player screens their base class.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here, whereas the library's version drives the lifecycle of its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
