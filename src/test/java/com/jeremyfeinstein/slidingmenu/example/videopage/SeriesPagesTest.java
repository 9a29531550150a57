/*
 * Tests TVSeries, AnimeSeries and TVSeriesDianliang with Robolectric against a local SimpleDB
 * server. Each test seeds VideoItems rows with episode(), starts a page with the extras from
 * start(), and waits with grid() until the episode grid is filled and laid out. It then taps an
 * episode button through play() and checks the intent that was started, the toast, or the dialog
 * fragment that was added. userActivity() polls the UserActivity domain for the visit row the page
 * writes. Config.EpisodeNum and Config.urls are static state shared with the pages: setUp resets
 * the first, and tests read the second after a tap.
 */
package com.jeremyfeinstein.slidingmenu.example.videopage;

import static com.jeremyfeinstein.slidingmenu.example.TestSupport.put;
import static com.jeremyfeinstein.slidingmenu.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.PlayActivity;
import com.jeremyfeinstein.slidingmenu.example.PlayActivityTVsegments;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.movie.tubecc432.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.simpledb.SimpleDBServer;

/** The three series pages and the site parser's refusal path. */
@RunWith(AppTestRunner.class)
public class SeriesPagesTest {
	/**
	 * A server for each test: the rows put here are what the pages list, and userActivity points
	 * its own client at the same endpoint.
	 */
	private SimpleDBServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.simpleDB();
		Config.EpisodeNum = 0; // as every caller does before starting a series page
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so the next setUp starts its own server.
		server.stop();
	}

	/** Starts a page with the extras its grid or search caller sends. */
	private static <T extends FragmentActivity> T start(Class<T> page, int type, String id, String imdb) {
		// The title and plot extras are built from id so tests can check the page shows them; for
		// example, id SEG1 gives the title "Series SEG1", which is also the title stored with the
		// visit.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
		intent.putExtra("VideoType", type);
		intent.putExtra("VideoID", id);
		intent.putExtra("VideoTitle", "Series " + id);
		// The IMDB extra decides the column count on TVSeries (a number in 36..116 gives 5
		// columns, a non-number gives 4) and the episode count on AnimeSeries, as the tests below
		// show.
		intent.putExtra("IMDB", imdb);
		intent.putExtra("VideoInfo", "");
		intent.putExtra("GoogleDoc", "");
		intent.putExtra("Related", "");
		intent.putExtra("MD5", "md5" + id);
		intent.putExtra("Star", "Star A");
		intent.putExtra("Plot", "Plot of " + id);
		// setup() runs the page through create, start and resume, so its load has already begun
		// when the activity is returned.
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/**
	 * Stores one episode as item "<series>-<ep>"; sources come as name, value pairs after the
	 * fixed series and episode pairs.
	 */
	private void episode(String series, String ep, String... sources) {
		// copyOf pads the four fixed entries to the full length, and arraycopy fills the tail; for
		// example, ("SEG1", "02", "Part0", "u") gives {VideoYoutubeType, SEG1, Eposide, 02, Part0,
		// u}.
		String[] attrs = Arrays.copyOf(new String[] { "VideoYoutubeType", series, "Eposide", ep }, 4 + sources.length);
		System.arraycopy(sources, 0, attrs, 4, sources.length);
		put(server, "VideoItems", series + "-" + ep, attrs);
	}

	private static GridView grid(Activity page, int cells) {
		GridView grid = (GridView) page.findViewById(R.id.epsodegrid);
		// The wait needs both conditions: the adapter count must be exactly cells, and at least
		// one child view must exist, because play() reaches buttons through getChildAt.
		waitFor(() -> grid.getAdapter().getCount() == cells && grid.getChildCount() > 0);
		return grid;
	}

	/** Taps the n-th episode button (0-based) and waits for the next started activity. */
	private static Intent play(Activity page, int n) {
		((GridView) page.findViewById(R.id.epsodegrid)).getChildAt(n).findViewById(R.id.epnum).performClick();
		// peek leaves the intent queued while waiting; the get on the next line removes it, so the
		// following play() sees only the next intent.
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity();
	}

	private Map<String, String> userActivity(String videoId) {
		AmazonSimpleDBClient client = new AmazonSimpleDBClient(new BasicAWSCredentials("test", "test"));
		client.setEndpoint(server.endpoint());
		Map<String, String> found = new HashMap<String, String>();
		// Polls until at least one row for the id exists, because the page writes its visit in the
		// background.
		waitFor(() -> {
			try {
				// Attributes of every matching item go into one map, and a later item overwrites a
				// name an earlier one set.
				List<Item> items = client.select(new SelectRequest("select * from UserActivity where VideoID = '" + videoId + "'")).getItems();
				for (Item item : items)
					for (Attribute a : item.getAttributes())
						found.put(a.getName(), a.getValue());
				return !items.isEmpty();
			} catch (RuntimeException noDomainYet) {
				// The select throws until the page has created the domain, and the wait treats
				// that as not yet found.
				return false;
			}
		});
		return found;
	}

	private static int columns(Activity page) {
		return ((GridView) page.findViewById(R.id.epsodegrid)).getNumColumns();
	}

	@Test
	public void tvSeriesCountsEpisodesRecordsTheVisitAndPlaysSegments() {
		// Episode 02 has two parts and the other episodes have one; the second button should pass
		// both part URLs, in Part0, Part1 order.
		episode("SEG1", "01", "Part0", "http://127.0.0.1/s1e1p1.mp4");
		episode("SEG1", "02", "Part0", "http://127.0.0.1/s1e2p1.mp4", "Part1", "http://127.0.0.1/s1e2p2.mp4");
		episode("SEG1", "03", "Part0", "http://127.0.0.1/s1e3p1.mp4");

		TVSeries page = start(TVSeries.class, 6700000, "SEG1", "40");
		assertEquals(5, columns(page)); // tvserieslayoutlarge: IMDB extra 36..116
		assertEquals("Series SEG1", ((TextView) page.findViewById(R.id.mvtitle)).getText().toString());
		assertEquals("Plot of SEG1", ((TextView) page.findViewById(R.id.mvplot)).getText().toString());
		GridView grid = grid(page, 3);
		// The third cell is labelled by its position, so "03" shows as EP3.
		assertEquals("EP3", ((TextView) grid.getChildAt(2).findViewById(R.id.epnum)).getText().toString());

		Map<String, String> visit = userActivity("SEG1");
		// Numbers in the visit row are zero-padded to 16 digits, so ActivityType 1 is stored as
		// fifteen zeros followed by 1.
		assertEquals(SimpleDBUtils.encodeZeroPadding(1, 16), visit.get("ActivityType"));
		assertEquals(SimpleDBUtils.encodeZeroPadding(6700000, 16), visit.get("VideoType"));
		assertEquals("Series SEG1", visit.get("VideoTitle"));

		// Index 1 is the second cell, episode 02; it opens the segment player with both parts,
		// segment 1, and a toast of the part count, "Parts: 2".
		Intent played = play(page, 1);
		assertEquals(PlayActivityTVsegments.class.getName(), played.getComponent().getClassName());
		assertEquals(Arrays.asList("http://127.0.0.1/s1e2p1.mp4", "http://127.0.0.1/s1e2p2.mp4"), played.getStringArrayListExtra("url"));
		assertEquals(1, played.getIntExtra("segment", 0));
		assertEquals("Series SEG1", played.getStringExtra("name"));
		assertEquals("Parts: 2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherTypesOpenTheFirstSourceThatHasAValue() {
		// Each later episode loses one source, so the four taps show the order in which sources
		// are tried: MP4URL, GoogleDoc, VideoYoutubeID, then DailyMotion.
		episode("FULL", "01", "MP4URL", "http://127.0.0.1/e1.mp4", "GoogleDoc", "doc1", "VideoYoutubeID", "yt1", "DailyMotion", "http://127.0.0.1/dm1");
		episode("FULL", "02", "GoogleDoc", "doc2", "VideoYoutubeID", "yt2", "DailyMotion", "http://127.0.0.1/dm2");
		episode("FULL", "03", "VideoYoutubeID", "yt3", "DailyMotion", "http://127.0.0.1/dm3");
		episode("FULL", "04", "DailyMotion", "http://127.0.0.1/dm4");
		TVSeries page = start(TVSeries.class, 6500000, "FULL", "");
		assertEquals(4, columns(page)); // IMDB not a number: tvserieslayout
		grid(page, 4);

		Intent mp4 = play(page, 0);
		assertEquals(PlayActivityTVsegments.class.getName(), mp4.getComponent().getClassName());
		assertEquals(Arrays.asList("http://127.0.0.1/e1.mp4"), mp4.getStringArrayListExtra("url"));
		assertEquals(Arrays.asList("yt1", "doc1", "http://127.0.0.1/dm1", "http://127.0.0.1/e1.mp4"), Config.urls); // looked up once
		Intent doc = play(page, 1);
		// A GoogleDoc source is opened as an ACTION_VIEW of a player page URL that carries the doc
		// id as VideoID.
		assertEquals(Intent.ACTION_VIEW, doc.getAction());
		assertEquals("http://mobile.playerpage.example/android/player.php?VideoID=doc2", doc.getDataString());
		// A YouTube id is opened with the vnd.youtube scheme.
		assertEquals("vnd.youtube://yt3", play(page, 2).getDataString());
		assertEquals("http://127.0.0.1/dm4", play(page, 3).getDataString());
		// The last tap's toast names the DailyMotion source it fell back to.
		assertEquals("DailyMotion", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mxTypeOffersPartsWithSubtitlesOrAsksForMxPlayer() {
		episode("KD", "01", "Part0", "http://127.0.0.1/kd1.mp4", "Part1", "http://127.0.0.1/kd2.mp4", "SubPart0", "http://127.0.0.1/kd1.vtt");
		TVSeries page = start(TVSeries.class, 6600000, "KD", "");
		GridView grid = grid(page, 1);

		// Without the player package installed, the tap shows only the "Require MX Player" dialog
		// and not the part chooser.
		grid.getChildAt(0).findViewById(R.id.epnum).performClick();
		waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("Require MX Player") != null);
		assertNull(page.getSupportFragmentManager().findFragmentByTag("Choose Part:"));
		((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("Require MX Player")).dismiss();

		// Registers the package name the page checks for; after this, the same tap takes the other
		// branch.
		PackageInfo mx = new PackageInfo();
		mx.packageName = "com.mxtech.videoplayer.ad";
		mx.applicationInfo = new ApplicationInfo();
		mx.applicationInfo.packageName = mx.packageName;
		shadowOf(page.getPackageManager()).installPackage(mx);
		grid.getChildAt(0).findViewById(R.id.epnum).performClick();
		// The chooser's arguments carry the Part* URLs as url and the SubPart* URLs as sub, both
		// in index order.
		waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("Choose Part:") != null);
		Bundle args = page.getSupportFragmentManager().findFragmentByTag("Choose Part:").getArguments();
		assertEquals(Arrays.asList("http://127.0.0.1/kd1.mp4", "http://127.0.0.1/kd2.mp4"), args.getStringArrayList("url"));
		assertEquals(Arrays.asList("http://127.0.0.1/kd1.vtt"), args.getStringArrayList("sub"));
		assertEquals("Series KD", args.getString("name"));
	}

	@Test
	public void animeTakesItsEpisodeCountFromTheImdbExtra() {
		// Only episode 02 exists, yet the grid has 120 cells: the IMDB extra "120", not the row
		// count, sets the episode count.
		episode("AN", "02", "VideoYoutubeID", "an2");
		AnimeSeries page = start(AnimeSeries.class, 6800000, "AN", "120");
		assertEquals(6, columns(page)); // tvserieslayoutxlarge: 117..400
		grid(page, 120);

		// Cell 1 is episode 02; Config.urls below holds "" for each source the row lacks.
		Intent played = play(page, 1);
		assertEquals("vnd.youtube://an2", played.getDataString());
		assertEquals(Arrays.asList("an2", "", "", ""), Config.urls); // looked up once
	}

	@Test
	public void dianliangPlaysTheMp4UrlInPlayActivity() {
		// Episode 01 also has an embed link, but MP4URL is tried first, so PlayActivity gets the
		// mp4 with resolution "360p".
		episode("US", "01", "MP4URL", "http://127.0.0.1/us1.mp4", "DailyMotion", "http://embed.nowvideo.sx/embed.php?v=x1");
		episode("US", "02", "MP4URL", "http://127.0.0.1/us2.mp4");
		TVSeriesDianliang page = start(TVSeriesDianliang.class, 6200000, "US", "300");
		// Although IMDB is "300", which would pick a wider layout on TVSeries, this page keeps 4
		// columns.
		assertEquals(4, columns(page)); // always tvserieslayout
		grid(page, 2);
		assertEquals(SimpleDBUtils.encodeZeroPadding(6200000, 16), userActivity("US").get("VideoType"));

		Intent played = play(page, 0);
		assertEquals(PlayActivity.class.getName(), played.getComponent().getClassName());
		assertEquals(Arrays.asList("http://127.0.0.1/us1.mp4"), played.getStringArrayListExtra("url"));
		assertEquals("360p", played.getStringExtra("resolution"));
	}

	/**
	 * Only embed links; the parser (licence refused at start) finds nothing, and the page says so.
	 * An episode missing from the numbering (no rows) gets the same answer.
	 */
	@Test
	public void dianliangEmbedLinksGoThroughTheRefusedParser() {
		// Episodes 01 and 03 make two cells, so the second button asks for episode 02, which has
		// no rows.
		episode("USE", "01", "DailyMotion", "http://unknown.example/v1", "DailyMotion2", "http://embed.nowvideo.sx/embed.php?v=x1");
		episode("USE", "03", "MP4URL", "http://127.0.0.1/use3.mp4");
		TVSeriesDianliang page = start(TVSeriesDianliang.class, 6200000, "USE", "");
		GridView grid = grid(page, 2);
		grid.getChildAt(0).findViewById(R.id.epnum).performClick();
		// The first tap only has embed links, and it ends in the sorry toast.
		waitFor(() -> "Sorry, cannot play this video!".equals(ShadowToast.getTextOfLatestToast()));
		grid.getChildAt(1).findViewById(R.id.epnum).performClick();
		// The toast text repeats, so the test counts toasts to know that the second tap answered
		// too.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Sorry, cannot play this video!", ShadowToast.getTextOfLatestToast());
		// Neither tap started an activity.
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
