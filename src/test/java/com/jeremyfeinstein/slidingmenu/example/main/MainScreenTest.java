/*
 * Drives the app's main screen end to end under Robolectric, from the splash through the sliding
 * menu to the lists it opens. Before each test, a SimpleDB stub is loaded with the sample
 * catalogue and an HTTP server serves the settings file. The splash is then run until it finishes,
 * and the screen it launched is built from its intent. The helpers tap menu rows and group
 * headers, open grid cells, read the titles a WatchedActivity shows, and poll the stub store for
 * rows the app writes in the background. Tests share the static Config state, so setup clears its
 * data model. Each test opens the menu through the home item before tapping rows.
 */
package com.jeremyfeinstein.slidingmenu.example.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.ExampleListActivity;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.WatchedActivity;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.ResponsiveUIActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.SearchActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.SearchSuggestionFragmentAnime;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivityMusicFull;
import com.jeremyfeinstein.slidingmenu.example.knowledge.MusicNewGridFragment2;
import com.jeremyfeinstein.slidingmenu.example.knowledge.TVDramaNewGRidFragmentAnime;
import com.jeremyfeinstein.slidingmenu.example.knowledge.TVDramaNewGRidFragmentV2;
import com.movie.tubecc432.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.simpledb.SimpleDBServer;

