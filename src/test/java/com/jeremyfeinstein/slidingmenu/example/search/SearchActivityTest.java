/*
 * Robolectric tests for the search screen against a stub SimpleDB server seeded before each test
 * with video, music, playlist and knowledge rows. open sets Config.curProductID, which picks the
 * suggestion and result fragments that replace each other in content_frame. loaded polls until
 * that frame holds a fragment of the wanted class whose list has rows, and titles renders every
 * adapter row to read its mvtitle text. submit inflates the options menu into a fresh MenuBuilder
 * to reach the SearchView and submits a query through it. Tests chain open, loaded on the
 * suggestions, submit or tap, loaded on the results, then tap a row and check the queued intent.
 */
package com.jeremyfeinstein.slidingmenu.example.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.SearchView;
import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.*;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeries;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeriesDianliang;
import com.movie.tubecc432.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.simpledb.SimpleDBServer;

@RunWith(AppTestRunner.class)
public class SearchActivityTest {
    /**
     * A fixed addTime in milliseconds for the knowledge row; the last test formats the same value
     * with Date.toLocaleString and expects that text on screen.
     */
    private static final long KNOWLEDGE_TIME = 1372505143889L;
    private SimpleDBServer sdb;

    @Before
    public void seed() throws Exception {
        sdb = TestSupport.simpleDB();
        // Config fields are static and shared across tests, so language, prefix, country and the
        // loading flag are set again before each test.
        Config.curLanguage = "English";
        Config.curTitleprefix = "";
        Config.CountryCode = "XX";
        Config.LoadingNow = false;
        // Suggestions for product 0 show English movies ordered by score, so mv1 (9) comes before
        // mv2 (8) and the Hindi mv3 stays out despite its score of 10.
        video("mv1", 8000000, 9, "Star Wars: Ep-1", "English", "starwarsep1 space");
        video("mv2", 8400000, 8, "Blue Planet", "English", "blueplanet");
        video("mv3", 8000000, 10, "Hindi Film", "Hindi", "hindifilm");
        video("tv1", 6200000, 7, "Tv Town", "English", "tvtown space");
        video("kd1", 6600000, 6, "Seoul Love", "English Korea", "seoullove");
        video("an1", 6800000, 5, "Robo Kid", "Japan", "robokid");
        // LikedNum is zero-padded to 10 digits so that SimpleDB's string comparison orders the
        // values like numbers.
        put("MusicItems", "mu1", "VideoYoutubeTitle", "Song One", "VideoYoutubeID", "ytmusic1", "Keywords", "songplaylist",
                "LikedNum", SimpleDBUtils.encodeZeroPadding(5, 10), "AllowDeny", "deny", "Permission", "");
        put("PlaylistMarket", "pl1", "Title", "Song Playlist", "AdminName", "exampleadmin", "LikedNum", SimpleDBUtils.encodeZeroPadding(3, 10));
        put("PlaylistMarket", "pl2", "Title", "Science Talks", "AdminName", "MusicEditor", "LikedNum", SimpleDBUtils.encodeZeroPadding(2, 10));
        put("GeneralVideo", "gv1", "VideoTitle", "Science Talks 1", "VideoID", "ytknow1", "PlaylistID", "1374223643000",
                "Keywords", "sciencetalks", "addTime", SimpleDBUtils.encodeZeroPadding(KNOWLEDGE_TIME, 32));
    }

    @After
    public void stop() {
        sdb.stop();
    }

    private void put(String domain, String item, String... kv) {
        TestSupport.put(sdb, domain, item, kv);
    }

    private void video(String item, int type, int score, String title, String language, String keywords) {
        // Type and score are zero-padded to 16 digits; the other attributes derive from the item
        // name, so item "mv1" yields "ytmv1", "ttmv1", "docmv1" and "md5mv1", which
        // tappedResultOpensItsPage expects in the intent.
        put("VideoItems", item, "VideoID", SimpleDBUtils.encodeZeroPadding(type, 16), "Score", SimpleDBUtils.encodeZeroPadding(score, 16),
                "VideoYoutubeTitle", title, "VideoYoutubeType", language, "Keywords", keywords, "VideoYoutubeID", "yt" + item,
                "IMDB", "tt" + item, "GoogleDoc", "doc" + item, "videoPoster", "md5" + item);
    }

