/*
 * Opens the detail page VideoActivity under Robolectric with the extras a grid sends, against a
 * local SimpleDB server seeded with put. The tests check its episode list, play and download
 * buttons, web info view, related videos and related music. start runs the page through its start
 * lifecycle, and rows and relatedMusic wait for background queries to fill a list. Two tests hold
 * back the page's load with a blocking task placed first on AsyncTask.SERIAL_EXECUTOR, which runs
 * its tasks one at a time in order. That lets the page be left or recreated while its load waits.
 */
package com.jeremyfeinstein.slidingmenu.example.detail;

import static com.jeremyfeinstein.slidingmenu.example.TestSupport.put;
import static com.jeremyfeinstein.slidingmenu.example.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.MP4Player;
import com.jeremyfeinstein.slidingmenu.example.fragments.RelatedMusicFragment;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivity;
import com.movie.tubecc432.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.simpledb.SimpleDBServer;

/** The detail page VideoActivity with its episode list, IMDB page and related list. */
@RunWith(AppTestRunner.class)
public class VideoActivityTest {
	private SimpleDBServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.simpleDB();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the page with the extras a grid's item click sends (MovieNewGridFragment). */
	static VideoActivity start(int type, String id, String title, String imdb, String related) {
		return Robolectric.buildActivity(VideoActivity.class, intent(type, id, title, imdb, related)).setup().get();
	}

