/*
 * Tests the history and favourites lists opened through WatchedActivity or MyWatchedFragment, and
 * the Setting fragment. record() writes UserActivity rows the way the players do, and open() or
 * show() puts a list on screen. loaded() waits for an exact row count with Config.LoadingNow
 * cleared, and rows are then built through the adapter to read titles or to tap thumbnails and
 * delete buttons. The lists read Config.myid, Config.curProductID and Config.LoadingNow as shared
 * static state: setUp fixes the device id and clears the flag, and each test seeds its own server.
 */
package com.jeremyfeinstein.slidingmenu.example.watched;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.WatchedActivity;
import com.jeremyfeinstein.slidingmenu.example.database.AmazonDB;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.database.UserActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.*;
import com.jeremyfeinstein.slidingmenu.example.utilityfragment.Setting;
import com.jeremyfeinstein.slidingmenu.example.videopage.TVSeries;
import com.movie.tubecc432.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.simpledb.SimpleDBServer;

@RunWith(AppTestRunner.class)
public class WatchedTest {
    /**
     * A base time in milliseconds; rows are offset from it so their newest-first order is known,
     * e.g. T + 100 * 1000 is the newest of the 101 movies.
     */
    private static final long T = 1400000000000L;
    private SimpleDBServer sdb;

    @Before
    public void start() throws Exception {
        sdb = TestSupport.simpleDB();
        // The lists show only this device's rows, so the dev2 row in the first test never appears.
        Config.myid = "dev1";
        // loaded() waits for this flag to be false, so a value left true by an earlier test would
        // stall every wait.
        Config.LoadingNow = false;
    }

    @After
    public void stop() {
        sdb.stop();
    }

    /** Records a row the way the player pages do. */
    private static void record(String device, int activity, String id, String title, int type, long time) {
        // GoogleDoc is "doc" plus the id, so the opened page's GoogleDoc extra can be checked,
        // e.g. "docv100".
        AmazonDB.addUserActivity(new UserActivity(device, "", "", activity, id, "", title, type, "doc" + id, "", time));
    }