    private static SearchActivity open(int product) {
        // Set before the activity is built, so the given product is in effect while the activity
        // is created.
        Config.curProductID = product;
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
    }

    private static Fragment content(SearchActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Waits for the first page of the list the given fragment shows, and returns the list. */
    private static ListView loaded(SearchActivity a, Class<?> fragment) {
        // content(a) may still be null or another fragment; isInstance(null) is false, so the &&
        // stops before getView is reached.
        TestSupport.waitFor(() -> fragment.isInstance(content(a))
                && ((ListView) content(a).getView().findViewById(R.id.FragmentList)).getCount() > 0);
        return (ListView) content(a).getView().findViewById(R.id.FragmentList);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // getView with a null convertView inflates a new row for each index, so titles are read
        // even for rows not laid out on screen.
        for (int i = 0; i < list.getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.mvtitle)).getText().toString());
        return titles;
    }

    /** Types the query in the activity's ABS SearchView and submits it. */
    private static SearchView submit(SearchActivity a, String query) {
        // Each call inflates a new menu and so a new SearchView; setQuery with true submits the
        // query at once.
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setQuery(query, true);
        return search;
    }

    @Test
    public void mainScreenSearchShowsSuggestions() {
        Config.curProductID = 0;
        ResponsiveUIActivity main = Robolectric.buildActivity(ResponsiveUIActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // Movie titles in the current language, best score first.
        assertEquals(Arrays.asList("Star Wars: Ep-1", "Blue Planet"), titles(loaded(search, SearchSuggestionFragment.class)));
    }

    @Test
    public void submittedKeywordShowsMatchingRowsPaged() {
        // 41 matching rows with scores 100 to 140; the list ends after 41 rows and the End
        // message, so the score-1 row "p-low" never appears.
        for (int i = 0; i < 41; i++)
            video("p" + i, 8100000, 100 + i, "Row " + i, "English", "pagerow" + i);
        video("p-low", 8100000, 1, "Low score", "English", "pagerow");
        SearchActivity a = open(0);
        loaded(a, SearchSuggestionFragment.class);

        // The SearchView never submits a blank query; the app's listener is called as it would be.
        SearchView view = submit(a, "");
        ((SearchView.OnQueryTextListener) ReflectionHelpers.getField(view, "mOnQueryChangeListener")).onQueryTextSubmit("");
        // A blank query only raises a toast; the suggestions stay in place.
        assertEquals("Please input keyword!", ShadowToast.getTextOfLatestToast());
        assertTrue(content(a) instanceof SearchSuggestionFragment);

        submit(a, "Page Row");
        ListView list = loaded(a, SearchResultFragment.class);
        List<String> page = titles(list);
        // The first page holds 40 rows, highest score first, so score 140 ("Row 40") leads.
        assertEquals(40, page.size());
        assertEquals("Row 40", page.get(0));

        // Scroll to the end and lift the finger: the next page comes.
        list.setSelection(39);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.waitFor(() -> list.getCount() == 41);
        // The second page holds the one remaining row, the lowest score of 100 ("Row 0").
        assertEquals("Row 0", titles(list).get(40));
        // Selecting the row past all loaded data shows the End message in the fragment's message
        // view.
        list.setSelection(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("____________End____________",
                ((TextView) content(a).getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void liftsWhileTheOnlyPageIsQueuedLoadItOnce() {
        ListView list = TestSupport.liftTwiceWhileItsTasksWait(
                () -> (ListView) content(open(0)).getView().findViewById(R.id.FragmentList));
        // Two rows, not four: the two lifts appended the page only once.
        assertEquals(Arrays.asList("Star Wars: Ep-1", "Blue Planet"), titles(list));
    }

    @Test
    public void tappedResultOpensItsPage() {
        // Submitted while the suggestions still wait for another loader: the results show once.
        Config.LoadingNow = true;
        SearchActivity a = open(0);
        submit(a, "space");
        // The submit is handled while LoadingNow is still true; clearing it afterwards lets the
        // results load.
        shadowOf(Looper.getMainLooper()).idle();
        Config.LoadingNow = false;
        ListView list = loaded(a, SearchResultFragment.class);
        // "space" is a keyword of mv1 and tv1 only, and they appear by score, 9 before 7.
        assertEquals(Arrays.asList("Star Wars: Ep-1", "Tv Town"), titles(list));

        shadowOf(list).performItemClick(0);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(8000000, video.getIntExtra("VideoType", 0));
        assertEquals("ytmv1", video.getStringExtra("VideoID"));
        assertEquals("Star Wars: Ep-1", video.getStringExtra("VideoTitle"));
        assertEquals("ttmv1", video.getStringExtra("IMDB"));
        assertEquals("docmv1", video.getStringExtra("GoogleDoc"));
        assertEquals("md5mv1", video.getStringExtra("MD5"));
        assertEquals("", video.getStringExtra("Related"));

        // Set to a non-zero value so the check below shows that opening a series resets it to 0.
        Config.EpisodeNum = 5;
        shadowOf(list).performItemClick(1);
        Intent series = shadowOf(a).getNextStartedActivity();
        assertEquals(TVSeries.class.getName(), series.getComponent().getClassName());
        assertEquals(6200000, series.getIntExtra("VideoType", 0));
        assertEquals("yttv1", series.getStringExtra("VideoID"));
        assertEquals("", series.getStringExtra("Plot"));
        assertEquals(0, Config.EpisodeNum);
    }

    @Test
    public void eachProductSuggestsSearchesAndOpens() {
        // product, suggestions, page after a tapped suggestion, page after a submitted keyword, result, page a tap opens
        Object[][] products = {
            {0, "Star Wars: Ep-1|Blue Planet", SearchResultFragment.class, SearchResultFragment.class, "Star Wars: Ep-1", VideoActivity.class},
            {1, "Song Playlist", SearchResultFragmentMusic.class, SearchResultFragmentMusic.class, "Song One", VideoActivityMusicFull.class},
            {2, "Science Talks", SearchResultFragmentKnowledge.class, SearchResultFragmentKnowledge.class, "Science Talks 1", VideoActivityKnowledgeFull.class},
            // a TV suggestion is searched by the movie search, whose types include TV series
            {3, "Tv Town", SearchResultFragment.class, SearchResultFragmentTV.class, "Tv Town", TVSeriesDianliang.class},
            {4, "Seoul Love", SearchResultFragmentKDrama.class, SearchResultFragmentKDrama.class, "Seoul Love", TVSeries.class},
            {5, "Robo Kid", SearchResultFragmentAnime.class, SearchResultFragmentAnime.class, "Robo Kid", TVSeries.class},
        };
        // Each product opens its own activity in the same test, against the same seeded server.
        for (Object[] p : products) {
            String[] suggestions = ((String) p[1]).split("\\|");
            SearchActivity a = open((Integer) p[0]);
            // Fragment.class accepts whichever suggestion fragment the product uses.
            ListView list = loaded(a, Fragment.class);
            assertEquals("product " + p[0], Arrays.asList(suggestions), titles(list));

            shadowOf(list).performItemClick(0);
            assertEquals("product " + p[0], Arrays.asList((String) p[4]), titles(loaded(a, (Class<?>) p[2])));

            // Spaces, quotes, dots, slashes, hyphens and colons are dropped and case is ignored.
            String typed = suggestions[0].charAt(0) + " '.\"/\\-:" + suggestions[0].substring(1).toUpperCase();
            // For product 0 this types "S '.\"/\\-:TAR WARS: EP-1", which must still match the
            // keyword "starwarsep1".
            submit(a, typed);
            list = loaded(a, (Class<?>) p[3]);
            assertEquals("product " + p[0], Arrays.asList((String) p[4]), titles(list));
            shadowOf(list).performItemClick(0);
            // The page a result opens depends on the product, as listed in the last column of the
            // table.
            assertEquals("product " + p[0], ((Class<?>) p[5]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void knowledgeResultShowsItsAddDate() {
        SearchActivity a = open(2);
        loaded(a, SearchSuggestionFragmentKnowledge.class);
        submit(a, "science");
        ListView list = loaded(a, SearchResultFragmentKnowledge.class);
        TextView time = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mvtime);
        // Both sides are formatted in the same JVM's default locale and time zone, so the texts
        // agree.
        assertEquals(new Date(KNOWLEDGE_TIME).toLocaleString(), time.getText().toString());
    }
}
