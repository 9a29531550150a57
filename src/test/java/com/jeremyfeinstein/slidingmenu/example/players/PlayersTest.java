/*
 * Robolectric tests for the playback screens, each driven by a hand-built intent against a stub
 * SimpleDB server that setUp starts and tearDown stops around every test. A test seeds rows with
 * TestSupport.put and opens a page through start, or through chooseResolution or tapFirstEpisode
 * for multi-step flows. It then follows the intent that page queued into the next activity. The
 * other helpers stand in for the device: complete fires the VideoView's completion listener as if
 * playback ended, and waitForDialog polls until some alert dialog exists. Assertions compare URI
 * strings and intent extras rather than real playback.
 */
package com.jeremyfeinstein.slidingmenu.example.players;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.GridView;
import android.widget.VideoView;

import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.PlayActivity;
import com.jeremyfeinstein.slidingmenu.example.PlayActivityTVsegments;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.MP4Player;
import com.jeremyfeinstein.slidingmenu.example.fragments.MP4PlayerSimple;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivity;
import com.jeremyfeinstein.slidingmenu.example.videopage.MXPlayerCaller;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeries;
import com.movie.tubecc432.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.simpledb.SimpleDBServer;

@RunWith(AppTestRunner.class)
public class PlayersTest {
    /**
     * Base for every video URL; tests only compare the URI strings handed to the VideoView or
     * placed in intents against it.
     */
    private static final String V = "http://127.0.0.1:1/v/";
    private SimpleDBServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test, stopped in tearDown, so rows put by one test are never seen by
        // the next.
        server = TestSupport.simpleDB();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // The caller's intent is changed in place to carry the component, then setup() runs
        // create, start and resume before the activity is returned.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static VideoView video(Activity activity) {
        return (VideoView) activity.findViewById(R.id.videoview);
    }

    private static void complete(Activity activity) {
        // The listener receives null instead of a MediaPlayer, so this only works while the code
        // under test ignores that argument.
        shadowOf(video(activity)).getOnCompletionListener().onCompletion(null);
    }

    private static AlertDialog waitForDialog() {
        // The wait ends as soon as any dialog exists, so within one test a dialog shown earlier
        // would satisfy it at once.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The movie page's play button: the chooser, then the player the tapped resolution opens. */
    private Intent chooseResolution(String youtubeId, String[] picasa, String[] offered, int tap) {
        // One VideoItems row keyed by the YouTube id; an empty Picasa string leaves that
        // resolution out of the chooser, as in the second test where picasa[0] is "" and only
        // "720p" and "360p" are offered.
        TestSupport.put(server, "VideoItems", youtubeId, "VideoID", "0000000008400000", "VideoYoutubeID", youtubeId,
            "Picasa1080", picasa[0], "Picasa720", picasa[1], "Picasa360", picasa[2]);
        Intent intent = new Intent();
        intent.putExtra("VideoType", 8400000);
        intent.putExtra("VideoID", youtubeId);
        intent.putExtra("VideoTitle", "Movie");
        for (String key : new String[] {"IMDB", "VideoInfo", "GoogleDoc", "Related", "MD5"}) {
            intent.putExtra(key, "");
        }
        VideoActivity page = start(VideoActivity.class, intent);
        page.findViewById(R.id.btplay).performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals("Choose Resolution", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(offered, shadowOf(dialog).getItems());
        // The index counts within the offered items, not within picasa: in the second test tap 1
        // picks "360p" because 1080p is absent.
        shadowOf(dialog).clickOnItem(tap);
        // Takes the intent the page queued when the item was clicked; each call removes it from
        // the queue.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void resolution1080OpensMP4PlayerWhichPlaysAndFinishes() {
        Intent next = chooseResolution("yt1", new String[] {V + "1080", V + "720", V + "360"},
            new String[] {"1080p", "720p", "360p"}, 0);
        assertEquals(MP4Player.class.getName(), next.getComponent().getClassName());

        // The player is built from the page's own intent so it sees exactly the extras the page
        // set.
        MP4Player player = Robolectric.buildActivity(MP4Player.class, next).setup().get();
        assertEquals(V + "1080", shadowOf(video(player)).getVideoURIString());
        // Ending playback of the single video finishes the player.
        complete(player);
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutA1080UrlTheTappedResolutionPlaysInPlayActivity() {
        Intent next = chooseResolution("yt2", new String[] {"", V + "720", V + "360"},
            new String[] {"720p", "360p"}, 1);
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        // The "url" list holds only the chosen resolution, not every offered one.
        assertEquals(Arrays.asList(V + "360"), next.getStringArrayListExtra("url"));
        assertEquals("360p", next.getStringExtra("resolution"));

        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, next).setup().get();
        assertEquals(V + "360", shadowOf(video(player)).getVideoURIString());
        complete(player);
        assertTrue(player.isFinishing());
    }

    @Test
    public void segmentPlayerGoesOnToTheNextPartAndEndsAfterTheLast() {
        // Config fields are static and keep whatever earlier tests left in them, so this one is
        // reset before the activity reads it.
        Config.SegmentsNum = 0;
        Intent intent = new Intent();
        intent.putExtra("url", new ArrayList<String>(Arrays.asList(V + "p1", V + "p2")));
        intent.putExtra("name", "Show");
        intent.putExtra("segment", 1);
        PlayActivityTVsegments player = start(PlayActivityTVsegments.class, intent);
        assertEquals(V + "p1", shadowOf(video(player)).getVideoURIString());

        // The first completion moves on to the second URL without finishing; the second completion
        // has no part left and finishes the activity.
        complete(player);
        assertEquals(V + "p2", shadowOf(video(player)).getVideoURIString());
        assertFalse(player.isFinishing());
        complete(player);
        assertTrue(player.isFinishing());
    }

    /** A K-drama series page (type 6600000) with one episode of two parts; taps EP1. */
    private TVSeries tapFirstEpisode() {
        // Part0 and Part1 become "Part 1" and "Part 2" in the chooser; only Part0 has a SubPart0
        // subtitle.
        TestSupport.put(server, "VideoItems", "ep1", "VideoYoutubeType", "series1", "Eposide", "01",
            "Part0", V + "part1", "Part1", V + "part2", "SubPart0", V + "part1.vtt");
        Config.EpisodeNum = 0;
        Intent intent = new Intent();
        intent.putExtra("VideoType", 6600000);
        intent.putExtra("VideoID", "series1");
        intent.putExtra("VideoTitle", "Drama");
        for (String key : new String[] {"IMDB", "VideoInfo", "GoogleDoc", "MD5", "Star", "Plot", "Related"}) {
            intent.putExtra(key, "");
        }
        TVSeries page = start(TVSeries.class, intent);
        GridView grid = (GridView) page.findViewById(R.id.epsodegrid);
        // The episode grid fills from the server asynchronously; one row gives one cell.
        TestSupport.waitFor(() -> grid.getChildCount() == 1);
        // The click goes to the epnum view inside the cell rather than to the grid item.
        grid.getChildAt(0).findViewById(R.id.epnum).performClick();
        return page;
    }

    @Test
    public void partChooserHandsThePartAndItsSubtitleToMXPlayer() {
        // Registers a package named MXPlayerCaller.MXVP so the page finds it installed and shows
        // the part chooser; the next test leaves it out and gets the "Require MX Player" dialog
        // instead.
        PackageInfo mx = new PackageInfo();
        mx.packageName = MXPlayerCaller.MXVP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(mx);
        TVSeries page = tapFirstEpisode();

        AlertDialog dialog = waitForDialog();
        assertEquals("Choose Part:", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new String[] {"Part 1", "Part 2"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);

        // The page starts the player for a result, so it shows up in the for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        Intent mxIntent = started.intent;
        assertEquals(MXPlayerCaller.MXVP_PLAYBACK_CLASS, mxIntent.getComponent().getClassName());
        assertEquals(Uri.parse(V + "part1"), mxIntent.getData());
        Parcelable[] subs = mxIntent.getParcelableArrayExtra(MXPlayerCaller.EXTRA_SUBTITLES);
        assertArrayEquals(new Parcelable[] {Uri.parse(V + "part1.vtt")}, subs);

        // Part 2 has no subtitle in the database: it plays without one.
        shadowOf(dialog).clickOnItem(1);
        // The chooser is still the same dialog object, so clicking it again queues a second
        // intent.
        mxIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse(V + "part2"), mxIntent.getData());
        assertFalse(mxIntent.hasExtra(MXPlayerCaller.EXTRA_SUBTITLES));
    }

    @Test
    public void withoutMXPlayerTheEpisodeTapOffersToGetIt() {
        TVSeries page = tapFirstEpisode();

        AlertDialog dialog = waitForDialog();
        assertEquals("Require MX Player", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted to the main looper before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The offer is a market view intent for the MXPlayerCaller.MXVP package.
        assertEquals("market://details?id=" + MXPlayerCaller.MXVP, market.getDataString());
    }

    @Test
    public void simplePlayerPlaysItsFixedVideo() {
        MP4PlayerSimple player = start(MP4PlayerSimple.class, new Intent());
        // Only the file name at the end of the fixed URL is checked.
        assertTrue(shadowOf(video(player)).getVideoURIString().endsWith("B1BCACC282E0.mp4"));
    }

    @Test
    public void mxPlayerCallerStartsMXPlayerAndClosesWhenItReturns() {
        // With an empty intent the caller still starts the player with one subtitle Uri.
        MXPlayerCaller caller = start(MXPlayerCaller.class, new Intent());
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MXPlayerCaller.MXVP_PLAYBACK_CLASS, started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getParcelableArrayExtra(MXPlayerCaller.EXTRA_SUBTITLES).length);

        // Delivering a RESULT_OK result with a position extra is enough to make the caller finish.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("position", 42));
        assertTrue(caller.isFinishing());
    }
}
