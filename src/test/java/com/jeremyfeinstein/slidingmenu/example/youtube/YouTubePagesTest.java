/*
 * Tests VideoActivityKnowledgeFull and VideoActivityMusicFull against a local SimpleDB server.
 * Rows are seeded in the GeneralVideo or MusicItems domain, and open() starts a page with VideoID,
 * Title and Related extras, then waits for related rows or a toast. Tests then check the related
 * titles and the player object read by reflection from the page. They also poll UserActivity items
 * by name and inspect the intents the buttons start. tapRowAndButtons is the shared script that
 * both pages must pass. setUp fixes the country and device id that the seeded rows and item names
 * rely on, and clears toasts, since open() stops waiting at any toast.
 */
package com.jeremyfeinstein.slidingmenu.example.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.util.SimpleDBUtils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.jeremyfeinstein.slidingmenu.example.AppTestRunner;
import com.jeremyfeinstein.slidingmenu.example.TestSupport;
import com.jeremyfeinstein.slidingmenu.example.database.Config;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivityKnowledgeFull;
import com.jeremyfeinstein.slidingmenu.example.fragments.VideoActivityMusicFull;
import com.movie.tubecc432.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.simpledb.SimpleDBServer;

/** The two YouTube player pages, their related list (keyword rules) and buttons. */
@RunWith(AppTestRunner.class)
public class YouTubePagesTest {
    /**
     * The playlist id on rows expected to be listed; the row whose playlist is "999" matches the
     * keyword but is never listed.
     */
    private static final String LISTED_PLAYLIST = "1371753397953";
    /**
     * Started fresh in setUp and stopped in tearDown, so seeded rows belong to one test only.
     */
    private SimpleDBServer sdb;

    @Before
    public void setUp() throws Exception {
        sdb = TestSupport.simpleDB();
        // Matches the permission country on every seeded row.
        Config.CountryCode = "XX";
        Config.myid = "dev1";
        // open() returns as soon as any toast exists, so a toast left from an earlier test would
        // end its wait early.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        sdb.stop();
    }

    /** A GeneralVideo row (knowledge); addTime in ms, as the loader divides by 1000. */
    private void knowledgeRow(String item, String ytId, String title, String keywords, String playlist, long addTime) {
        // addTime is padded to 32 digits so that string order in the store matches numeric order;
        // the lists below are ordered newest first.
        TestSupport.put(sdb, "GeneralVideo", item, "VideoTitle", title, "PlaylistID", playlist, "VideoID", ytId,
                "Keywords", keywords, "addTime", SimpleDBUtils.encodeZeroPadding(addTime, 32), "Duration", "3725",
                "VideoPermissionType", "allow", "VideoPermissionCountry", "XX");
    }

    private void musicRow(String item, String ytId, String title, String keywords, long addTime) {
        // The same shape for music rows; Duration 65 is shown as "01:05" in the list.
        TestSupport.put(sdb, "MusicItems", item, "VideoYoutubeTitle", title, "VideoYoutubeID", ytId,
                "Keywords", keywords, "addTime", SimpleDBUtils.encodeZeroPadding(addTime, 32), "Duration", "65",
                "AllowDeny", "allow", "Permission", "XX");
    }

    /** Starts a page with the extras its callers send and waits for the related list to load. */
    private static <T extends Activity> ActivityController<T> open(Class<T> page, String videoId, String title,
            String related) {
        Intent intent = new Intent().putExtra("VideoID", videoId).putExtra("Title", title).putExtra("Related", related);
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        ListView list = controller.get().findViewById(R.id.relatedlist);
        // Waiting for a toast as well lets a page that finds no rows return instead of waiting
        // forever.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
        return controller;
    }

    private static <T extends Activity> T start(Class<T> page, String videoId, String title, String related) {
        return open(page, videoId, title, related).get();
    }

