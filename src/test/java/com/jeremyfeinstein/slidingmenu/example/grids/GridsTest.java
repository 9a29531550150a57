/*
 * Drives the category grids of the main screen ResponsiveUIActivity under Robolectric against a
 * local SimpleDB server. Each test seeds rows through its own client and opens a grid from the
 * sliding menu or through switchContent. It then checks cells, the paging footer, spinner filters
 * and the extras of the page a tap opens. settle is the common wait: a fetch has published once
 * the grid shows rows, the End footer or a toast, so each step that starts a fetch first clears
 * ShadowToast. relay puts an HTTP relay in front of the server, and its requests can be held at a
 * latch to act as a slow network.
 */
package com.jeremyfeinstein.slidingmenu.example.grids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.ReplaceableAttribute;
import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.BirdNewGridFragment;
import com.jeremyfeinstein.slidingmenu.example.fragments.ResponsiveUIActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivityKnowledgeFull;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivityMusicFull;
import com.jeremyfeinstein.slidingmenu.example.knowledge.KnowledgeNewGridFragment;
import com.jeremyfeinstein.slidingmenu.example.knowledge.TVDramaNewGRidFragmentKDrama;
import com.jeremyfeinstein.slidingmenu.example.knowledge.TVDramaNewGridFragment;
import com.jeremyfeinstein.slidingmenu.example.videopage.AnimeSeries;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeries;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeriesDianliang;
import com.movie.tubecc432.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.IntFunction;

import stubs.simpledb.SimpleDBServer;

/** The category grids in the main screen, against the SimpleDB stand-in. */
@RunWith(AppTestRunner.class)
public class GridsTest {
    /**
     * Footer text shown once a grid has no more pages to fetch.
     */
    private static final String END = "____________End____________";
    private static final String NONE = "No Video Found!";
    /**
     * The Music, Knowledge and old TV grids are expected to show this toast when their query
     * returns no rows.
     */
    private static final String NET = "Network Error: cannot connect to the database!";
    // Two hours ago: the grids that show an age print "2 Hrs  ago".
    private static final long ADDED = System.currentTimeMillis() - 2 * 3600000L - 60000L;

    private SimpleDBServer sdb;
    private AmazonSimpleDBClient client;
    private ActivityController<ResponsiveUIActivity> controller;
    private ResponsiveUIActivity main;
    private HttpServer relay;
    /**
     * Volatile because relay threads read it while the test thread swaps in a new latch. Its
     * initial count of zero lets requests through, so nothing is delayed until hold is called.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);
    /**
     * Gets one permit for each request that reaches the relay, released before the request waits
     * at the gate.
     */
    private final Semaphore held = new Semaphore(0);

    @Before
    public void reset() throws Exception {
        sdb = TestSupport.simpleDB();
        // A separate client pointed straight at the server, never through the relay, so seeding is
        // never held by the gate.
        client = new AmazonSimpleDBClient(new BasicAWSCredentials("test", "test"));
        client.setEndpoint(sdb.endpoint());
        // Rows and filter indexes live in static Config fields. Without this reset, a grid would
        // start with the previous test's rows or filters.
        Config.datamodel.clear();
        Config.curLanguage = "English";
        Config.CountryCode = "XX";
        Config.ChildAge = "18";
        Config.yearNum = Config.genreNum = Config.sortNum = 0;
        Config.singerNum = Config.colorNum = Config.musicsortNum = 0;
    }

    @After
    public void stop() {
        // Opens any shut gate first, so a relay thread still waiting forwards its request and ends
        // before the servers stop.
        gate.countDown();
        if (relay != null)
            relay.stop(0);
        sdb.stop();
    }