	/**
	 * Only type, id, title, IMDB and related vary between tests. VideoInfo and GoogleDoc are
	 * fixed, and MD5 is md5 followed by the id, so S1 gives md5S1.
	 */
	private static Intent intent(int type, String id, String title, String imdb, String related) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
		intent.putExtra("VideoType", type);
		intent.putExtra("VideoID", id);
		intent.putExtra("VideoTitle", title);
		intent.putExtra("IMDB", imdb);
		intent.putExtra("VideoInfo", "Drama / 720p / today");
		intent.putExtra("GoogleDoc", "");
		intent.putExtra("Related", related);
		intent.putExtra("MD5", "md5" + id);
		return intent;
	}

	static ListView rows(VideoActivity page, int count) {
		ListView list = (ListView) page.findViewById(R.id.FragmentList);
		// Both counts must match. The adapter count shows the query has published, and the child
		// count shows the rows are laid out, which matters because callers reach rows through
		// getChildAt.
		waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	private static ListView relatedMusic(VideoActivity page, int count) {
		RelatedMusicFragment related = new RelatedMusicFragment();
		page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, related).commit();
		// Runs the commit now rather than on a later looper pass, so the fragment's view exists
		// for the next line.
		page.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) related.getView().findViewById(R.id.FragmentList);
		// Only the adapter count is awaited here, because callers build rows with getView instead
		// of reading laid-out children.
		waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent play(VideoActivity page, View row) {
		row.findViewById(R.id.buttonplay).performClick();
		// Returns the intent of the activity the click started, or null if none was started.
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void seriesPageListsEpisodesPlaysEachSourceAndLoadsImdb() {
		// Four S1 episodes, each with a different source attribute, plus one S2 episode that must
		// not be listed.
		put(server, "VideoItems", "S1-1", "VideoYoutubeType", "S1", "Eposide", "1", "Part", "A", "MP4URL", "http://127.0.0.1:1/e1.mp4");
		put(server, "VideoItems", "S1-2", "VideoYoutubeType", "S1", "Eposide", "2", "GoogleDoc", "gdoc0002");
		put(server, "VideoItems", "S1-3", "VideoYoutubeType", "S1", "Eposide", "3", "DailyMotion", "x3dm");
		put(server, "VideoItems", "S1-4", "VideoYoutubeType", "S1", "Eposide", "4", "VideoYoutubeID", "yt4");
		put(server, "VideoItems", "S2-1", "VideoYoutubeType", "S2", "Eposide", "1", "VideoYoutubeID", "other");

		VideoActivity page = start(6200000, "S1", "Series One", "http://127.0.0.1:1/imdb/tt1", "");
		assertEquals("Series One", ((TextView) page.findViewById(R.id.mvtitle)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.btplay).getVisibility());

		ListView list = rows(page, 4);
		// The title is EP, the episode number, three spaces and the Part attribute. With no part,
		// EP4 keeps the trailing spaces.
		assertEquals("EP1   A", text(list.getChildAt(0), R.id.episodetitle));
		assertEquals("EP4   ", text(list.getChildAt(3), R.id.episodetitle));
		// Only the episode with an MP4 URL offers a download.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.downloadbtn).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.downloadbtn).getVisibility());

		// The MP4 row starts MP4Player with the URL in viewSource. The other rows start a view
		// intent whose URL is built from their own attribute.
		Intent mp4 = play(page, list.getChildAt(0));
		assertEquals(MP4Player.class.getName(), mp4.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/e1.mp4", mp4.getStringExtra("viewSource"));
		assertEquals("http://mobile.player.example/android/player.php?VideoID=gdoc0002",
				play(page, list.getChildAt(1)).getDataString());
		assertEquals("http://touch.dailymotion.com/video/x3dm", play(page, list.getChildAt(2)).getDataString());
		assertEquals("http://www.youtube.com/watch?v=yt4", play(page, list.getChildAt(3)).getDataString());

		WebView imdb = (WebView) page.findViewById(R.id.imdbinfo);
		assertEquals("http://127.0.0.1:1/imdb/tt1", shadowOf(imdb).getLastLoadedUrl());
		// The page-finished callback is called by hand, since no page really loads, and it must
		// hide the wait bar.
		shadowOf(imdb).getWebViewClient().onPageFinished(imdb, "http://127.0.0.1:1/imdb/tt1");
		assertEquals(View.GONE, page.findViewById(R.id.waitbar).getVisibility());
	}

	/** The user leaves a series page before its (empty) episode list has loaded. */
	@Test
	public void leavingBeforeAnEmptyEpisodeListLoadsIsQuiet() throws Exception {
		CountDownLatch left = new CountDownLatch(1), loaded = new CountDownLatch(1);
		// Queued first, this task blocks the serial executor until left opens, so the page's load
		// cannot start before the page is destroyed.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { // a slow network: the page's load waits for this
			try {
				left.await();
			} catch (InterruptedException e) {
			}
		});
		Robolectric.buildActivity(VideoActivity.class, intent(6200000, "S9", "Gone", "", "")).setup().pause().stop().destroy();
		left.countDown();
		// The serial executor runs tasks in order, so once this task counts down, the page's load
		// has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown); // runs after the page's load
		assertTrue(loaded.await(15, TimeUnit.SECONDS));
		// Idling runs the load's posted result on the main thread. With the page already
		// destroyed, that result must show no toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}

	/** The screen turns while the episode list still loads: the list shows each episode once. */
	@Test
	public void turningWhileTheEpisodeListLoadsShowsEachEpisodeOnce() throws Exception {
		put(server, "VideoItems", "S3-1", "VideoYoutubeType", "S3", "Eposide", "1", "VideoYoutubeID", "yt1");
		put(server, "VideoItems", "S3-2", "VideoYoutubeType", "S3", "Eposide", "2", "VideoYoutubeID", "yt2");
		CountDownLatch turned = new CountDownLatch(1), loaded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { // a slow network: the page's load waits for this
			try {
				turned.await();
			} catch (InterruptedException e) {
			}
		});
		// recreate builds a second page while the first load is still waiting, so both pages'
		// loads queue behind the blocking task.
		VideoActivity page = Robolectric.buildActivity(VideoActivity.class, intent(6200000, "S3", "Turned", "", "")).setup()
				.recreate().get();
		turned.countDown();
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown); // runs after both views' loads
		assertTrue(loaded.await(15, TimeUnit.SECONDS));
		assertEquals(2, rows(page, 2).getAdapter().getCount());
		// Config.relatedmodel is static and shared by both pages. Two entries mean the episodes
		// were added once, not once per load.
		assertEquals(2, Config.relatedmodel.size());
	}

	private void movie(String item, int type, String title, String artist, String keywords, int score) {
		// SimpleDB compares values as strings, so type and score are zero padded to 16 digits.
		// Padded, 90 sorts below 100; unpadded, "90" would sort above "100".
		put(server, "VideoItems", item, "VideoID", SimpleDBUtils.encodeZeroPadding(type, 16), "VideoYoutubeTitle", title,
				"VideoYoutubeID", "yt-" + item, "IMDB", "imdb-" + item, "videoArtist", artist, "Keywords", keywords,
				"Score", SimpleDBUtils.encodeZeroPadding(score, 16), "TomatoFresh", "73", "Genere", "Drama",
				"Resolution", "720", "GoogleDoc", "");
	}

	@Test
	public void moviePageShowsRelatedVideosAndOpensTheTappedOne() {
		movie("m1", 8000000, "Same Star", "Quinn", "other", 10);
		movie("m2", 8400000, "Same Keyword", "Nobody", "bigfish2", 90);
		movie("m3", 6200000, "Series Of Star", "Quinn", "bigfish", 50); // not a single-video type
		movie("m4", 8100000, "Unrelated", "Nobody", "other", 70);

		// Title Big Fish and related Quinn: m2 matches through its keywords and m1 through its
		// artist. m3 is left out by its type, and m4 matches neither.
		VideoActivity page = start(8000000, "yt0", "Big Fish", "imdb0", "Quinn");
		page.findViewById(R.id.btplay).performClick();
		assertEquals("vnd.youtube://yt0", shadowOf(page).getNextStartedActivity().getDataString());

		ListView list = rows(page, 2);
		assertEquals("Same Keyword", text(list.getChildAt(0), R.id.mvtitle));
		assertEquals("Same Star", text(list.getChildAt(1), R.id.mvtitle));
		// TomatoFresh 73 is shown divided by ten, as 7.3/10.
		assertEquals("Rating: 7.3/10", text(list.getChildAt(1), R.id.mvtime));

		// Tapping a related row opens a new detail page with that row's values and finishes the
		// current page.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(8000000, opened.getIntExtra("VideoType", 0));
		assertEquals("yt-m1", opened.getStringExtra("VideoID"));
		assertEquals("Same Star", opened.getStringExtra("VideoTitle"));
		assertEquals("imdb-m1", opened.getStringExtra("IMDB"));
		assertEquals("Quinn", opened.getStringExtra("Related"));
		assertTrue(page.isFinishing());
	}

	private void song(String item, String title, String allowDeny, String permission, long addTime) {
		// Keywords are the title lower-cased with spaces removed, and addTime is padded to 32
		// digits so times sort as strings.
		put(server, "MusicItems", item, "VideoYoutubeTitle", title, "VideoYoutubeID", "yt-" + item, "Keywords", title.toLowerCase().replace(" ", ""),
				"VideoID", "4000000", "AllowDeny", allowDeny, "Permission", permission, "addTime", SimpleDBUtils.encodeZeroPadding(addTime, 32));
	}

	@Test
	public void relatedMusicListsTheKeywordsSongsThisCountryMayPlay() {
		Config.CountryCode = "XX";
		long added = 1400000000000L;
		// With country XX, mu1 may play (deny with an empty list), mu2 may not (XX is denied) and
		// mu3 may (XX is allowed). mu4 carries a different keyword.
		song("mu1", "Lantern Song", "deny", "", added);
		song("mu2", "Lantern Blocked", "deny", "XX YY", added + 1000);
		song("mu3", "Lantern Here", "allow", "XX", added + 2000);
		song("mu4", "Other Song", "deny", "", added + 3000);

		ListView list = relatedMusic(start(8000000, "yt0", "Song", "", "lantern"), 2);
		// getView with a null convert view builds the row whether or not the list has laid it out.
		View newest = list.getAdapter().getView(0, null, list);
		// Newest addTime comes first, so mu3 is listed before mu1.
		assertEquals("Lantern Here", text(newest, R.id.mvtitle));
		assertEquals(new Date(added + 2000).toLocaleString(), text(newest, R.id.mvtime));
		assertEquals("Lantern Song", text(list.getAdapter().getView(1, null, list), R.id.mvtitle));

		// no related keyword and an empty title: an empty keyword, every song this country may play
		list = relatedMusic(start(8000000, "yt1", "", "", ""), 3);
		assertEquals("Other Song", text(list.getAdapter().getView(0, null, list), R.id.mvtitle));
	}
}