    private static List<String> rowTitles(Activity activity) {
        ListView list = activity.findViewById(R.id.relatedlist);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter, so every title is read, not only those laid
            // out on screen.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.mvtitle)).getText().toString());
        }
        return titles;
    }

    private static YouTubePlayerView.StandInPlayer player(Activity activity) throws Exception {
        // Reads the page's private "player" field; tests compare its video id and, after a retry,
        // its identity.
        Field field = activity.getClass().getDeclaredField("player");
        field.setAccessible(true);
        return (YouTubePlayerView.StandInPlayer) field.get(activity);
    }

    /** UserActivity items by name, attributes as a map; waits until the named item is there. */
    private Map<String, String> userActivity(String itemName) {
        AmazonSimpleDBClient client = new AmazonSimpleDBClient(new BasicAWSCredentials("t", "t"));
        client.setEndpoint(sdb.endpoint());
        Map<String, String> found = new HashMap<String, String>();
        // Selects the whole domain and keeps only the named item; names follow
        // device_video_activity, e.g. dev1_ytStart_1 for a visit and _2 for a like.
        TestSupport.waitFor(() -> {
            try {
                for (Item item : client.select(new SelectRequest("select * from UserActivity")).getItems())
                    if (item.getName().equals(itemName))
                        for (Attribute a : item.getAttributes())
                            found.put(a.getName(), a.getValue());
            } catch (Exception noDomainYet) {
            }
            return !found.isEmpty();
        });
        return found;
    }

    private static Intent chosen(Activity activity) {
        // Share and flag wrap their intent in a chooser; EXTRA_INTENT is the wrapped one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Tap the second row, then like, share, flag, YouTube and fullscreen, as on both pages. */
    private void tapRowAndButtons(Activity page, String rowTitle, String rowId, String videoType, String shareHost)
            throws Exception {
        ListView list = page.findViewById(R.id.relatedlist);
        // Position 1 is the second row: tapping it loads that video into the same player, retitles
        // the page, and records a visit under the page's own video type.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(rowId, player(page).getVideoId());
        assertEquals(rowTitle, page.getTitle().toString());
        Map<String, String> watched = userActivity("dev1_" + rowId + "_1");
        assertEquals(rowTitle, watched.get("VideoTitle"));
        assertEquals(SimpleDBUtils.encodeZeroPadding(Integer.parseInt(videoType), 16), watched.get("VideoType"));

        page.findViewById(R.id.btlike).performClick();
        assertEquals("Video added to Favorites!", ShadowToast.getTextOfLatestToast());
        assertEquals(SimpleDBUtils.encodeZeroPadding(2, 16), userActivity("dev1_" + rowId + "_2").get("ActivityType"));

        page.findViewById(R.id.btshare).performClick();
        Intent share = chosen(page);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The whole text is compared, so the two spaces after the title and the run of spaces
        // before the tag must match exactly.
        assertEquals(rowTitle + "  http://" + shareHost + "/?v=" + rowId + "         #movietube",
                share.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.btflag).performClick();
        Intent mail = chosen(page);
        // The report goes out as an email intent whose subject ends with the watch link of the
        // playing video.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("reports@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("watch?v=" + rowId));

        page.findViewById(R.id.btyoutube).performClick();
        assertEquals("vnd.youtube://" + rowId, shadowOf(page).getNextStartedActivity().getDataString());

        View others = page.findViewById(R.id.other_views);
        // Fullscreen hides the other views and stretches the player to the full height.
        page.findViewById(R.id.btfullscreen).performClick();
        assertEquals(View.GONE, others.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.findViewById(R.id.player).getLayoutParams().height);
        // Leaving fullscreen through the player must restore both, so the page follows the
        // player's fullscreen state and not only its own button.
        player(page).setFullscreen(false); // the player's own control leaves fullscreen
        assertEquals(View.VISIBLE, others.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, page.findViewById(R.id.player).getLayoutParams().height);
    }

    @Test
    public void knowledgePagePlaysListsRelatedAndWiresItsButtons() throws Exception {
        // Rows g1 and g2 match "history" and are listed newest first. g3 does not match, and g4
        // matches but has the unlisted playlist.
        knowledgeRow("g1", "ytOld", "Rome Rises", "history rome", LISTED_PLAYLIST, 1000000000000L);
        knowledgeRow("g2", "ytNew", "Greek History", "greek history", "1374223423000", 2000000000000L);
        knowledgeRow("g3", "ytCook", "Cooking Basics", "cooking", LISTED_PLAYLIST, 3000000000000L);
        knowledgeRow("g4", "ytOther", "History Elsewhere", "history", "999", 4000000000000L);

        // as the knowledge grid, search and watched lists send it: Related empty, keyword from the title
        VideoActivityKnowledgeFull page = start(VideoActivityKnowledgeFull.class, "ytStart", "The History of Rome", "");
        assertEquals("ytStart", player(page).getVideoId());
        // The start video is recorded as a visit with the knowledge type 5000000.
        assertEquals(SimpleDBUtils.encodeZeroPadding(5000000, 16), userActivity("dev1_ytStart_1").get("VideoType"));
        // The title's first word "The" is skipped, and the rows follow the word "History".
        assertEquals(List.of("Greek History", "Rome Rises"), rowTitles(page));
        tapRowAndButtons(page, "Rome Rises", "ytOld", "5000000", "www.videoapp.example");
    }

    @Test
    public void musicPagePlaysListsTheSingersVideosAndWiresItsButtons() throws Exception {
        // m1 and m2 share the singer given in Related; m3 does not, so only two rows are listed,
        // newest first.
        musicRow("m1", "ytHello", "Adele - Hello", "adele hello", 1000000000000L);
        musicRow("m2", "ytSkyfall", "Adele - Skyfall", "adele skyfall", 2000000000000L);
        musicRow("m3", "ytOther", "Other - Song", "other", 3000000000000L);

        // as the music grid sends it: Related is the singer
        VideoActivityMusicFull page = start(VideoActivityMusicFull.class, "ytStart", "Someone Like You", "Adele");
        assertEquals("ytStart", player(page).getVideoId());
        assertEquals("Someone Like You", userActivity("dev1_ytStart_1").get("VideoTitle"));
        assertEquals(List.of("Adele - Skyfall", "Adele - Hello"), rowTitles(page));
        // Row 0 is the newer video, and its 65-second duration shows as minutes and seconds.
        assertEquals("01:05", ((TextView) ((ListView) page.findViewById(R.id.relatedlist)).getAdapter()
                .getView(0, null, null).findViewById(R.id.grid_hd)).getText().toString());
        tapRowAndButtons(page, "Adele - Hello", "ytHello", "4000000", "www.share-site.example");
    }

    @Test
    public void relatedTextWinsOverTheTitle() {
        // The title alone would pick the cooking row; only the ancientrome row is listed, so
        // Related decides the keyword.
        knowledgeRow("g1", "yt1", "Ancient Rome", "ancientrome", LISTED_PLAYLIST, 1000000000000L);
        knowledgeRow("g2", "yt2", "Cooking Basics", "cooking", LISTED_PLAYLIST, 2000000000000L);
        Activity page = start(VideoActivityKnowledgeFull.class, "yt0", "Cooking Today", "Ancient-Rome");
        assertEquals(List.of("Ancient Rome"), rowTitles(page));
    }

    @Test
    public void titleFallbackSkipsABracketedOrShortFirstWord() {
        musicRow("m1", "yt1", "Adele's Hello", "adeles hello", 1000000000000L);
        musicRow("m2", "yt2", "Live Set", "(live) live", 2000000000000L);
        // The bracketed first word is passed over, so the row keyed "(live)" is not listed and
        // only the other row matches.
        Activity music = start(VideoActivityMusicFull.class, "yt0", "(Live) Adele's Hello", "");
        assertEquals(List.of("Adele's Hello"), rowTitles(music));
    }

    @Test
    public void titleWithoutAUsableWordFallsBackToTheDefaultKeyword() {
        knowledgeRow("g1", "yt1", "BBC Earth", "bbc earth", LISTED_PLAYLIST, 1000000000000L);
        knowledgeRow("g2", "yt2", "War Stories", "war", LISTED_PLAYLIST, 2000000000000L);
        musicRow("m1", "yt3", "VEVO Hits", "vevo", 1000000000000L);
        // "War" gives no usable word, so the default keyword picks the BBC Earth row and not the
        // one keyed war; an empty music title likewise picks the VEVO row.
        assertEquals(List.of("BBC Earth"), rowTitles(start(VideoActivityKnowledgeFull.class, "yt0", "War", "")));
        assertEquals(List.of("VEVO Hits"), rowTitles(start(VideoActivityMusicFull.class, "yt0", "", "")));
    }

    @Test
    public void turningTheDeviceKeepsTheSamePageAndItsLayout() throws Exception {
        knowledgeRow("g1", "yt1", "Rome Rises", "rome", LISTED_PLAYLIST, 1000000000000L);
        ActivityController<VideoActivityKnowledgeFull> controller = open(VideoActivityKnowledgeFull.class, "yt0",
                "Rome", "");
        VideoActivityKnowledgeFull page = controller.get();
        // the player turns the screen when it goes fullscreen (orientation control): it must stay fullscreen
        page.findViewById(R.id.btfullscreen).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same instance after the configuration change shows that the page handles rotation
        // itself and is not recreated.
        assertSame(page, controller.get());
        assertEquals(View.GONE, page.findViewById(R.id.other_views).getVisibility());
        player(page).setFullscreen(false); // the player's own control, in landscape
        assertEquals(View.VISIBLE, page.findViewById(R.id.other_views).getVisibility());
        // In landscape the layout is horizontal.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) page.findViewById(R.id.layout)).getOrientation());
    }

    @Test
    public void initialisationFailureIsReportedAndRetriedWhenTheRecoveryDialogReturns() throws Exception {
        VideoActivityMusicFull page = start(VideoActivityMusicFull.class, "ytStart", "Hello", "Adele");
        YouTubePlayer.Provider view = page.findViewById(R.id.player);
        // A key error is only reported: the toast contains the reason's name.
        page.onInitializationFailure(view, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DEVELOPER_KEY_INVALID"));

        page.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        // A missing service opens a showing recovery dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        YouTubePlayerView.StandInPlayer first = player(page);
        // Calls onActivityResult with request code 1 and RESULT_OK, as the recovery dialog's
        // return would, which sets up a new player for the same video.
        ReflectionHelpers.callInstanceMethod(Activity.class, page, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        assertNotSame(first, player(page));
        assertEquals("ytStart", player(page).getVideoId());
    }

    @Test
    public void noRelatedRowSaysSo() {
        musicRow("m1", "yt1", "Other", "other", 1000000000000L);
        // Only an unrelated row exists, so the list stays empty and open() returns because of the
        // toast.
        Activity page = start(VideoActivityMusicFull.class, "yt0", "Hello", "Adele");
        assertEquals(0, ((ListView) page.findViewById(R.id.relatedlist)).getAdapter().getCount());
        assertEquals("No Related Video Found!", ShadowToast.getTextOfLatestToast());
    }
}