    /** Puts a relay before the stand-in whose requests wait while the gate is shut: a slow network. */
    private void relay() throws IOException {
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.setExecutor(Executors.newCachedThreadPool());
        relay.createContext("/", exchange -> {
            // The whole request is read before the permit is released, so awaitHeld returns only
            // once the app has finished sending.
            byte[] body = exchange.getRequestBody().readAllBytes();
            held.release();
            try {
                gate.await();
            } catch (InterruptedException e) {
                return;
            }
            // Forwarded with the same path, query, content type and body. The server's status and
            // reply are then copied back to the app.
            HttpURLConnection c = (HttpURLConnection) new URL(sdb.endpoint() + exchange.getRequestURI()).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            c.getOutputStream().write(body);
            byte[] reply = c.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(c.getResponseCode(), reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        relay.start();
        // The endpoint property is set before AmazonDB.init is called. Tests using the relay count
        // on the app's later requests going to the relay's port.
        System.setProperty("sdb.endpoint", "http://127.0.0.1:" + relay.getAddress().getPort());
        AmazonDB.init();
    }

    /** Shuts the gate; the next request to reach the relay waits there. */
    private void hold() {
        // Permits from requests that already passed are dropped first, so awaitHeld waits for a
        // new request.
        held.drainPermits();
        gate = new CountDownLatch(1);
    }

    /** Waits until a request waits at the shut gate. */
    private void awaitHeld() throws InterruptedException {
        assertEquals(true, held.tryAcquire(15, TimeUnit.SECONDS));
    }

    /**
     * Values compare as strings, so numbers are zero padded for numeric order: 300 becomes
     * 0000000000000300 and sorts below 0000000000001000.
     */
    private static String pad(long n) {
        return SimpleDBUtils.encodeZeroPadding(n, 16);
    }

    /**
     * kv holds name, value pairs. Each attribute is put with replace set, so putting an item again
     * overwrites its values.
     */
    private void put(String domain, String item, String... kv) {
        List<ReplaceableAttribute> a = new ArrayList<ReplaceableAttribute>();
        for (int i = 0; i < kv.length; i += 2)
            a.add(new ReplaceableAttribute(kv[i], kv[i + 1], true));
        client.putAttributes(new PutAttributesRequest(domain, item, a));
    }

    /** 45 films "Drama 0".."Drama 44" scored 300 on, and "Action 0".."Action 2" scored actionScore on. */
    private void seedDramasAndActions(int actionScore) {
        seed("VideoItems", 45, i -> new String[] { "VideoID", pad(8000000), "VideoYoutubeType", "English",
                "Year", pad(2010), "Score", pad(300 + i), "VideoYoutubeTitle", "Drama " + i, "Genere", "Drama" });
        // Actions are items a0..a2, apart from the numbered dramas, so their score decides where
        // they sit: 900 puts them above the 300s and 200 puts them below.
        for (int i = 0; i < 3; i++)
            put("VideoItems", "a" + i, "VideoID", pad(8000000), "VideoYoutubeType", "English", "Year", pad(2010),
                    "Score", pad(actionScore + i), "VideoYoutubeTitle", "Action " + i, "Genere", "Action");
    }

    /** Puts rows "0".."n-1" into the domain, each with row.apply(i) as attribute names and values. */
    private void seed(String domain, int n, IntFunction<String[]> row) {
        for (int i = 0; i < n; i++)
            put(domain, "" + i, row.apply(i));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen and waits for its first (movie) grid to load. */
    private void start() {
        // setup runs create through resume, and the movie grid starts fetching without any menu
        // tap.
        controller = Robolectric.buildActivity(ResponsiveUIActivity.class).setup();
        main = controller.get();
        settle();
    }

    /** Recreates the main screen, as a rotation does. */
    private void recreate() {
        // recreate replaces the activity instance, so main must be read again from the controller.
        controller.recreate();
        main = controller.get();
        idle();
    }

    /** Opens the menu and taps the child with this label; the grid it shows has loaded. */
    private void open(String label) {
        menu(label);
        shown();
    }

    /** Opens the menu and taps the child with this label. */
    private void menu(String label) {
        // Clearing toasts lets settle tell this grid's toast from one shown earlier.
        ShadowToast.reset();
        // toggle opens the sliding menu, and idling lays out its list so the rows below can be
        // found.
        main.toggle();
        idle();
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Group header rows have no lblListItem and give null. Every child whose text matches
            // the label is clicked.
            TextView row = (TextView) menu.getChildAt(i).findViewById(R.id.lblListItem);
            if (row != null && label.contentEquals(row.getText()))
                menu.getChildAt(i).performClick();
        }
    }

    /** Shows a grid no menu label reaches, as the menu's goMovie would: language set, rows cleared. */
    private void show(Fragment grid, String language) {
        ShadowToast.reset();
        // The language and cleared rows are set before switchContent, so the new grid's first
        // fetch sees them.
        Config.curLanguage = language;
        Config.datamodel.clear();
        main.switchContent(grid);
        shown();
    }

    private void shown() {
        // switchContent brings the content to the front 50 ms after the swap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    /** Waits until the grid's fetch has published: rows, the end footer or a toast shown. */
    private void settle() {
        // Any of the three outcomes means the fetch has published, because a grid that finds
        // nothing shows a toast instead of rows.
        TestSupport.waitFor(() -> count() > 0 || END.contentEquals(message()) || ShadowToast.getTextOfLatestToast() != null);
    }

    private GridView grid() {
        return (GridView) main.findViewById(R.id.griditem);
    }

    private int count() {
        return grid().getAdapter().getCount();
    }

    private CharSequence message() {
        return ((TextView) main.findViewById(R.id.message)).getText();
    }

    private boolean footerShown() {
        return main.findViewById(R.id.footer).getVisibility() == View.VISIBLE;
    }

    /** The text the grid shows in cell pos, view id. */
    private String text(int pos, int id) {
        // A fresh view from the adapter, with no convert view, so cells beyond those laid out on
        // screen can be read too.
        View cell = grid().getAdapter().getView(pos, null, grid());
        return ((TextView) cell.findViewById(id)).getText().toString().trim();
    }

    /**
     * Takes view id, expected text pairs: assertCell(0, R.id.mvtitle, "Movie 44") checks the title
     * of cell 0.
     */
    private void assertCell(int pos, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            assertEquals(idsAndTexts[i + 1], text(pos, (Integer) idsAndTexts[i]));
    }

    private List<String> titles() {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < count(); i++)
            out.add(text(i, R.id.mvtitle));
        return out;
    }

    /** Scrolls to the last cell and lifts the finger: the next page loads (total rows); at its end the footer says End. */
    private void scrollToEnd(int total) {
        GridView gv = grid();
        final int before = count();
        // Selecting the last cell brings the footer into view; the fetch itself starts on the
        // finger lift below.
        gv.setSelection(before - 1);
        idle();
        assertEquals(true, footerShown());
        // A lift while the last fetch is still finishing starts none, so the finger lifts again.
        TestSupport.waitFor(() -> {
            if (count() > before)
                return true;
            lift();
            return false;
        });
        // Once the new rows arrive, the last cell is selected again so the footer shows End rather
        // than loading.
        gv.setSelection(count() - 1);
        idle();
        assertEquals(total, count());
        assertEnd();
    }

    private void lift() {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and no ACTION_DOWN is sent before
        // it.
        grid().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private int selected(int spinner) {
        return ((Spinner) main.findViewById(spinner)).getSelectedItemPosition();
    }

    private void pick(int spinner, int position) {
        ShadowToast.reset();
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        // Idling runs the spinner's selection listener, which starts the refetch that settle then
        // waits for.
        idle();
        settle();
    }

    private Intent tap(int pos) {
        GridView gv = grid();
        // A view from the adapter stands as the clicked view, with pos as both position and id.
        gv.performItemClick(gv.getAdapter().getView(pos, null, gv), pos, pos);
        // Returns the intent the tap started and removes it from the shadow's queue, so each tap
        // reads its own intent.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertExtras(Intent intent, Class<?> page, Object... namesAndValues) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        for (int i = 0; i < namesAndValues.length; i += 2)
            assertEquals((String) namesAndValues[i], namesAndValues[i + 1], extras.get((String) namesAndValues[i]));
        // The count check makes the listed extras the whole bundle, so any extra the page sends
        // but the test does not list fails.
        assertEquals(namesAndValues.length / 2, extras.size());
    }

    private void assertEmpty(String toast) {
        assertEquals(0, count());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void assertEnd() {
        assertEquals(true, footerShown());
        assertEquals(END, message().toString());
    }

    private static String info(String genre, int resolution, long time) {
        // info("Drama", 720, t) gives "Drama / 720p / " followed by t in the default locale's
        // format, matching the VideoInfo extra.
        return genre + " / " + resolution + "p / " + new Date(time).toLocaleString();
    }

    @Test
    public void movieGridPagesAndOpensTheVideoPage() {
        seed("VideoItems", 45, i -> new String[] { "VideoID", pad(8000000), "VideoYoutubeType", "English",
                "Year", pad(2010), "Score", pad(300 + i), "VideoYoutubeTitle", "Movie " + i, "Genere", "Drama",
                "videoRating", "PG", "Resolution", pad(720), "ReleaseDate", "2010-05-01", "videoArtist", "Star " + i,
                "videoPlot", "Plot " + i, "videoPoster", "poster" + i, "VideoYoutubeID", "yt" + i,
                "IMDB", "imdb" + i, "GoogleDoc", "doc" + i, "addTime", "" + ADDED });
        start();
        open("Movie");
        assertEquals("Movie", main.getTitle().toString());
        // A page holds 40 of the 45 rows, highest score first, so Movie 44 with score 344 leads.
        assertEquals(40, count());
        // The genre cell adds the rating in brackets after two spaces.
        assertCell(0, R.id.mvtitle, "Movie 44", R.id.mvgenre, "Drama  [ PG ]", R.id.mvtime, "Released: 2010-05-01",
                R.id.mvstar, "Star 44", R.id.mvplot, "Plot 44", R.id.grid_hd, "720p");

        scrollToEnd(45);
        assertEquals("Movie 0", text(44, R.id.mvtitle));

        // VideoInfo joins the bracketed genre, the resolution and ADDED's date, and MD5 carries
        // the poster value.
        assertExtras(tap(0), VideoActivity.class, "VideoType", 8000000, "VideoID", "yt44", "VideoTitle", "Movie 44",
                "IMDB", "imdb44", "VideoInfo", info("Drama  [ PG ]", 720, ADDED), "GoogleDoc", "doc44",
                "Related", "Star 44", "MD5", "poster44");
    }

    @Test
    public void tvSeriesGridPagesAndOpensTheSeriesPage() {
        seed("VideoItems", 45, i -> new String[] { "VideoID", pad(6200000), "VideoYoutubeType", "English",
                "ReleaseDate", pad(900000000000L + i), "Tag", "Featured", "VideoYoutubeTitle", "Show " + i,
                "UpdatedUntil", "12", "HD", i == 44 ? "1" : "0", "TomatoFresh", "83", "videoArtist", "Cast " + i,
                "videoPlot", "Plot " + i, "Resolution", pad(720), "Genere", "Drama", "videoPoster", "p" + i,
                "VideoYoutubeID", "yt" + i });
        start();
        open("TV Series");
        assertEquals("TVSeries", main.getTitle().toString());
        assertEquals(40, count());
        // HD 1 shows as FULL, and the other rows show EP with UpdatedUntil, as in Show 43 EP12.
        // Show 44 leads, since it has the largest ReleaseDate.
        assertEquals("Show 44 FULL", text(0, R.id.mvtitle));
        assertEquals("Show 43 EP12", text(1, R.id.mvtitle));
        assertCell(0, R.id.mvgenre, "Drama", R.id.mvscore, "8.3", R.id.mvstar, "Cast 44", R.id.mvplot, "Plot 44",
                R.id.grid_hd, "720p");

        scrollToEnd(45);

        // A nonzero EpisodeNum is set first, so the check below shows that the tap put it back to
        // 0.
        Config.EpisodeNum = 3;
        // The series page receives UpdatedUntil as IMDB and Star, the cast as GoogleDoc, and the
        // plot as Related and Plot.
        assertExtras(tap(1), TVSeriesDianliang.class, "VideoType", 6200000, "VideoID", "yt43", "VideoTitle", "Show 43",
                "IMDB", "12", "VideoInfo", info("Drama", 720, 900000000043L), "GoogleDoc", "Cast 43",
                "Related", "Plot 43", "MD5", "p43", "Star", "12", "Plot", "Plot 43");
        assertEquals(0, Config.EpisodeNum);
    }

    @Test
    public void animeGridPagesAndOpensTheAnimePage() {
        seed("VideoItems", 45, i -> new String[] { "VideoID", pad(6800000), "Score", pad(300 + i),
                "VideoYoutubeTitle", "Anime " + i, "HD", i == 44 ? "1" : "0", "UpdatedUntil", "24", "Year", pad(2010),
                "Genere", "Action, Magic", "VideoYoutubeType", "Anime", "addTime", "" + ADDED, "Resolution", pad(1080),
                "videoPlot", "Plot " + i, "videoRating", "PG", "videoPoster", "p" + i, "VideoYoutubeID", "yt" + i });
        start();
        open("Anime");
        assertEquals(40, count());
        assertEquals("Anime 44 FULL", text(0, R.id.mvtitle));
        assertEquals("Anime 43 EP24", text(1, R.id.mvtitle));
        // In this grid the star cell shows the year, and the time cell shows the age of ADDED.
        assertCell(0, R.id.mvgenre, "Action, Magic", R.id.mvstar, "2010", R.id.mvplot, "Plot 44",
                R.id.mvtime, "2 Hrs  ago", R.id.grid_hd, "1080p");

        scrollToEnd(45);

        Config.EpisodeNum = 3;
        assertExtras(tap(0), AnimeSeries.class, "VideoType", 6800000, "VideoID", "yt44", "VideoTitle", "Anime 44",
                "IMDB", "24", "VideoInfo", info("Action, Magic", 1080, ADDED), "GoogleDoc", "PG",
                "Related", "Plot 44", "MD5", "p44", "Star", "24", "Plot", "Plot 44");
        assertEquals(0, Config.EpisodeNum);
    }

    @Test
    public void musicGridPagesAndOpensThePlayer() {
        // The first music query has no limit, so its first page is SimpleDB's default of 100 rows.
        seed("MusicItems", 105, i -> new String[] { "VideoYoutubeType", "English", "BillBoard", "BillBoard",
                "modifyTime", pad(1000 + i), "addTime", "" + ADDED, "VideoYoutubeTitle", "Song " + i,
                "VideoYoutubeID", "v" + i, "Singer", "Singer " + i, "Duration", "245", "AllowDeny", "allow",
                "Permission", "US,XX" });
        start();
        open("Music");
        assertEquals(100, count());
        // The time cell drops the milliseconds of addTime, which ADDED / 1000 * 1000 rounds down
        // to match. Duration 245 s shows as 04:05.
        assertCell(0, R.id.mvtitle, "Song 104", R.id.mvtime, new Date(ADDED / 1000 * 1000).toLocaleString(),
                R.id.grid_hd, "04:05");

        scrollToEnd(105);

        assertExtras(tap(0), VideoActivityMusicFull.class, "VideoID", "v104", "Title", "Song 104",
                "Related", "Singer 104");
    }

    @Test
    public void kdramaGridPagesFiltersAndOpensTheSeriesPage() {
        seed("VideoItems", 45, i -> new String[] { "VideoID", pad(6600000), "VideoYoutubeType", "Korea",
                "Score", pad(300 + i), "Year", pad(i == 0 ? 2014 : 2012), "VideoYoutubeTitle", "Drama " + i,
                "TomatoFresh", "73", "videoArtist", "Cast " + i, "videoPlot", "Plot " + i, "Genere", "Romance",
                "Resolution", pad(720), "videoRating", "15", "videoPoster", "p" + i, "VideoYoutubeID", "yt" + i,
                "addTime", "" + ADDED });
        start();
        // No menu label reaches this grid, so it is switched in directly with the Korea language.
        show(new TVDramaNewGRidFragmentKDrama(), "Korea");
        assertEquals(40, count());
        // TomatoFresh 73 shows as 7.3/10.
        assertCell(0, R.id.mvtitle, "Drama 44", R.id.mvgenre, "Romance", R.id.mvscore, "7.3/10",
                R.id.mvstar, "Cast 44", R.id.mvplot, "Plot 44", R.id.mvtime, "2 Hrs  ago");

        scrollToEnd(45);

        // Here the cast goes to IMDB and Star, and rating 15 goes to GoogleDoc.
        assertExtras(tap(0), TVSeries.class, "VideoType", 6600000, "VideoID", "yt44", "VideoTitle", "Drama 44",
                "IMDB", "Cast 44", "VideoInfo", info("Romance", 720, ADDED), "GoogleDoc", "15",
                "Related", "Plot 44", "MD5", "p44", "Star", "Cast 44", "Plot", "Plot 44");

        pick(R.id.year, 1); // this grid's year 1 is 2014
        assertEquals(Arrays.asList("Drama 0"), titles());
        pick(R.id.year, 8); // 1989 and before
        assertEmpty(NONE);
        // An empty result still shows the End footer.
        assertEnd();
    }

    @Test
    public void knowledgeGridPagesAndOpensThePlayer() {
        // Rate orders these rows, so Talk 44, with the highest rate, comes first.
        seed("GeneralVideo", 45, i -> new String[] { "Rate", pad(100 + i), "VideoTitle", "Talk " + i,
                "VideoID", "k" + i, "PlaylistID", "1372504986701", "addTime", "" + ADDED, "Duration", "3725",
                "VideoPermissionType", "allow", "VideoPermissionCountry", "XX" });
        start();
        show(new KnowledgeNewGridFragment(), "Featured");
        assertEquals(40, count());
        // 3725 s is one hour, two minutes and five seconds, shown as 1:02:05.
        assertCell(0, R.id.mvtitle, "Talk 44", R.id.mvgenre, "Animal",
                R.id.mvtime, new Date(ADDED / 1000 * 1000).toLocaleString(), R.id.grid_hd, "1:02:05");

        scrollToEnd(45);

        assertExtras(tap(0), VideoActivityKnowledgeFull.class, "VideoID", "k44", "Title", "Talk 44", "Related", "");

        show(new KnowledgeNewGridFragment(), "1374223643000"); // the Science playlist: no rows
        assertEmpty(NET);
    }

    @Test
    public void oldTvGridPagesAndOpensTheVideoPage() {
        seed("VideoItems", 45, i -> new String[] { "VideoID", pad(6100000), "VideoYoutubeType", "English",
                "Score", pad(300 + i), "VideoYoutubeTitle", "Old " + i, "Genere", "Drama", "videoRating", "Unrated",
                "Resolution", pad(480), "addTime", "" + ADDED, "VideoYoutubeID", "yt" + i, "IMDB", "imdb" + i,
                "GoogleDoc", "doc" + i });
        start();
        show(new TVDramaNewGridFragment(), "English");
        assertEquals(40, count());
        // The cell shows Drama alone; the Unrated rating appears only inside VideoInfo.
        assertCell(0, R.id.mvtitle, "Old 44", R.id.mvgenre, "Drama", R.id.mvtime, "2 Hrs  ago", R.id.grid_hd, "480p");

        scrollToEnd(45);

        assertExtras(tap(0), VideoActivity.class, "VideoType", 6100000, "VideoID", "yt44", "VideoTitle", "Old 44",
                "IMDB", "imdb44", "VideoInfo", info("Drama  [ Unrated ]", 480, ADDED), "GoogleDoc", "doc44",
                "Related", "");

        // No seeded row has the Thai language, and this grid reports that with NET, not NONE.
        show(new TVDramaNewGridFragment(), "Thai");
        assertEmpty(NET);
    }

    @Test
    public void birdGridKeepsToTheParentalAgePagesFiltersAndOpensTheVideoPage() {
        // Age 13 must keep out the R-rated Adult item, which would otherwise lead the list with
        // its score of 999.
        Config.ChildAge = "13";
        seed("VideoItems", 45, i -> new String[] { "VideoID", pad(8000000), "VideoYoutubeType", "English",
                "Year", pad(2012), "Score", pad(300 + i), "VideoYoutubeTitle", "Bird " + i, "Genere", "Drama",
                "videoRating", "PG-13", "TomatoFresh", "73", "ReleaseDate", "2012-03-04", "Resolution", pad(1080),
                "addTime", "" + ADDED, "VideoYoutubeID", "yt" + i, "IMDB", "imdb" + i, "GoogleDoc", "doc" + i });
        put("VideoItems", "adult", "VideoID", pad(8000000), "VideoYoutubeType", "English", "Year", pad(2012),
                "Score", pad(999), "VideoYoutubeTitle", "Adult", "videoRating", "R", "ReleaseDate", "2012-03-04");
        start();
        show(new BirdNewGridFragment(), "English");
        assertEquals(40, count());
        assertCell(0, R.id.mvtitle, "Bird 44", R.id.mvgenre, "Drama  [ PG-13 ]", R.id.mvtime, "Rating: 7.3/10",
                R.id.grid_hd, "1080p");

        scrollToEnd(45);

        assertExtras(tap(0), VideoActivity.class, "VideoType", 8000000, "VideoID", "yt44", "VideoTitle", "Bird 44",
                "IMDB", "imdb44", "VideoInfo", info("Drama  [ PG-13 ]", 1080, ADDED), "GoogleDoc", "doc44",
                "Related", "", "MD5", "");

        pick(R.id.sort, 2); // this grid's sort 2 is by release date
        assertEquals(40, count());
        // Sorted by release, the time cell shows the release date instead of the rating.
        assertEquals("Release: 2012-03-04", text(0, R.id.mvtime));
        pick(R.id.year, 17); // 1989 and before
        assertEmpty(NONE);
        assertEnd();
    }

    @Test
    public void movieFiltersByGenreYearsSubtitleAndRating() {
        String[][] rows = { // name, genre, year, score, language, subtitle, rating
                { "a2012", "Action", "2012", "500", "English", "", "60" },
                { "a1995", "Action", "1995", "400", "English", "", "81" },
                { "d1995", "Drama", "1995", "600", "English", "", "90" },
                { "low", "Action", "1995", "100", "English", "", "95" },
                { "fr1995", "Action", "1995", "300", "French", "English", "70" } };
        for (String[] r : rows)
            put("VideoItems", r[0], "VideoID", pad(8000000), "VideoYoutubeTitle", r[0], "Genere", r[1],
                    "Year", pad(Integer.parseInt(r[2])), "Score", pad(Integer.parseInt(r[3])), "VideoYoutubeType", r[4],
                    "SubTitle", r[5], "TomatoFresh", r[6]);
        start();
        open("Movie");
        // The default list keeps English films only, highest score first, which is why fr1995 is
        // missing.
        assertEquals(Arrays.asList("d1995", "a2012", "a1995", "low"), titles());
        pick(R.id.genre, 4); // Action; a chosen filter also asks for a score of 200 or more
        // low, scored 100, falls below the 200 that a chosen filter requires.
        assertEquals(Arrays.asList("a2012", "a1995"), titles());
        pick(R.id.year, 17); // the 1990s
        assertEquals(Arrays.asList("a1995"), titles());
        pick(R.id.sort, 3); // top rated: the rating shows
        assertEquals("Rating: 8.1/10", text(0, R.id.mvtime));
        pick(R.id.genre, 20); // with English subtitles, in another language
        assertEquals(Arrays.asList("fr1995"), titles());
        pick(R.id.year, 18); // before 1990
        assertEmpty(NONE);
        assertEnd();
    }

    @Test
    public void tvSeriesFiltersByGenreDecadeAndScore() {
        String[][] rows = { // name, genre, year, featured, release, score
                { "c2005", "Comedy", "2005", "Featured", "3", "500" },
                { "c2016", "Comedy", "2016", "Featured", "2", "400" },
                { "c2005b", "Comedy", "2005", "", "1", "600" },
                { "d2005", "Drama", "2005", "Featured", "4", "700" } };
        for (String[] r : rows)
            put("VideoItems", r[0], "VideoID", pad(6200000), "VideoYoutubeType", "English", "VideoYoutubeTitle", r[0],
                    "UpdatedUntil", "1", "Genere", r[1], "Year", pad(Integer.parseInt(r[2])), "Tag", r[3],
                    "ReleaseDate", pad(Long.parseLong(r[4])), "Score", pad(Integer.parseInt(r[5])));
        start();
        open("TV Series");
        // Only featured series are listed by default, latest ReleaseDate first: d2005 (4), then
        // c2005 (3), then c2016 (2).
        assertEquals(Arrays.asList("d2005 EP1", "c2005 EP1", "c2016 EP1"), titles());
        pick(R.id.genre, 5); // Comedy, still the featured ones
        assertEquals(Arrays.asList("c2005 EP1", "c2016 EP1"), titles());
        pick(R.id.year, 7); // the 2000s
        assertEquals(Arrays.asList("c2005 EP1"), titles());
        pick(R.id.sort, 1); // by score: featured or not
        // Sorting by score drops the featured condition, so c2005b with 600 now leads c2005 with
        // 500.
        assertEquals(Arrays.asList("c2005b EP1", "c2005 EP1"), titles());
        pick(R.id.year, 9); // 1989 and before
        assertEmpty(NONE);
        assertEnd();
    }

    @Test
    public void animeFiltersByGenreTypeAndReleaseDate() {
        String[][] rows = { // name, genres, type, release, score
                { "cartoon12", "Magic, Comedy", "Cartoon", "2012", "500" },
                { "subbed14", "Action, Magic", "SubbedAnime", "2014", "400" },
                { "cartoon15", "Magic", "Cartoon", "2015", "300" },
                { "anime", "Action", "Anime", "2013", "600" } };
        for (String[] r : rows)
            put("VideoItems", r[0], "VideoID", pad(6800000), "VideoYoutubeTitle", r[0], "HD", "1", "Genere", r[1],
                    "VideoYoutubeType", r[2], "ReleaseDate", r[3], "Score", pad(Integer.parseInt(r[4])));
        start();
        open("Anime");
        // All four rows have HD 1, so each shows FULL. The default order is by score, from 600
        // down to 300.
        assertEquals(Arrays.asList("anime FULL", "cartoon12 FULL", "subbed14 FULL", "cartoon15 FULL"), titles());
        pick(R.id.genre, 7); // Magic
        // Magic matches anywhere in the comma list, so both "Magic, Comedy" and "Action, Magic"
        // count.
        assertEquals(Arrays.asList("cartoon12 FULL", "subbed14 FULL", "cartoon15 FULL"), titles());
        pick(R.id.year, 1); // the type spinner: cartoons
        assertEquals(Arrays.asList("cartoon12 FULL", "cartoon15 FULL"), titles());
        pick(R.id.sort, 1); // newest release first
        assertEquals(Arrays.asList("cartoon15 FULL", "cartoon12 FULL"), titles());
        pick(R.id.year, 4); // movies
        assertEmpty(NONE);
        assertEnd();
    }

    @Test
    public void musicFiltersBySingerLanguageColourAndViews() {
        String[][] rows = { // name, language, board, colour, views
                { "en", "English", "BillBoard", "Rock", "100" },
                { "enOff", "English", "", "Rock", "900" },
                { "krRock", "Korean", "KoreaBoard", "Rock", "300" },
                { "krSad", "Korean", "KoreaBoard", "Sad", "800" },
                { "krOff", "Korean", "", "Rock", "500" } };
        int t = 0;
        for (String[] r : rows)
            put("MusicItems", r[0], "VideoYoutubeTitle", r[0], "VideoYoutubeType", r[1], "BillBoard", r[2],
                    "Color", r[3], "YouTubeView", pad(Integer.parseInt(r[4])), "modifyTime", pad(++t),
                    "AllowDeny", "deny", "Permission", "");
        start();
        open("Music");
        // By default, only English songs on the BillBoard chart are listed.
        assertEquals(Arrays.asList("en"), titles());
        pick(R.id.genre, 1); // Korean singers: the Korean chart
        // Newest modifyTime comes first: krSad (4) before krRock (3).
        assertEquals(Arrays.asList("krSad", "krRock"), titles());
        pick(R.id.year, 2); // rock
        assertEquals(Arrays.asList("krRock"), titles());
        pick(R.id.sort, 1); // most viewed, on the chart or not
        // Most viewed comes first: krOff (500) before krRock (300).
        assertEquals(Arrays.asList("krOff", "krRock"), titles());
        pick(R.id.year, 1); // sexy: none
        // The empty music result reports NET rather than NONE.
        assertEmpty(NET);
    }

    @Test
    public void aRecreatedGridKeepsItsRowsFilterAndPage() {
        // Actions scored 900..902 lead the unfiltered list, so Drama 44 coming first proves the
        // genre filter was applied.
        seedDramasAndActions(900);
        start();
        open("Movie");
        pick(R.id.genre, 10); // Drama
        assertEquals("Drama 44", text(0, R.id.mvtitle));
        recreate();
        // The recreated grid keeps its 40 rows, and the spinner keeps its Drama index.
        assertEquals(40, count());
        assertEquals(10, selected(R.id.genre));
        // The next page is the filtered query's second one.
        scrollToEnd(45);
        assertEquals("Drama 0", text(44, R.id.mvtitle));
        recreate();
        // After the second recreate, the 45 rows and their end state are kept, so selecting the
        // last cell shows End at once.
        grid().setSelection(44);
        idle();
        assertEnd();

        // A filter that found nothing is fetched again with the filter its spinner shows.
        pick(R.id.year, 18); // before 1990
        assertEmpty(NONE);
        // The toast is cleared so that the NONE seen after recreate must come from the new fetch.
        ShadowToast.reset();
        recreate();
        settle();
        assertEquals(18, selected(R.id.year));
        assertEmpty(NONE);
    }

    @Test
    public void aFilterChosenWhileAPageLoadsShowsOnlyTheNewRows() throws Exception {
        // Actions scored 200..202 sit below every drama, so unfiltered they appear only on the
        // second page, yet they still meet the filter's minimum of 200.
        seedDramasAndActions(200);
        relay();
        start();
        assertEquals(40, count());
        hold();
        // hold was called before this lift, so the second page's request is the one held at the
        // gate.
        grid().setSelection(39);
        idle();
        lift(); // the second page: 5 dramas and the 3 actions
        awaitHeld();
        ((Spinner) main.findViewById(R.id.genre)).setSelection(4); // Action
        idle();
        // Released only after the filter was picked: the held second page must not add its five
        // dramas to the filtered rows.
        gate.countDown();
        settle();
        assertEquals(Arrays.asList("Action 2", "Action 1", "Action 0"), titles());
    }

    @Test
    public void leavingAGridWhileItsEmptyLoadRunsShowsTheNextGrid() throws Exception {
        relay();
        // The gate is shut before the activity exists, so the movie grid's very first request is
        // held.
        hold();
        controller = Robolectric.buildActivity(ResponsiveUIActivity.class).setup();
        main = controller.get();
        awaitHeld(); // the movie grid's first page
        menu("TV Series");
        // Covers switchContent's 50 ms delay before the TV Series grid comes to the front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        gate.countDown();
        settle();
        assertEquals("TVSeries", main.getTitle().toString());
        // With no TV series seeded, the new grid shows NONE, and the released movie load must not
        // fill it.
        assertEmpty(NONE);
    }
}
