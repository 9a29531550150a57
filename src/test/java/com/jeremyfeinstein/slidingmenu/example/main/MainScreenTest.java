package com.jeremyfeinstein.slidingmenu.example.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.ExampleListActivity;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.ResponsiveUIActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.SearchActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.SearchSuggestionFragmentAnime;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.simpledb.SimpleDBServer;

/** J2: the main screen the splash opens, its sliding menu and the grids it switches between. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    private HttpServer web;
    private SimpleDBServer sdb;
    private ActivityController<ResponsiveUIActivity> controller;
    private ResponsiveUIActivity main;

    /** As the README's start: the sample catalogue and settings file on loopback, the splash, then the screen it starts. */
    @Before
    public void startThroughTheSplash() throws Exception {
        sdb = TestSupport.simpleDB();
        sdb.load(new File("stubs/simpledb/catalogue.txt"));
        web = TestSupport.files(Collections.singletonMap("/AppSettings.txt",
                Files.readAllBytes(new File("stubs/settings/AppSettings.txt").toPath())));
        System.setProperty("settings.url", TestSupport.url(web, "/AppSettings.txt"));
        Config.datamodel.clear();
        ExampleListActivity splash = Robolectric.buildActivity(ExampleListActivity.class).setup().get();
        TestSupport.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(ResponsiveUIActivity.class, next).setup();
        main = controller.get();
        TestSupport.waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() > 0);
    }

    @After
    public void stopServers() {
        web.stop(0);
        sdb.stop();
    }

    private GridView grid() {
        return (GridView) main.findViewById(R.id.griditem);
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the menu row with this label, then lets the content come to the front. */
    private void tap(String label) {
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView row = (TextView) menu.getChildAt(i).findViewById(R.id.lblListItem);
            if (row != null && label.contentEquals(row.getText()))
                menu.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void mainScreenShowsTheMenuAndTheMovieGrid() {
        assertEquals("Movie Catalogue", main.getTitle().toString());
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
        List<Object> entries = new ArrayList<Object>();
        for (int i = 0; i < menu.getChildrenCount(0); i++)
            entries.add(menu.getChild(0, i));
        assertEquals(Arrays.asList("Menu", Arrays.asList("Movie", "TV Series", "Anime", "Music", "Website")),
                Arrays.asList(menu.getGroup(0), entries));
        assertEquals(1, menu.getGroupCount());
        assertFalse(main.getSlidingMenu().isMenuShowing());
        // The first page of the catalogue's English films, best score first.
        assertEquals(40, grid().getAdapter().getCount());
        TextView first = (TextView) grid().getAdapter().getView(0, null, grid()).findViewById(R.id.mvtitle);
        assertEquals("Harbor Lights", first.getText().toString());
    }

    @Test
    public void menuSwitchesTheGridAndTitleOpensTheWebsiteAndSearch() {
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        tap("TV Series");
        assertEquals("TVSeries", main.getTitle().toString());
        assertEquals(TVDramaNewGRidFragmentV2.class, content().getClass());
        assertFalse(main.getSlidingMenu().isMenuShowing());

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
        assertEquals(SearchSuggestionFragmentAnime.class,
                searching.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        shadowOf(main).clickMenuItem(android.R.id.home);
        tap("Website");
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Config.WebURL, site.getDataString());
        assertEquals(TVDramaNewGRidFragmentAnime.class, content().getClass());

        // A recreation (e.g. rotation) keeps the grid that was shown, and the menu.
        controller.recreate();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TVDramaNewGRidFragmentAnime.class, content().getClass());
        shadowOf(main).clickMenuItem(android.R.id.home);
        tap("Movie");
        assertEquals("Movie", main.getTitle().toString());
    }
}