    /** Opens the list as the side menu does (History 1, Favourites 2) for the given product. */
    private static WatchedActivity open(int product, int activityType) {
        // Set before the activity is built, because the list fragment and the rows it shows depend
        // on the product; the favourites test checks one fragment class per product.
        Config.curProductID = product;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WatchedActivity.class).putExtra("ActivityType", activityType);
        return Robolectric.buildActivity(WatchedActivity.class, i).setup().get();
    }

    private static Fragment list(FragmentActivity a) {
        // The list is the fragment in the content container, whether WatchedActivity or show() put
        // it there.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static ListView loaded(FragmentActivity a, int rows) {
        ListView list = (ListView) list(a).getView().findViewById(R.id.FragmentList);
        // Checking the count alone could pass in the middle of a load; the flag check makes sure
        // no load is still appending.
        TestSupport.waitFor(() -> list.getCount() == rows && !Config.LoadingNow);
        return list;
    }

    private static View row(ListView list, int i) {
        // A null convertView builds a fresh row, so any position can be read or tapped, even one
        // that is not laid out on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            titles.add(((TextView) row(list, i).findViewById(R.id.mvtitle)).getText().toString());
        return titles;
    }

    @Test
    public void historyListsThisDevicesVideosNewestFirstPagedAndOpensThem() {
        // 101 movies one second apart, plus one older series; the favourite, the other device's
        // row and the other video type must not appear, giving 102 rows.
        for (int i = 0; i < 101; i++)
            record("dev1", 1, "v" + i, "Movie " + i, 8000000, T + i * 1000);
        record("dev1", 1, "s1", "Series", 6200000, T - 1000);
        record("dev1", 2, "f1", "Liked", 8000000, T + 500000);
        record("dev2", 1, "o1", "Other device", 8000000, T + 600000);
        record("dev1", 1, "m1", "Music", 4000000, T + 700000);

        WatchedActivity a = open(0, 1);
        // The first page holds 100 rows, starting with the newest.
        ListView list = loaded(a, 100);
        assertEquals("Movie 100", titles(list).get(0));

        // Scroll to the end and lift the finger: the next page comes.
        list.setSelection(99);
        // Idling lets the selection settle before the touch, so the list is at its end when the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // The second page adds the two oldest rows: Movie 0 at T, then Series at T - 1000.
        loaded(a, 102);
        assertEquals(Arrays.asList("Movie 0", "Series"), titles(list).subList(100, 102));

        // The thumbnail opens VideoActivity with extras copied from the row.
        row(list, 0).findViewById(R.id.grid_item_img).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(8000000, video.getIntExtra("VideoType", 0));
        assertEquals("v100", video.getStringExtra("VideoID"));
        assertEquals("Movie 100", video.getStringExtra("VideoTitle"));
        assertEquals("docv100", video.getStringExtra("GoogleDoc"));

        // The series row opens TVSeries instead, keeping its own video type.
        row(list, 101).findViewById(R.id.grid_item_img).performClick();
        Intent series = shadowOf(a).getNextStartedActivity();
        assertEquals(TVSeries.class.getName(), series.getComponent().getClassName());
        assertEquals(6200000, series.getIntExtra("VideoType", 0));
        assertEquals("s1", series.getStringExtra("VideoID"));
    }

    @Test
    public void liftsWhileTheOnlyPageIsQueuedLoadItOnce() {
        record("dev1", 1, "v1", "Movie 1", 8000000, T);
        record("dev1", 1, "v2", "Movie 2", 8000000, T + 1);
        // Two rows fit in one page; the assertion that follows shows they are listed once each,
        // newest first.
        ListView list = TestSupport.liftTwiceWhileItsTasksWait(
                () -> (ListView) list(open(0, 1)).getView().findViewById(R.id.FragmentList));
        assertEquals(Arrays.asList("Movie 2", "Movie 1"), titles(list));
    }

    @Test
    public void favouritesShowTheCurrentProductsListAndOpenItsPlayer() {
        // Each of the three video types has one favourite and one history row; each product's
        // favourites list must show only its own favourite.
        record("dev1", 2, "mu1", "Song", 4000000, T);
        record("dev1", 1, "mu2", "Heard song", 4000000, T + 1);
        record("dev1", 2, "kn1", "Lecture", 5000000, T);
        record("dev1", 1, "kn2", "Seen lecture", 5000000, T + 1);
        // Product 4 lists the drama favourite stored under another type, but not the history row
        // of 6200000.
        record("dev1", 2, "tv1", "Drama", 6600000, T);
        record("dev1", 1, "tv2", "Seen drama", 6200000, T + 1);
        // product, list fragment, favourite shown, page its thumbnail opens
        Object[][] products = {
            {1, MyWatchedFragmentMusic.class, "Song", VideoActivityMusicFull.class},
            {2, MyWatchedFragmentKnowledge.class, "Lecture", VideoActivityKnowledgeFull.class},
            {4, MyWatchedFragmentMovie.class, "Drama", TVSeries.class},
        };
        for (Object[] p : products) {
            // A new activity each turn, opened on favourites (2) with that product set.
            WatchedActivity a = open((Integer) p[0], 2);
            assertEquals(p[1], list(a).getClass());
            ListView list = loaded(a, 1);
            assertEquals(Arrays.asList(p[2]), titles(list));
            row(list, 0).findViewById(R.id.grid_item_img).performClick();
            assertEquals(((Class<?>) p[3]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void deletedRowIsMarkedAloneAndGoneOnTheNextLoad() throws Exception {
        // Both rows are history for product 1; row 1 is the older one, Song (mu1).
        record("dev1", 1, "mu1", "Song", 4000000, T);
        record("dev1", 1, "mu2", "Other song", 4000000, T + 1);
        WatchedActivity a = open(1, 1);
        ListView list = loaded(a, 2);
        View deletedRow = row(list, 1);
        Button delete = (Button) deletedRow.findViewById(R.id.deletebtn);
        // The tap only marks this row's button, changing its text to "Deleted" in red.
        delete.performClick();
        assertEquals("Deleted", delete.getText().toString());
        assertEquals(a.getResources().getColor(R.color.red), delete.getCurrentTextColor());
        // The row's view reused for the other row shows that row's own button.
        list.getAdapter().getView(0, deletedRow, list);
        assertEquals("Delete", delete.getText().toString());
        assertEquals(a.getResources().getColor(R.color.black), delete.getCurrentTextColor());

        AmazonSimpleDBClient client = new AmazonSimpleDBClient(new BasicAWSCredentials("test", "test"));
        client.setEndpoint(sdb.endpoint());
        // The delete keeps the item's name and stores activity type 3 in the same 16-digit padded
        // form.
        SelectRequest deleted = new SelectRequest("select * from UserActivity where ActivityType = '0000000000000003'");
        // The write is asynchronous, so the test polls until the one rewritten item is there.
        TestSupport.waitFor(() -> client.select(deleted).getItems().size() == 1);
        assertEquals("dev1_mu1_1", client.select(deleted).getItems().get(0).getName());
        // A fresh list no longer loads the deleted row.
        assertEquals(Arrays.asList("Other song"), titles(loaded(open(1, 1), 1)));
    }

    @Test
    public void listByVideoTypeShowsThatTypeAndOpensIt() {
        record("dev1", 1, "mu1", "Song", 4000000, T);
        record("dev1", 2, "mu2", "Liked song", 4000000, T + 1);
        record("dev1", 1, "kn1", "Lecture", 5000000, T + 2);
        // A plain FragmentActivity, so only show() decides what the list loads.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(a, 4000000);

        ListView list = loaded(a, 2);
        // Both history and favourite rows of type 4000000 are listed, newest first; the other
        // type's lecture is not.
        assertEquals(Arrays.asList("Liked song", "Song"), titles(list));
        // Position 1 is the older row, so its video id mu1 is sent.
        shadowOf(list).performItemClick(1);
        Intent music = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivityMusicFull.class.getName(), music.getComponent().getClassName());
        assertEquals("mu1", music.getStringExtra("VideoID"));

        // Another type opened while the shown list's load still waits for another loader: the
        // new list has its own rows once.
        Config.LoadingNow = true;
        show(a, 5000000);
        show(a, 4000000);
        Config.LoadingNow = false;
        // The attached fragment is the last one shown (4000000), and its two rows must appear
        // once.
        ListView other = (ListView) list(a).getView().findViewById(R.id.FragmentList);
        TestSupport.waitFor(() -> other.getCount() > 0 && !Config.LoadingNow);
        assertEquals(Arrays.asList("Liked song", "Song"), titles(other));
    }

    /** Puts a list of the given video type in the activity, as the only fragment there. */
    private static void show(FragmentActivity a, int videoType) {
        Bundle args = new Bundle();
        args.putInt("VideoType", videoType);
        MyWatchedFragment f = new MyWatchedFragment();
        f.setArguments(args);
        // Replacing the fragment leaves only this list in the container.
        a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
        // Running the transaction at once lets list() find the new fragment straight away.
        a.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void settingSavesCountryAndAgeToTheirFiles() throws Exception {
        // "XX" is not among the spinner's countries, so the spinner shows it as "Other (XX)".
        Config.CountryCode = "XX";
        Config.ChildAge = "18";
        ResponsiveUIActivity main = Robolectric.buildActivity(ResponsiveUIActivity.class).setup().get();
        Setting setting = new Setting();
        main.switchContent(setting);
        // Idling runs the fragment switch before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Spinner country = (Spinner) setting.getView().findViewById(R.id.countrysetting);
        assertEquals("Other (XX)", country.getSelectedItem().toString());
        // Searches for the entry ending in "(KR)" instead of relying on its position.
        for (int i = 0; i < country.getCount(); i++)
            if (country.getItemAtPosition(i).toString().endsWith("(KR)"))
                country.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Set Country Code (KR) Success!", ShadowToast.getTextOfLatestToast());

        Spinner age = (Spinner) setting.getView().findViewById(R.id.agesetting);
        // Position 2 of the age spinner stores "13", as the assertions show.
        age.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13", Config.ChildAge);
        assertEquals("KR", Config.CountryCode);
        assertEquals("KR", read(main, Config.configFileName));
        assertEquals("13", read(main, Config.configFileChildSafe));
    }

    private static String read(FragmentActivity a, String file) throws Exception {
        // Returns only the first line of the file; try-with-resources closes the stream even when
        // the read fails.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(a.openFileInput(file)))) {
            return in.readLine();
        }
    }
}