/** The main screen the splash opens, its sliding menu and the grids it switches between. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    /**
     * Serves only the settings file; stopped after each test with the SimpleDB stub.
     */
    private HttpServer web;
    private SimpleDBServer sdb;
    /**
     * Kept so a test can recreate the activity; main must be re-read from it afterwards.
     */
    private ActivityController<ResponsiveUIActivity> controller;
    private ResponsiveUIActivity main;

    /** As the README's start: the sample catalogue and settings file on loopback, the splash, then the screen it starts. */
    @Before
    public void startThroughTheSplash() throws Exception {
        // Both servers are up and filled before the splash is built, so that its loading finds the
        // catalogue and settings in place.
        sdb = TestSupport.simpleDB();
        sdb.load(new File("stubs/simpledb/catalogue.txt"));
        web = TestSupport.files(Collections.singletonMap("/AppSettings.txt",
                Files.readAllBytes(new File("stubs/settings/AppSettings.txt").toPath())));
        // Set as a system property before the splash starts, so it is in place whenever the app
        // looks for its settings address.
        System.setProperty("settings.url", TestSupport.url(web, "/AppSettings.txt"));
        // Config.datamodel is static and lives as long as the JVM, so without this, items loaded
        // by an earlier test would still be there in the next.
        Config.datamodel.clear();
        // A real device has an ANDROID_ID; the splash keeps it as the id of this user's history.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ExampleListActivity splash = Robolectric.buildActivity(ExampleListActivity.class).setup().get();
        // The splash does its work asynchronously; only once it is finishing has it started the
        // next activity.
        TestSupport.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the splash's own intent, so any extras the splash put on it reach the main
        // screen.
        controller = Robolectric.buildActivity(ResponsiveUIActivity.class, next).setup();
        main = controller.get();
        // The grid fills in the background; asserting before the adapter has rows would see an
        // empty or null adapter.
        TestSupport.waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() > 0);
    }

    @After
    public void stopServers() {
        // A delay of zero stops the server at once, without waiting for open exchanges.
        web.stop(0);
        sdb.stop();
    }

    private GridView grid() {
        // Looked up on each call, because switching fragments replaces the view that holds the
        // grid.
        return (GridView) main.findViewById(R.id.griditem);
    }

    private Fragment content() {
        // Whatever fragment currently sits in the content frame, which is what the menu rows
        // replace.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Scrolls the menu to the first row with this label and taps it, then lets the content come to the front. */
    private void tap(String label) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView1);
        for (int position = 0; position < menu.getCount(); position++) {
            // Only on-screen rows have child views, so each position is scrolled into view and
            // given time to lay out before it is read.
            menu.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Children are indexed from the first visible row: position 7 with row 3 first on
            // screen is child 4. Group headers have no lblListItem, so they give null and are
            // skipped.
            TextView row = (TextView) menu.getChildAt(position - menu.getFirstVisiblePosition()).findViewById(R.id.lblListItem);
            if (row != null && label.contentEquals(row.getText())) {
                menu.getChildAt(position - menu.getFirstVisiblePosition()).performClick();
                break;
            }
        }
        // Runs even when no row matched, so a missing label just leaves the screen unchanged and
        // the assertions that follow fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the header row of this menu group, which opens (or closes) its rows. */
    private void tapGroup(String group) {
        // Settles pending layout first, since only children already on screen are scanned; a group
        // scrolled out of view is never found.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView header = (TextView) menu.getChildAt(i).findViewById(R.id.lblListHeader);
            if (header != null && group.contentEquals(header.getText()))
                menu.performItemClick(menu.getChildAt(i), menu.getFirstVisiblePosition() + i, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the cell of the grid shown, as a tap does, and returns the page it starts. */
    private Intent openCell(int position) {
        // A fresh view for the cell is passed as the tapped view, and the position doubles as the
        // id. The result is null if the tap started nothing.
        grid().performItemClick(grid().getAdapter().getView(position, null, grid()), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps a menu row that opens WatchedActivity and returns the titles its list shows once loaded. */
    private List<String> watchedList(String label, int activityType) {
        tap(label);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WatchedActivity.class.getName(), intent.getComponent().getClassName());
        // The tests expect 1 for History and 2 for Favourites; a missing extra reads as 0 and
        // fails here.
        assertEquals(activityType, intent.getIntExtra("ActivityType", 0));
        WatchedActivity watched = Robolectric.buildActivity(WatchedActivity.class, intent).setup().get();
        Fragment shown = watched.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListView list = (ListView) shown.getView().findViewById(R.id.FragmentList);
        // Both conditions are needed: rows can appear while Config.LoadingNow still says more are
        // coming.
        TestSupport.waitFor(() -> list.getCount() > 0 && !Config.LoadingNow);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mvtitle)).getText().toString());
        return titles;
    }

    /** Waits until the app's background writes have put this many rows of history and likes. */
    private void waitForUserActivity(int rows) {
        // The stub is reached with fixed test credentials through its own endpoint, not the app's
        // client.
        AmazonSimpleDBClient client = new AmazonSimpleDBClient(new BasicAWSCredentials("test", "test"));
        client.setEndpoint(sdb.endpoint());
        // Waits for an exact count, so each call names the total expected so far, not the number
        // added since the last call.
        TestSupport.waitFor(() -> client.select(new SelectRequest("select * from UserActivity")).getItems().size() == rows);
    }

    @Test
    public void mainScreenShowsTheMenuAndTheMovieGrid() {
        assertEquals("Movie Catalogue", main.getTitle().toString());
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
        List<Object> entries = new ArrayList<Object>();
        for (int i = 0; i < menu.getChildrenCount(0); i++)
            entries.add(menu.getChild(0, i));
        // Only group 0 has its children checked; the other two groups are compared by title alone.
        assertEquals(Arrays.asList("Menu", Arrays.asList("Movie", "TV Series", "Anime", "Music", "Website")),
                Arrays.asList(menu.getGroup(0), entries));
        assertEquals(Arrays.asList("About", "Account"), Arrays.asList(menu.getGroup(1), menu.getGroup(2)));
        assertEquals(3, menu.getGroupCount());
        assertFalse(main.getSlidingMenu().isMenuShowing());
        // The first page of the catalogue's English films, best score first.
        assertEquals(40, grid().getAdapter().getCount());
        TextView first = (TextView) grid().getAdapter().getView(0, null, grid()).findViewById(R.id.mvtitle);
        assertEquals("Harbor Lights", first.getText().toString());
    }

    @Test
    public void menuSwitchesTheGridAndTitleOpensTheWebsiteAndSearch() {
        // The home action opens the sliding menu, and tapping a row below closes it again.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        tap("TV Series");
        assertEquals("TVSeries", main.getTitle().toString());
        assertEquals(TVDramaNewGRidFragmentV2.class, content().getClass());
        assertFalse(main.getSlidingMenu().isMenuShowing());

        // The menu closed after the last row was tapped, so it is reopened here by toggling rather
        // than through the home item.
        main.toggle();
        tap("Music");
        assertEquals("Music", main.getTitle().toString());
        assertEquals(MusicNewGridFragment2.class, content().getClass());

        shadowOf(main).clickMenuItem(android.R.id.home);
        tap("Anime");
        assertEquals("Anime", main.getTitle().toString());
        assertEquals(TVDramaNewGRidFragmentAnime.class, content().getClass());

        // The search action opens the search for the product shown.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity searching = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // The search page gets the anime suggestions because the anime grid was the content shown
        // when search was opened.
        assertEquals(SearchSuggestionFragmentAnime.class,
                searching.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        shadowOf(main).clickMenuItem(android.R.id.home);
        tap("Website");
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Config.WebURL, site.getDataString());
        // Opening the website starts a view intent but leaves the content fragment untouched.
        assertEquals(TVDramaNewGRidFragmentAnime.class, content().getClass());

        // About, in the menu that is still open: share the app or write to it.
        tapGroup("About");
        tap("Recommend Us");
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        tap("Contact Us");
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        // A recreation (e.g. rotation) keeps the grid that was shown, and the menu.
        controller.recreate();
        main = controller.get();
        // Lets the recreated activity restore its fragments before the content frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TVDramaNewGRidFragmentAnime.class, content().getClass());
        shadowOf(main).clickMenuItem(android.R.id.home);
        tap("Movie");
        assertEquals("Movie", main.getTitle().toString());
    }

    @Test
    public void accountListsTheHistoryAndFavouritesOfThisDevice() {
        // Cell 0 of the movie grid is the top film checked in the first test; viewing it writes
        // one history row.
        Intent film = openCell(0);
        Robolectric.buildActivity(VideoActivity.class, film).setup();
        waitForUserActivity(1);
        shadowOf(main).clickMenuItem(android.R.id.home);
        tapGroup("Account");
        assertEquals(Arrays.asList("Harbor Lights"), watchedList("History", 1));

        // A song liked on its YouTube page is a favourite of the music list.
        tap("Music");
        TestSupport.waitFor(() -> grid().getAdapter().getCount() > 0);
        // Opening the song writes a second history row before the like writes a third, hence the
        // waits for 2 and then 3.
        VideoActivityMusicFull song = Robolectric.buildActivity(VideoActivityMusicFull.class, openCell(0)).setup().get();
        waitForUserActivity(2);
        song.findViewById(R.id.btlike).performClick();
        waitForUserActivity(3);
        shadowOf(main).clickMenuItem(android.R.id.home);
        // Cell 0 of the music grid is the song just opened and liked, so its title is the one
        // favourite expected.
        String liked = ((TextView) grid().getAdapter().getView(0, null, grid()).findViewById(R.id.mvtitle)).getText().toString();
        assertEquals(Arrays.asList(liked), watchedList("Favourites", 2));
    }
}
